package di;

import android.content.ComponentName;
import android.content.pm.PackageManager;

/** Stand-in for the asset pack library's helper that turns one of the app's components on. */
public final class ComponentEnabler {
    public static void enable(PackageManager packageManager, ComponentName component) {
        packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
