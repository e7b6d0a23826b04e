/*
 * Callback whose mode picks which remote event completes the completion source: mode 0 finishes
 * with null on a deferred language uninstall, and mode 1 finishes with the session id on start
 * install. In every other case only the base handling runs, leaving the source untouched.
 */
package app.splitinstall;

import android.os.Bundle;

import tasks.CompletionSource;

public final class ModeCallback extends SplitInstallCallbackBase {
    public final int mode;

    public ModeCallback(SplitInstallService service, CompletionSource completionSource, int mode) {
        super(service, completionSource);
        this.mode = mode;
    }

    @Override
    public final void onDeferredLanguageUninstall(Bundle bundle) {
        switch (this.mode) {
            case 0:
                super.onDeferredLanguageUninstall(bundle);
                this.completionSource.setResult(null);
                return;
            default:
                super.onDeferredLanguageUninstall(bundle);
                return;
        }
    }

    @Override
    public final void onStartInstall(int sessionId, Bundle bundle) {
        switch (this.mode) {
            case 1:
                super.onStartInstall(sessionId, bundle);
                // sessionId is boxed to an Integer as the task result.
                this.completionSource.setResult(sessionId);
                return;
            default:
                super.onStartInstall(sessionId, bundle);
                return;
        }
    }
}
