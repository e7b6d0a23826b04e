/*
 * Copies a checkbox's checked state into the static ConnectionDialog.cancelled flag. Being static,
 * that flag is shared by every ConnectionDialog instance.
 */
package app.config;

import android.widget.CompoundButton;

public final class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public OptionCheckedListener() {
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ConnectionDialog.cancelled = isChecked;
    }
}
