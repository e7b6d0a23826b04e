package core;

import android.os.Bundle;

/**
 * Stand-in for the split install library's base of the Play Store service's callbacks; each
 * callback does nothing until a subclass handles it.
 */
public class CallbackBase {
    public void onCancelInstall(int sessionId, Bundle bundle) {
    }

    public void onDeferredLanguageUninstall(Bundle bundle) {
    }

    public void onStartInstall(int sessionId, Bundle bundle) {
    }
}
