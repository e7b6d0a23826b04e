package app.splitinstall;

import android.os.Bundle;

import tasks.CompletionSource;

public final class CancelInstallCallback extends SplitInstallCallbackBase {

   public CancelInstallCallback(SplitInstallManager2 splitInstallManager2, CompletionSource completionSource) {
      super(splitInstallManager2, completionSource);
   }

   @Override
   public final void onCancelInstall(int i, Bundle bundle) {
      // Base handling and logging run first. The result is then null, since cancelling yields no
      // value.
      super.onCancelInstall(i, bundle);
      this.completionSource.setResult(null);
   }
}
