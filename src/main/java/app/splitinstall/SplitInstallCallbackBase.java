/*
 * Base remote callback for the cancel, start install and deferred language uninstall paths: each
 * handler calls connection.bindAndRun with the completion source and logs the event. Subclasses
 * complete the source after calling these, and handlers they do not override never complete it.
 */
package app.splitinstall;

import android.os.Bundle;

import core.CallbackBase;
import tasks.CompletionSource;

public class SplitInstallCallbackBase extends CallbackBase {

   public final CompletionSource completionSource;

   public final SplitInstallService service;

   public SplitInstallCallbackBase(SplitInstallService service, CompletionSource completionSource) {
      this.service = service;
      this.completionSource = completionSource;
   }

   @Override
   public void onCancelInstall(int sessionId, Bundle bundle) {
      // This runs before logging and, through the super calls, before a subclass sets the result.
      this.service.connection.bindAndRun(this.completionSource);
      SplitInstallService.LOGGER.info("onCancelInstall(%d)", new Object[]{sessionId});
   }

   @Override
   public void onDeferredLanguageUninstall(Bundle bundle) {
      this.service.connection.bindAndRun(this.completionSource);
      SplitInstallService.LOGGER.info("onDeferredLanguageUninstall", new Object[0]);
   }

   @Override
   public void onStartInstall(int sessionId, Bundle bundle) {
      this.service.connection.bindAndRun(this.completionSource);
      SplitInstallService.LOGGER.info("onStartInstall(%d)", new Object[]{sessionId});
   }
}
