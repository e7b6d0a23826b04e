/*
 * Completes the cancel request's completion source with a null result when the remote side reports
 * the cancellation, after the shared base handling has run.
 */
package app.splitinstall;

import android.os.Bundle;

import tasks.CompletionSource;

public final class CancelInstallCallback extends SplitInstallCallbackBase {

   public CancelInstallCallback(SplitInstallService service, CompletionSource completionSource) {
      super(service, completionSource);
   }

   @Override
   public final void onCancelInstall(int sessionId, Bundle bundle) {
      super.onCancelInstall(sessionId, bundle);
      this.completionSource.setResult(null);
   }
}
