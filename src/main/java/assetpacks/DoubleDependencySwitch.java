/*
 * One provider builds three different objects from two other providers, picked by kind, so a
 * single class can stand in for three factories. For kinds 0 and 1 every get call builds a new
 * object. The default kind returns whatever the primary provider gives, after enabling two
 * components, so each call enables them again. The roles of primary and secondary swap between
 * kind 0 and the default case.
 */
package assetpacks;

import android.content.ComponentName;
import android.content.Context;
import app.splitinstall.ContextProvider;
import app.splitinstall.PasswordCipher;

public final class DoubleDependencySwitch implements di.Provider {
    public final int kind;
    public final di.Provider primary;
    public final di.Provider secondary;

    @Override
    public final Object get() {
        // kind selects what is built: 0 a PackConfig, 1 a PackStateTracker, any other value the
        // ExtractionController.
        switch (kind) {
            case 0:
                // For kind 0 the primary side, and otherwise the secondary side, must be a
                // ContextProvider or the cast fails.
                Context context = ((ContextProvider) primary).getContext();
                return new PackConfig(context, (PackSettings) secondary.get());
            case 1:
                return new PackStateTracker((PackConfig) primary.get(), di.ProviderHolders.lazy(secondary));
            default:
                ExtractionController controller = (ExtractionController) primary.get();
                Context appContext = ((ContextProvider) secondary).getContext();
                // Both extraction services in the app's own package are enabled before the
                // controller is handed out.
                di.ComponentEnabler.enable(appContext.getPackageManager(), new ComponentName(appContext.getPackageName(), "com.google.android.play.core.assetpacks.AssetPackExtractionService"));
                di.ComponentEnabler.enable(appContext.getPackageManager(), new ComponentName(appContext.getPackageName(), "com.google.android.play.core.assetpacks.ExtractionForegroundService"));
                // The null check runs after both components are enabled, so a null controller
                // throws only once they are already on.
                PasswordCipher.checkNotNull(controller);
                return controller;
        }
    }

    public DoubleDependencySwitch(di.Provider primary, di.Provider secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }
}
