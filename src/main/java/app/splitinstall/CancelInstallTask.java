package app.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import core.ManagerTask;
import core.SplitService;
import tasks.CompletionSource;

public final class CancelInstallTask extends ManagerTask {

   public final CompletionSource completionSource;

   public final SplitInstallManager2 manager;

   public final int sessionId;

   /**
    * The first source goes to ManagerTask. The second is completed by CancelInstallCallback, or
    * failed here.
    */
   public CancelInstallTask(SplitInstallManager2 splitInstallManager2, CompletionSource completionSource, int i, CompletionSource completionSource2) {
      super(completionSource);
      this.manager = splitInstallManager2;
      this.sessionId = i;
      this.completionSource = completionSource2;
   }

   @Override
   public final void run() {
      final CompletionSource source = this.completionSource;
      final int i = this.sessionId;
      SplitInstallManager2 splitInstallManager2 = this.manager;
      try {
         Bundle extras = new Bundle();
         // The same version code extra is sent as for startInstall.
         extras.putInt("playcore_version_code", 11003);
         ((SplitService) splitInstallManager2.connection.service).cancelInstall(splitInstallManager2.packageName, i, extras, new CancelInstallCallback(splitInstallManager2, source));
      } catch (RemoteException e) {
         // Only a RemoteException fails the source here; the other outcome is set by the callback.
         SplitInstallManager2.LOGGER.error(e, "cancelInstall(%d)", new Object[]{Integer.valueOf(i)});
         source.setException(new RuntimeException(e));
      }
   }
}
