/*
 * Supplies one shared thread factory whose threads are all named UpdateListenerExecutor, so they
 * can be told apart by name.
 */
package assetpacks;

import java.util.concurrent.ThreadFactory;

/** Creates threads for the UpdateListenerExecutor. */
public final class UpdateListenerThreadFactory implements ThreadFactory {
  public static final UpdateListenerThreadFactory INSTANCE = new UpdateListenerThreadFactory();

  @Override
  public final Thread newThread(Runnable runnable) {
    return new Thread(runnable, "UpdateListenerExecutor");
  }
}
