/*
 * Keeps each config row's enabled flag and the selectedCount total in step with its checkbox, and
 * recolours a row when it is unchecked. The view id is the row index, and out-of-range ids use row
 * 0.
 */
package app.config;

import android.graphics.Color;
import android.widget.CompoundButton;

public final class CheckedChangeHighlightListener implements CompoundButton.OnCheckedChangeListener {
    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        int i = v.getId();
        boolean prev;

        if (i < 0 || i >= ConfigDialog.rowChecks.length) i = 0;
        prev = ConfigDialog.currentRows.get(i).enabled;

        if (isChecked) {
            // Counts only a real off-to-on change, so a repeated checked event does not count the
            // same row twice.
            if (!prev) ConfigDialog.selectedCount++;
            ConfigDialog.rowChecks[i].setChecked(isChecked);
            ConfigDialog.currentRows.get(i).enabled = isChecked;
        } else {
            if (prev) {
                // Never goes below 0, for example a count of 1 becomes 0 instead of -1.
                if (ConfigDialog.selectedCount > 1) ConfigDialog.selectedCount--;
                else ConfigDialog.selectedCount = 0;
            }
            ConfigDialog.rowChecks[i].setChecked(false);
            ConfigDialog.currentRows.get(i).enabled = false;
            // A focused row keeps the green focus tint; otherwise it gets the plain blue
            // background.
            if (ConfigDialog.rows[i].hasFocus() || ConfigDialog.rowChecks[i].hasFocus()) {
                ConfigDialog.rows[i].setBackgroundColor(Color.parseColor("#e0ffe0"));
            } else {
                ConfigDialog.rows[i].setBackgroundColor(Color.parseColor("#e0e0ff"));
            }
        }
    }
}
