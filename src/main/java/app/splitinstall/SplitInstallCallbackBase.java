package app.splitinstall;

import android.os.Bundle;

import core.CallbackBase;
import tasks.CompletionSource;

/**
 * Each callback first passes the completion source to connection.bindAndRun, then logs. Subclasses
 * call super before setting a result.
 */
public class SplitInstallCallbackBase extends CallbackBase {

   public final CompletionSource completionSource;

   public final SplitInstallManager2 manager;

   public SplitInstallCallbackBase(SplitInstallManager2 splitInstallManager2, CompletionSource completionSource) {
      this.manager = splitInstallManager2;
      this.completionSource = completionSource;
   }

   @Override
   public void onCancelInstall(int i, Bundle bundle) {
      this.manager.connection.bindAndRun(this.completionSource);
      SplitInstallManager2.LOGGER.info("onCancelInstall(%d)", new Object[]{Integer.valueOf(i)});
   }

   @Override
   public void onDeferredLanguageUninstall(Bundle bundle) {
      this.manager.connection.bindAndRun(this.completionSource);
      SplitInstallManager2.LOGGER.info("onDeferredLanguageUninstall", new Object[0]);
   }

   @Override
   public void onStartInstall(int i, Bundle bundle) {
      this.manager.connection.bindAndRun(this.completionSource);
      SplitInstallManager2.LOGGER.info("onStartInstall(%d)", new Object[]{Integer.valueOf(i)});
   }
}
