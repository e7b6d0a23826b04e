/*
 * Binds a ServiceCallback to a manager and task, adding no behaviour of its own.
 */
package assetpacks;

import tasks.TaskSource;

public final class PackStatusTask extends ServiceCallback {
  public PackStatusTask(RemoteAssetPackService manager, TaskSource task) {
    super(manager, task);
  }
}
