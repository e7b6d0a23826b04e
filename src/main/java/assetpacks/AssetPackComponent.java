/*
 * Builds the asset pack dependency graph once, at construction, and exposes only its top provider.
 * Each node is a provider wrapped by internal.ProviderHolders.cached, and nodes take the earlier
 * providers as constructor arguments, so the order of the statements follows the dependencies. Two
 * SplitInstallComponent objects act as empty forward references. They let providers built early
 * refer to the pack service and the extraction coordinator, which can only be built later because
 * they themselves depend on those early providers. Each reference is filled exactly once, after
 * which calls to get() through it reach the real provider.
 */
package assetpacks;

import app.splitinstall.ContextHolder;
import app.splitinstall.ContextProvider;
import app.splitinstall.PasswordCipher;
import app.splitinstall.SplitInstallComponent;

public final class AssetPackComponent {
  public final internal.Provider assetPackProvider;

  /** Constructs a new AssetPackComponent. */
  public AssetPackComponent(ContextHolder contextHolder) {
    ContextProvider contextProvider = new ContextProvider(contextHolder);
    internal.Provider preferencesProvider = internal.ProviderHolders.cached(new SingleDependencySwitch(contextProvider, 1));
    internal.Provider storageProvider = internal.ProviderHolders.cached(new DoubleDependencySwitch(contextProvider, preferencesProvider, 0));
    internal.Provider executorsProvider = internal.ProviderHolders.cached(StaticProviders.executorsFactory);
    internal.Provider sharedComponentProvider = internal.ProviderHolders.cached(common.SharedComponentFactory.INSTANCE);
    internal.Provider statusStoreProvider = internal.ProviderHolders.cached(new TripleDependencySwitch(storageProvider, preferencesProvider, sharedComponentProvider, 1));
    internal.Provider remoteServiceProvider = internal.ProviderHolders.cached(new TripleDependencySwitch(contextProvider, executorsProvider, statusStoreProvider, 0));
    internal.Provider localTestingDirProvider = internal.ProviderHolders.cached(new ContextualSwitch(contextProvider, 2));
    // Created empty so that the state registry, verifier, patch applier, mover and extractor
    // providers can be built before the pack service they need exists. It is filled in after
    // packServiceProvider is built.
    SplitInstallComponent serviceDelegate = new SplitInstallComponent();
    internal.Provider stateFactoryProvider = internal.ProviderHolders.cached(StaticProviders.stateFactory);
    internal.Provider stateRegistryProvider = internal.ProviderHolders.cached(new SwitchingProvider(storageProvider, serviceDelegate, executorsProvider, stateFactoryProvider, 1));
    // Forward reference for the coordinator: verifierProvider needs it, but the coordinator itself
    // depends on the extractor, which depends on the verifier.
    SplitInstallComponent coordinatorDelegate = new SplitInstallComponent();
    internal.Provider verifierProvider = internal.ProviderHolders.cached(new SliceVerifierProvider(storageProvider, serviceDelegate, coordinatorDelegate, executorsProvider, statusStoreProvider));
    internal.Provider storageSwitchProvider = internal.ProviderHolders.cached(new SingleDependencySwitch(storageProvider, 2));
    internal.Provider storageContextualProvider = internal.ProviderHolders.cached(new ContextualSwitch(storageProvider, 1));
    internal.Provider patchApplierProvider = internal.ProviderHolders.cached(new PatchApplierProvider(storageProvider, serviceDelegate, stateRegistryProvider, stateFactoryProvider, executorsProvider, sharedComponentProvider, statusStoreProvider));
    internal.Provider storageServiceProvider = internal.ProviderHolders.cached(new DoubleDependencySwitch(storageProvider, serviceDelegate, 1));
    internal.Provider moverProvider = internal.ProviderHolders.cached(new PackMoverProvider(storageProvider, serviceDelegate, stateRegistryProvider, stateFactoryProvider, executorsProvider));
    internal.Provider serviceAdapterProvider = internal.ProviderHolders.cached(new SingleDependencySwitch(serviceDelegate, 0));
    internal.Provider stateProcessorProvider = internal.ProviderHolders.cached(new SwitchingProvider(stateRegistryProvider, storageProvider, serviceAdapterProvider, sharedComponentProvider, 2));
    internal.Provider extractorProvider = internal.ProviderHolders.cached(new ExtractorProvider(stateRegistryProvider, serviceDelegate, verifierProvider, storageSwitchProvider, storageContextualProvider, patchApplierProvider, storageServiceProvider, moverProvider, stateProcessorProvider));
    internal.Provider sharedInstanceProvider = internal.ProviderHolders.cached(PasswordCipher.sharedFactory);
    internal.Provider auxiliaryProvider = internal.ProviderHolders.cached(PasswordCipher.auxiliaryFactory);
    internal.Provider coordinatorProvider = internal.ProviderHolders.cached(new ExtractionCoordinatorProvider(contextProvider, stateRegistryProvider, extractorProvider, serviceDelegate, executorsProvider, sharedInstanceProvider, stateFactoryProvider, auxiliaryProvider, statusStoreProvider));
    // A delegate may be bound only once. A non-null value here means this holder was already
    // wired, and construction fails instead of silently rebinding it.
    if (coordinatorDelegate.delegate != null) {
      throw new IllegalStateException();
    }
    // Construction only stores references, so binding after the consumers are built is enough. The
    // binding must happen before any consumer calls get() through the delegate.
    coordinatorDelegate.delegate = coordinatorProvider;
    internal.Provider localTestingServiceProvider = internal.ProviderHolders.cached(new ExternalStorageFactory(localTestingDirProvider, coordinatorDelegate, executorsProvider, contextProvider, preferencesProvider, stateFactoryProvider, statusStoreProvider));
    // Branch 0 of TestingModeProvider reads the app's metadata on get(). Without a
    // local_testing_dir entry it returns the remoteServiceProvider result; with the entry it
    // returns the localTestingServiceProvider result.
    internal.Provider packServiceProvider = internal.ProviderHolders.cached(new TestingModeProvider(contextProvider, remoteServiceProvider, localTestingServiceProvider, 0));
    if (serviceDelegate.delegate != null) {
      throw new IllegalStateException();
    }
    // From here on, every provider built earlier with serviceDelegate resolves to the service
    // chosen by packServiceProvider.
    serviceDelegate.delegate = packServiceProvider;
    internal.Provider updateContextProvider = internal.ProviderHolders.cached(new ContextualSwitch(contextProvider, 5));
    internal.Provider updateManagerProvider = internal.ProviderHolders.cached(new UpdateManagerProvider(storageProvider, serviceDelegate, coordinatorDelegate, updateContextProvider, stateRegistryProvider, executorsProvider, sharedInstanceProvider, stateFactoryProvider, sharedComponentProvider, statusStoreProvider));
    internal.ProviderHolders.cached(new DoubleDependencySwitch(updateManagerProvider, contextProvider, 2));
    internal.Provider contextHelperProvider = internal.ProviderHolders.cached(new ContextualSwitch(contextProvider, 0));
    // The only graph node kept on the component. The other providers are reachable only through
    // the providers that reference them.
    this.assetPackProvider = internal.ProviderHolders.cached(new SwitchingProvider(contextProvider, storageProvider, updateManagerProvider, contextHelperProvider, 0));
  }
}
