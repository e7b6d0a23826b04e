package core;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for the Play Core libraries' support check: the device has the Play Store. */
public final class PlayCoreSupport {
    public static boolean isSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
