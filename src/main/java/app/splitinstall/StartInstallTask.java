/*
 * Task that turns module names and languages into a list of Bundles and asks the bound split
 * service to start installing them, using a mode 1 ModeCallback so that the completion source
 * receives the new session id. A RemoteException instead fails the source.
 */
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

   public final SplitInstallService service;

   public final Collection moduleNames;

   public final Collection languages;

   public StartInstallTask(SplitInstallService service, CompletionSource taskSource, ArrayList moduleNames, ArrayList languages, CompletionSource completionSource) {
      super(taskSource);
      this.service = service;
      this.moduleNames = moduleNames;
      this.languages = languages;
      this.completionSource = completionSource;
   }

   @Override
   public final void run() {
      // Module bundles come first, each holding one name under module_name, and the bundles from
      // toLanguageBundles follow; capacity covers only the modules. Example: modules [a, b] give
      // two bundles ahead of any language bundles.
      ArrayList bundles = new ArrayList(moduleNames.size());
      for (Iterator iterator = moduleNames.iterator(); iterator.hasNext(); ) {
         Bundle bundle = new Bundle();
         bundle.putString("module_name", (String) iterator.next());
         bundles.add(bundle);
      }
      bundles.addAll(SplitInstallService.toLanguageBundles(languages));
      try {
         Bundle extras = new Bundle();
         extras.putInt("playcore_version_code", 11003);
         ((SplitService) service.connection.service).startInstall(service.packageName, bundles, extras, new ModeCallback(service, completionSource, 1));
      } catch (RemoteException e) {
         SplitInstallService.LOGGER.error(e, "startInstall(%s,%s)", new Object[]{moduleNames, languages});
         completionSource.setException(new RuntimeException(e));
      }
   }
}
