/*
 * Builds one of three asset pack objects from four stored providers, chosen by a switch id fixed
 * at construction. Id 0 gives an AssetPackManagerImpl, id 1 a PackStateRegistry, and any other id
 * a PackStateProcessor. Each get call asks the providers again and builds a new object.
 */
package assetpacks;

import android.content.Context;

import app.splitinstall.ContextProvider;

public final class SwitchingProvider implements internal.Provider {
  public final int switchId;
  public final internal.Provider firstProvider;
  public final internal.Provider secondProvider;
  public final internal.Provider thirdProvider;
  public final internal.Provider fourthProvider;

  @Override
  public final Object get() {
    int switchId = this.switchId;
    internal.Provider fourthProvider = this.fourthProvider;
    internal.Provider thirdProvider = this.thirdProvider;
    internal.Provider secondProvider = this.secondProvider;
    internal.Provider firstProvider = this.firstProvider;
    switch (switchId) {
      case 0:
        {
          // Case 0 casts the first provider to ContextProvider and reads its context rather than
          // calling get, so for id 0 that provider must implement ContextProvider or this throws
          // ClassCastException.
          Context context = ((ContextProvider) firstProvider).getContext();
          Object storage = secondProvider.get();
          Object updateManager = thirdProvider.get();
          Object contextHelper = fourthProvider.get();
          return new AssetPackManagerImpl(context, (PackStorage) storage, (UpdateManager) updateManager, (ContextHelper) contextHelper);
        }
      case 1:
        {
          Object storage = firstProvider.get();
          // Here the second and fourth providers are handed to internal.ProviderHolders.lazy
          // instead of being asked now, and the registry gets the holders it returns.
          internal.ProviderHolder firstHolder = internal.ProviderHolders.lazy(secondProvider);
          Object executors = thirdProvider.get();
          internal.ProviderHolder secondHolder = internal.ProviderHolders.lazy(fourthProvider);
          return new PackStateRegistry((PackStorage) storage, firstHolder, (BackgroundExecutors) executors, secondHolder);
        }
      // Every id except 0 and 1 lands here, negatives included; 2 and 7 both give a
      // PackStateProcessor.
      default:
        {
          Object stateRegistry = firstProvider.get();
          Object storage = secondProvider.get();
          Object serviceAdapter = thirdProvider.get();
          common.SharedComponent sharedComponent = (common.SharedComponent) fourthProvider.get();
          return new PackStateProcessor((PackStateRegistry) stateRegistry, (PackStorage) storage, (ServiceAdapter) serviceAdapter, sharedComponent);
        }
    }
  }

  public SwitchingProvider(internal.Provider firstProvider, internal.Provider secondProvider, internal.Provider thirdProvider, internal.Provider fourthProvider, int switchId) {
    this.switchId = switchId;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
  }
}
