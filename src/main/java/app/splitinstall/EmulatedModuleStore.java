/*
 * Reads, from private shared preferences and under a class-wide lock, the set of module names
 * recorded for uninstall when emulated.
 */
package app.splitinstall;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class EmulatedModuleStore {

   public final Context context;

   public final Set getModulesToUninstall() {
      Set stringSet;
      // Locking on the class serializes this read with any other code that synchronizes on
      // EmulatedModuleStore.class.
      synchronized (EmulatedModuleStore.class) {
         try {
            SharedPreferences pref = context.getSharedPreferences("playcore_split_install_internal", Context.MODE_PRIVATE);
            stringSet = pref.getStringSet("modules_to_uninstall_if_emulated", new HashSet());
            if (stringSet == null) {
               return new HashSet();
            }
            return stringSet;
         } catch (Exception e) {
            return new HashSet();
         }
      }
   }

   public EmulatedModuleStore(Context context) {
      this.context = context;
   }
}
