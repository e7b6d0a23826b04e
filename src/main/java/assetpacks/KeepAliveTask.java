/*
 * Runs as a TaskRunnable bound to the given task. It issues a keepAlive binder call on the
 * manager's connected service, passing the manager's package name and default options. A
 * KeepAliveCallback carries completionTask, so the outcome reported by the service goes to that
 * callback.
 */
package assetpacks;

import android.os.RemoteException;

import internal.AssetPackServiceInterface;
import internal.TaskRunnable;
import tasks.TaskSource;

/** Task that sends a keep-alive call to the asset pack service. */
public final class KeepAliveTask extends TaskRunnable {
  public final RemoteAssetPackService manager;
  public final TaskSource completionTask;

  public KeepAliveTask(RemoteAssetPackService manager, TaskSource task, TaskSource completionTask) {
    super(task);
    this.manager = manager;
    this.completionTask = completionTask;
  }

  @Override
  public final void execute() {
    RemoteAssetPackService manager = this.manager;
    try {
      ((AssetPackServiceInterface) manager.serviceConnection.service)
          .keepAlive(manager.packageName, RemoteAssetPackService.defaultOptions(), new KeepAliveCallback(manager, completionTask));
    } catch (RemoteException e) {
      // A failed binder call is only logged. Nothing on this path completes completionTask.
      RemoteAssetPackService.logger.error(e, "keepAlive");
    }
  }
}
