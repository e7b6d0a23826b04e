package app.splitinstall;

import android.os.Bundle;

import tasks.CompletionSource;

public final class ModeCallback extends SplitInstallCallbackBase {
    /**
     * Picks the callback that completes the source: 0 for deferred language uninstall, 1 for start
     * install. Any other value only runs the base handling.
     */
    public final int mode;

    public ModeCallback(SplitInstallManager2 splitInstallManager2, CompletionSource completionSource, int i) {
        super(splitInstallManager2, completionSource);
        this.mode = i;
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
    public final void onStartInstall(int i, Bundle bundle) {
        switch (this.mode) {
            case 1:
                super.onStartInstall(i, bundle);
                // The result is the session id reported by the service.
                this.completionSource.setResult(Integer.valueOf(i));
                return;
            default:
                super.onStartInstall(i, bundle);
                return;
        }
    }
}
