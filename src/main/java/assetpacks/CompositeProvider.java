/*
 * Each get call builds a new PackSessionCoordinator from five stored sources. Config, executor and
 * service are resolved at once through their providers, while the split-install component and
 * dependency provider are passed wrapped by di.ProviderHolders.lazy.
 */
package assetpacks;

import app.splitinstall.SplitInstallComponent;

public final class CompositeProvider implements di.Provider {
    public final Object config;
    public final Object dependencyProvider;
    public final Object executorProvider;
    public final Object lazyProvider;
    public final Object serviceProvider;

    public CompositeProvider(Object config, SplitInstallComponent lazyProvider, Object executorProvider, di.Provider dependencyProvider, di.Provider serviceProvider) {
        this.config = config;
        this.lazyProvider = lazyProvider;
        this.executorProvider = executorProvider;
        this.dependencyProvider = dependencyProvider;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public final Object get() {
        // Config and executorProvider are stored as Object but cast to di.Provider here, so
        // anything else throws ClassCastException only when get runs.
        return new PackSessionCoordinator((PackConfig) ((di.Provider) this.config).get(), di.ProviderHolders.lazy((di.Provider) this.lazyProvider), (PackExecutor) ((di.Provider) this.executorProvider).get(), di.ProviderHolders.lazy((di.Provider) this.dependencyProvider), (PackService) ((di.Provider) this.serviceProvider).get());
    }
}
