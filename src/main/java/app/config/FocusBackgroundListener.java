/*
 * Tints a config row green while it has focus and blue otherwise, using the view id as the row
 * index. Rows without a checkbox are left alone.
 */
package app.config;

import android.graphics.Color;
import android.view.View;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {

    public final void onFocusChange(View v, boolean hasFocus) {
        int i = v.getId();

        if ((ConfigDialog.rows[i] == null) || (ConfigDialog.rowChecks[i] == null)) return;

        if (hasFocus) ConfigDialog.rows[i].setBackgroundColor(Color.parseColor("#e0ffe0"));
        else ConfigDialog.rows[i].setBackgroundColor(Color.parseColor("#e0e0ff"));

    }
}
