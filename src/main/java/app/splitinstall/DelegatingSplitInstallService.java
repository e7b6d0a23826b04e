/*
 * SplitInstallManager that forwards every call to one of two provided managers, chosen by
 * resolveDelegate each time a method runs. The condition provider is consulted on every call, so
 * the delegate can change from one call to the next, for example between registerListener and
 * unregisterListener.
 */
package app.splitinstall;

import java.util.ArrayList;
import java.util.Set;

import core.ProviderHolder;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

public final class DelegatingSplitInstallService implements SplitInstallManager {

   public final ProviderHolder first;
   public final ProviderHolder condition;
   public final ProviderHolder second;

   /**
    * Parameters come in the order first, second, condition, which differs from the field order, so
    * callers must pass the condition provider last.
    */
   public DelegatingSplitInstallService(ProviderHolder first, ProviderHolder second, ProviderHolder condition) {
      this.first = first;
      this.second = second;
      this.condition = condition;
   }

   @Override
   public final Task startInstall(SplitInstallRequest splitInstallRequests) {
      return resolveDelegate().startInstall(splitInstallRequests);
   }

   @Override
   public final void unregisterListener(SplitInstallStateUpdatedListener listener) {
      resolveDelegate().unregisterListener(listener);
   }

   @Override
   public final Task deferredUninstall(ArrayList list) {
      return resolveDelegate().deferredUninstall(list);
   }

   @Override
   public final Task getSessionState(int i) {
      return resolveDelegate().getSessionState(i);
   }

   @Override
   public final void registerListener(SplitInstallStateUpdatedListener listener) {
      resolveDelegate().registerListener(listener);
   }

   @Override
   public final Set<String> getInstalledModules() {
      return resolveDelegate().getInstalledModules();
   }

   // Uses the second delegate once the condition provider yields a value.
   public final SplitInstallManager resolveDelegate() {
      // Example: while condition.get() returns null, the object from first.get() is cast and used;
      // any non-null value switches to second.get().
      return ((SplitInstallManager)((condition.get() != null ? second : first).get()));
   }
}
