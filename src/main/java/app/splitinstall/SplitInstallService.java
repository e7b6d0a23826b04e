/*
 * Wraps the binding to the split install service. The constructor builds a ServiceConnector only
 * when PlayCoreSupport reports support, and the static initializer sets the shared logger and the
 * bind intent before any instance exists. The static helpers turn language names into request
 * bundles and produce an already-failed task for the error path, without using the connection.
 */
package app.splitinstall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import assetpacks.ServiceConverter;

import core.ExtractLogger;
import core.PlayCoreSupport;
import core.ServiceConnector;

import com.google.android.gms.tasks.Task;

public final class SplitInstallService {

   public static final ExtractLogger LOGGER;

   public static final Intent BIND_INTENT;

   public ServiceConnector connection;

   public final String packageName;

   public SplitInstallService(Context context, String packageName) {
      this.packageName = packageName;
      // Without Play Core support, connection stays null, and a task that reads connection.service
      // throws a NullPointerException.
      if (PlayCoreSupport.isSupported(context)) {
         // The application context is preferred, so the connector does not hold the caller's
         // context. The given context is kept if it is null.
         Context applicationContext = context.getApplicationContext();
         if (applicationContext != null) {
            context = applicationContext;
         }
         this.connection = new ServiceConnector(context, LOGGER, "SplitInstallService", BIND_INTENT, ServiceConverter.INSTANCE);
      }
   }

   /**
    * Gives one bundle per language under the key "language". An empty collection gives an empty
    * list.
    */
   public static ArrayList toLanguageBundles(Collection collection) {
      // The list is sized to the collection up front. Every element must be a String, or the cast
      // throws ClassCastException.
      ArrayList arrayList = new ArrayList(collection.size());
      for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
         Bundle bundle = new Bundle();
         bundle.putString("language", (String) iterator.next());
         arrayList.add(bundle);
      }
      return arrayList;
   }

   public static Task createErrorTask() {
      // The same code, -14, is logged and carried by the failed task.
      LOGGER.debug("onError(%d)", new Object[]{-14});
      // The task is already complete, so listeners added to it afterwards still receive the
      // exception.
      return PasswordCipher.failedTask(new SplitInstallException(-14));
   }

   static {
      LOGGER = new ExtractLogger("SplitInstallService");
      // setPackage limits binding to the package named here.
      BIND_INTENT = (new Intent("com.google.android.play.core.splitinstall.BIND_SPLIT_INSTALL_SERVICE")).setPackage("com.android.vending");
   }
}
