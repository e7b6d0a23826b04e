/*
 * Toggles a config row's checkbox on click. The view id is the row index, and out-of-range ids
 * fall back to row 0.
 */
package app.config;

import android.view.View;

public final class CheckBoxToggleListener implements View.OnClickListener {

    public void onClick(View v) {
        int i = v.getId();

        if (i < 0 || i >= ConfigDialog.rowChecks.length) i = 0;

        // The new state is the opposite of the row's enabled flag, not of the checkbox itself.
        if (ConfigDialog.currentRows.get(i).enabled) ConfigDialog.rowChecks[i].setChecked(false);
        else ConfigDialog.rowChecks[i].setChecked(true);

    }

}
