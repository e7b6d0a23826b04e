/*
 * Rebuilds the restore spinner whenever the backup folder text changes. It lists the folder, keeps
 * only names ending in .bup (any case), and installs a fresh adapter whose rows are sized from the
 * activity's font level. It also resets the restore confirmation and shows either an empty message
 * or the no-backups message.
 */
package app.config;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvivan.exportitweb.R;
import com.lorvivan.exportitweb.activity.eXportitServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public final class BackupPathWatcher implements TextWatcher {

    public final eXportitServer activity;
    public final EditText editText;

    public BackupPathWatcher(eXportitServer outerCl,
                             EditText editText) {
        this.activity = outerCl;
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Every edit rescans the folder, so a partly typed path simply yields no matches until it
        // is complete.
        activity.backupDirectory = editText.getText().toString();
        File fp = new File(activity.backupDirectory);
        // listFiles returns null when the path is not a readable directory, which leaves
        // backupFileNames empty.
        activity.backupFiles = fp.listFiles();
        activity.backupFileNames = new ArrayList<>();
        // Changing the folder cancels any half-finished restore confirmation.
        activity.restoreConfirmState = 0;
        if (activity.backupFiles != null) {
            for (int i = 0; i < activity.backupFiles.length; i++) {
                String fname = activity.backupFiles[i].getName();
                // With no dot, lastIndexOf gives -1 and substring(0) is the whole name, so a file
                // named just "bup" also matches; "Data.BUP" gives "bup" and matches too.
                int lastDot = fname.lastIndexOf('.');
                String ext = fname.substring(lastDot + 1);
                String extLC = ext.toLowerCase(Locale.ENGLISH);
                if (extLC.equals("bup")) {
                    activity.backupFileNames.add(activity.backupFiles[i].getName());
                }
            }
        }
        // Backed by the new backupFileNames list, so spinner positions line up with the indices
        // BackupItemSelectedListener reads.
        activity.backupAdapter = new ArrayAdapter<String>(activity.activityContext, R.layout.simple_spinner_item_xl, activity.backupFileNames) {

            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                // First, let the superclass do all its formatting right
                View row = super.getView(position, convertView, parent);
                TextView text1 = (TextView) row;

                text1.setSingleLine();

                // Next, set the text size from the font size level
                float fontSize = 14;
                // Levels 1 to 8 map to 8 to 22 sp in steps of 2, for example level 5 gives 16 sp.
                switch (activity.fontSizeLevel) {
                    case 1:
                        fontSize = 8;
                        break;
                    case 2:
                        fontSize = 10;
                        break;
                    case 3:
                        fontSize = 12;
                        break;
                    case 4:
                        fontSize = 14;
                        break;
                    case 5:
                        fontSize = 16;
                        break;
                    case 6:
                        fontSize = 18;
                        break;
                    case 7:
                        fontSize = 20;
                        break;
                    case 8:
                        fontSize = 22;
                        break;
                }
                switch (activity.fontSizeLevel) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                        break;
                    // Any level outside 1 to 8 falls back to 14 sp.
                    default:
                        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                return row;
            }
        };

        activity.backupAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_xl);
        activity.backupSpinner.setAdapter(activity.backupAdapter);

        // With at least one backup the message is cleared and the first name is selected;
        // otherwise the user is told none were found.
        if (activity.backupFileNames.size() > 0) {
            activity.restoreMessage = "";
            activity.backupSpinner.setSelection(0);
        } else {
            activity.restoreMessage = activity.resources.getString(R.string.RestoreDB_msg1);
        }
        activity.restoreMessageView.setText(activity.restoreMessage);
        activity.backupSpinner.invalidate();
        activity.restoreMessageView.invalidate();
    }
}
