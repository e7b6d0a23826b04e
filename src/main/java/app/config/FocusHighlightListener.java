/*
 * When a config row gains focus, highlights it and moves focus to that row's spinner. On losing
 * focus it resets the row to blue. The view id selects the row.
 */
package app.config;

import android.graphics.Color;
import android.view.View;

public final class FocusHighlightListener implements View.OnFocusChangeListener {

    public final void onFocusChange(View v, boolean hasFocus) {
        int i = v.getId();

        if ((ConfigDialog.rows[i] == null) || !hasFocus) {
            if (ConfigDialog.rows[i] != null) ConfigDialog.rows[i].setBackgroundColor(Color.parseColor("#e0e0ff"));
            return;
        }

        if (i < 0 || i >= ConfigDialog.rowSpinners.length) i = 0;
        ConfigDialog.rows[i].setBackgroundColor(Color.parseColor("#e0ffe0"));

        // Rows without a spinner stay highlighted but keep focus themselves.
        if (ConfigDialog.rowSpinners[i] != null) ConfigDialog.rowSpinners[i].requestFocus();

    }
}
