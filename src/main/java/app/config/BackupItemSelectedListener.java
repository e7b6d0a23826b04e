/*
 * Records which backup file the user picked in the restore spinner and re-arms the two-step
 * restore confirmation.
 */
package app.config;

import android.view.View;
import android.widget.AdapterView;

import com.lorvivan.exportitweb.activity.eXportitServer;

public final class BackupItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final eXportitServer activity;

    public BackupItemSelectedListener(eXportitServer outerCl) {

        activity = outerCl;
    }

    public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        // position indexes backupFileNames, the list the spinner's adapter was built from.
        eXportitServer.selectedBackupName = activity.backupFileNames.get(position);

        // State 0 makes StatusButtonListener treat the next press as the first press, so a new
        // choice always needs confirming again.
        activity.restoreConfirmState = 0;
    }

    public final void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }
}
