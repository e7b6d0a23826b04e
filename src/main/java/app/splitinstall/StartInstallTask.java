package app.splitinstall;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import core.ManagerTask;
import core.SplitService;
import tasks.CompletionSource;

public final class StartInstallTask extends ManagerTask {

   public final CompletionSource completionSource;

   public final SplitInstallManager2 manager;

   public final Collection moduleNames;

   public final Collection languages;

   /**
    * The first source goes to ManagerTask. The second is completed by ModeCallback, or failed
    * here.
    */
   public StartInstallTask(SplitInstallManager2 splitInstallManager2, CompletionSource completionSource, ArrayList arrayList, ArrayList arrayList2, CompletionSource completionSource2) {
      super(completionSource);
      this.manager = splitInstallManager2;
      this.moduleNames = arrayList;
      this.languages = arrayList2;
      this.completionSource = completionSource2;
   }

   @Override
   public final void run() {
      final CompletionSource source = this.completionSource;
      SplitInstallManager2 splitInstallManager2 = this.manager;
      Collection list = this.moduleNames;
      // Builds one list with a bundle per module name, then one per language, so module bundles
      // come first.
      ArrayList arrayList = new ArrayList(list.size());
      for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
         Bundle bundle = new Bundle();
         // Each element must be a String, or a ClassCastException ends the run before any remote
         // call.
         bundle.putString("module_name", (String) iterator.next());
         arrayList.add(bundle);
      }
      Collection list1 = this.languages;
      arrayList.addAll(SplitInstallManager2.toLanguageBundles(list1));
      try {
         Bundle extras = new Bundle();
         // The version code is sent in extras with every call. Mode 1 makes the callback complete
         // the source with the session id.
         extras.putInt("playcore_version_code", 11003);
         ((SplitService) splitInstallManager2.connection.service).startInstall(splitInstallManager2.packageName, arrayList, extras, new ModeCallback(splitInstallManager2, source, 1));
         return;
      } catch (RemoteException e) {
         // A RemoteException fails the source with a wrapped cause. On success, completion is left
         // to the callback.
         SplitInstallManager2.LOGGER.error(e, "startInstall(%s,%s)", new Object[]{list, list1});
         source.setException(new RuntimeException(e));
      }
   }
}
