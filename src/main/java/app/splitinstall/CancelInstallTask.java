/*
 * Task that asks the bound split service to cancel one install session, passing a
 * CancelInstallCallback that completes the shared completion source on success; a RemoteException
 * instead fails that source.
 */
package app.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import core.ManagerTask;
import core.SplitService;
import tasks.CompletionSource;

public final class CancelInstallTask extends ManagerTask {

   public final CompletionSource completionSource;

   public final SplitInstallService service;

   public final int sessionId;

   public CancelInstallTask(SplitInstallService service, CompletionSource taskSource, int sessionId, CompletionSource completionSource) {
      super(taskSource);
      this.service = service;
      this.sessionId = sessionId;
      this.completionSource = completionSource;
   }

   @Override
   public final void run() {
      try {
         Bundle extras = new Bundle();
         // Every cancel call carries a fixed integer under the playcore_version_code key in its
         // extras.
         extras.putInt("playcore_version_code", 11003);
         ((SplitService) service.connection.service).cancelInstall(service.packageName, sessionId, extras, new CancelInstallCallback(service, completionSource));
      } catch (RemoteException e) {
         SplitInstallService.LOGGER.error(e, "cancelInstall(%d)", new Object[]{sessionId});
         // Fails the same source the callback would have completed, with the remote error as the
         // cause.
         completionSource.setException(new RuntimeException(e));
      }
   }
}
