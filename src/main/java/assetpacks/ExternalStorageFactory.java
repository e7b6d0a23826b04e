/*
 * Builds the local testing asset pack service from its injected parts. On each get() it resolves
 * the directory name, coordinator, executors, context, preferences and status store, then roots
 * the service at the app's external files directory. If a directory name is given, the service is
 * rooted at a subdirectory of that name. The config dependency is passed on as a lazy holder
 * rather than being resolved here.
 */
package assetpacks;

import android.content.Context;

import java.io.File;

import app.splitinstall.ContextProvider;
import app.splitinstall.SplitInstallComponent;

public final class ExternalStorageFactory implements internal.Provider {

  public final internal.Provider pathProvider;
  public final internal.Provider lazyDelegate;
  public final internal.Provider storageProvider;
  public final internal.Provider contextProvider;
  public final internal.Provider fileProvider;
  public final internal.Provider lazyConfig;
  public final internal.Provider statusProvider;

  public ExternalStorageFactory(
      internal.Provider pathProvider,
      SplitInstallComponent lazyDelegate,
      internal.Provider storageProvider,
      ContextProvider contextProvider,
      internal.Provider fileProvider,
      internal.Provider lazyConfig,
      internal.Provider statusProvider) {
    this.pathProvider = pathProvider;
    this.lazyDelegate = lazyDelegate;
    this.storageProvider = storageProvider;
    this.contextProvider = contextProvider;
    this.fileProvider = fileProvider;
    this.lazyConfig = lazyConfig;
    this.statusProvider = statusProvider;
  }

  @Override
  public final Object get() {
    String path = (String) pathProvider.get();
    Object coordinator = lazyDelegate.get();
    // In the component wiring, this slot receives the executors provider, which is why its value
    // is cast to BackgroundExecutors below.
    Object executors = storageProvider.get();
    Context context = ((ContextProvider) contextProvider).getContext();
    Object preferences = fileProvider.get();
    // Wrapped lazily instead of being resolved, so the config is only built when the service asks
    // for it.
    internal.ProviderHolder config = internal.ProviderHolders.lazy(lazyConfig);
    Object status = statusProvider.get();
    Object staticState = LocalTestingAssetPackService.staticState;
    ExtractionCoordinator extractionCoordinator = (ExtractionCoordinator) coordinator;
    BackgroundExecutors backgroundExecutors = (BackgroundExecutors) executors;
    PackPreferences packPreferences = (PackPreferences) preferences;
    PackStatusStore statusStore = (PackStatusStore) status;
    File file;
    // For a name such as "packs", the root becomes <external files dir>/packs. Without a name, the
    // external files directory itself is used. If getExternalFilesDir returns null, new File(null,
    // path) yields just the relative path.
    if (path != null) {
      File externalFilesDir = context.getExternalFilesDir(null);
      file = new File(externalFilesDir, path);
    } else {
      file = context.getExternalFilesDir(null);
    }
    return new LocalTestingAssetPackService(file, extractionCoordinator, context, packPreferences, config);
  }
}
