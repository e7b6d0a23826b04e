package assetpacks;

/** Stand-in for the asset pack library's pack session coordinator: it keeps what it is built from. */
public class PackSessionCoordinator {
    public final PackConfig config;
    public final core.ProviderHolder lazyDependency;
    public final PackExecutor executor;
    public final core.ProviderHolder dependency;
    public final PackService service;

    public PackSessionCoordinator(PackConfig config, core.ProviderHolder lazyDependency, PackExecutor executor, core.ProviderHolder dependency, PackService service) {
        this.config = config;
        this.lazyDependency = lazyDependency;
        this.executor = executor;
        this.dependency = dependency;
        this.service = service;
    }
}
