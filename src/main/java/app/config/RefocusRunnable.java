/*
 * If the given view still has focus when run, makes the config table focusable and moves focus to
 * the first row's checkbox.
 */
package app.config;

import android.view.View;

public final class RefocusRunnable implements Runnable {
    public final View view;

    public RefocusRunnable(View v) {
        this.view = v;
    }

    public final void run() {
        if (view.hasFocus()) {
            ConfigDialog.configTable.setFocusable(true);
            // Rows must exist, otherwise rowChecks[0] may not have been filled.
            if (ConfigDialog.currentRows.size() > 0) ConfigDialog.rowChecks[0].requestFocus();
        }
    }
}
