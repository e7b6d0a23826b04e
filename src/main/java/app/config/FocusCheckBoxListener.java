/*
 * When a config row gains focus, highlights it and hands focus to that row's checkbox. On losing
 * focus it resets the row to blue. The view id selects the row.
 */
package app.config;

import android.graphics.Color;
import android.view.View;

public final class FocusCheckBoxListener implements View.OnFocusChangeListener {

    public final void onFocusChange(View v, boolean hasFocus) {
        int i = v.getId();

        if ((ConfigDialog.rows[i] == null) || !hasFocus) {
            if (ConfigDialog.rows[i] != null) ConfigDialog.rows[i].setBackgroundColor(Color.parseColor("#e0e0ff"));
            return;
        }

        if (i < 0 || i >= ConfigDialog.rowChecks.length) i = 0;
        ConfigDialog.rows[i].setBackgroundColor(Color.parseColor("#e0ffe0"));

        // Passing focus on means key navigation lands on the checkbox, not on the row container.
        if (ConfigDialog.rowChecks[i] != null) ConfigDialog.rowChecks[i].requestFocus();

    }
}
