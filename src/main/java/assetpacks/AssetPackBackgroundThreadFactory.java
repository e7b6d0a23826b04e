/*
 * Supplies one shared thread factory whose threads are all named AssetPackBackgroundExecutor, so
 * this pool's threads can be told apart by name.
 */
package assetpacks;

import java.util.concurrent.ThreadFactory;

/** Creates threads for the AssetPackBackgroundExecutor. */
public final class AssetPackBackgroundThreadFactory implements ThreadFactory {
  public static final AssetPackBackgroundThreadFactory INSTANCE =
      new AssetPackBackgroundThreadFactory();

  @Override
  public final Thread newThread(Runnable runnable) {
    return new Thread(runnable, "AssetPackBackgroundExecutor");
  }
}
