/*
 * Handles clicks in the action menu by reading the clicked view's id, looking up the matching
 * entry in eXportitServer.actionItems and branching on that entry's numeric action code. Depending
 * on the code, it starts processing, sends a message to the service, or finishes the activity.
 * Other codes open a dialog, or build and show the backup-restore dialog. All shared state lives
 * on the eXportitServer activity and its static fields, which this class reads and overwrites.
 * Every recognised action ends by dismissing the static actionMenuDialog; an unknown code leaves
 * the menu open.
 */
package app.config;

import android.app.Dialog;
import android.os.Build;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvivan.exportitweb.R;
import com.lorvivan.exportitweb.activity.eXportitServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * The handler keeps no state of its own; everything it reads or writes is on this activity
     * object or on eXportitServer's static fields.
     */
    public final eXportitServer server;

    public ActionClickListener(eXportitServer eXportitServerVar) {
        this.server = eXportitServerVar;
    }

    @Override
    public void onClick(View view) {
        // The id is both an index into server.focusViews and the key for
        // eXportitServer.actionItems, so it must be valid for both; an id past the end of
        // focusViews throws ArrayIndexOutOfBoundsException.
        int id = view.getId();
        if (this.server.focusViews[id] != null) {
            this.server.focusViews[id].requestFocus();
        }
        // Unboxing the Integer action throws NullPointerException if the item's action is null.
        int i = eXportitServer.actionItems.get(id).action;
        if (i == 1) {
            // While server.busy is true the click starts nothing, but the menu is still dismissed
            // at the end.
            if (!server.busy) {
                this.server.startProcessing();
            }
        } else if (i == 2) {
            // The message has no target handler, arg1 and arg2 of 0 and obj "OK", and is kept in
            // server.serviceMessage; when serviceMessenger is null nothing is sent, yet the menu
            // still closes.
            this.server.serviceMessage = Message.obtain(null, 9301, 0, 0, "OK");
            try {
                if (this.server.serviceMessenger != null) {
                    this.server.serviceMessenger.send(this.server.serviceMessage);
                }
            } catch (RemoteException e) {
                // A failed send is only logged at VERBOSE level and the menu is still dismissed.
                Log.v("eXportitServer", "Exception sending initialization complete" + e);
            }
        } else if (i == 3) {
            // Same as action 2 except the message's what code is 9302.
            this.server.serviceMessage = Message.obtain(null, 9302, 0, 0, "OK");
            try {
                if (this.server.serviceMessenger != null) {
                    this.server.serviceMessenger.send(this.server.serviceMessage);
                }
            } catch (RemoteException e) {
                Log.v("eXportitServer", "Exception sending initialization complete" + e);
            }
        } else if (i == 7) {
            this.server.showOptions();
        } else if (i == 4) {
            this.server.showInformation();
        } else if (i == 8) {
            // On API 29 and later the backup folder is rebuilt under the app's external files
            // directory, and the static storagePath is overwritten when that directory is
            // available.
            if(Build.VERSION.SDK_INT >= 29) {
                File filesDir = this.server.getExternalFilesDir(null);
                if (filesDir != null)
                    eXportitServer.storagePath = filesDir.getAbsolutePath();
                this.server.baseDirectory = eXportitServer.storagePath;
                this.server.backupDirectory = this.server.baseDirectory + "/" + this.server.backupFolderName;
                File file = new File(this.server.backupDirectory);
                // listFiles returns null when the path is not a directory or cannot be read; an
                // existing folder with no matching files instead leaves the name list empty.
                this.server.backupFiles = file.listFiles();
                this.server.backupFileNames = new ArrayList();
                // The selected index resets to the first entry every time the dialog is opened.
                this.server.selectedBackupIndex = 0;
                if (this.server.backupFiles != null) {
                    for (int index = 0; index < this.server.backupFiles.length; index++) {
                        String fileName = this.server.backupFiles[index].getName();
                        // Without a dot, lastIndexOf gives -1 and the whole name is
                        // compared. For example, "data.BUP" matches "bup". Matched names are
                        // stored without a directory, unlike the fallback entry.
                        String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
                        if (extension.toLowerCase(Locale.ENGLISH).equals("bup")) {
                            this.server.backupFileNames.add(this.server.backupFiles[index].getName());
                        }
                    }
                } else {
                    // No directory listing: offer the default backup path instead
                    this.server.backupFileNames.add(this.server.backupDirectory + "/" + this.server.defaultBackupName);
                }
            } else {
                // Before API 29 the current baseDirectory is used as is and storagePath is not
                // touched.
                this.server.backupDirectory = this.server.baseDirectory + "/" + this.server.backupFolderName;
                File file = new File(this.server.backupDirectory);
                this.server.backupFiles = file.listFiles();
                this.server.backupFileNames = new ArrayList();
                this.server.selectedBackupIndex = 0;
                if (this.server.backupFiles != null) {
                    for (int index = 0; index < this.server.backupFiles.length; index++) {
                        String fileName = this.server.backupFiles[index].getName();
                        String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
                        if (extension.toLowerCase(Locale.ENGLISH).equals("bup")) {
                            this.server.backupFileNames.add(this.server.backupFiles[index].getName());
                        }
                    }
                } else {
                    this.server.backupFileNames.add(this.server.backupDirectory + "/" + this.server.defaultBackupName);
                }
            }
            // Each dialog and view reference is stored on server, replacing any left from an
            // earlier opening of the dialog.
            this.server.restoreDialog = new Dialog(this.server.activityContext);
            this.server.restoreDialog.setCancelable(true);
            this.server.restoreDialog.setContentView(R.layout.directoryrestoredb);
            this.server.restoreDialog.setTitle(this.server.resources.getString(R.string.RestoreDB_title));
            this.server.backupSpinner = (Spinner) this.server.restoreDialog.findViewById(R.id.spinnerBackupFile);
            final EditText editText = (EditText) this.server.restoreDialog.findViewById(R.id.bup_directory);
            this.server.restoreMessageView = (TextView) this.server.restoreDialog.findViewById(R.id.restoremsg);
            this.server.restoreOkButton = (Button) this.server.restoreDialog.findViewById(R.id.restoredbOK);
            this.server.restoreCancelButton = (Button) this.server.restoreDialog.findViewById(R.id.restoredbCancel);
            float textSize;
            // Levels step by 2 sp: level 1 gives 8 sp and level 5 gives 16 sp, while level 4 and
            // any unlisted level fall to the 14 sp default.
            switch (this.server.fontSizeLevel) {
                case 1:
                    textSize = 8.0f;
                    break;
                case 2:
                    textSize = 10.0f;
                    break;
                case 3:
                    textSize = 12.0f;
                    break;
                case 5:
                    textSize = 16.0f;
                    break;
                case 6:
                    textSize = 18.0f;
                    break;
                case 7:
                    textSize = 20.0f;
                    break;
                case 8:
                    textSize = 22.0f;
                    break;
                default:
                    textSize = 14.0f;
                    break;
            }
            // Only the path field, the message and the two buttons are resized here; the spinner
            // is not.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            this.server.restoreMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            this.server.restoreCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            this.server.restoreOkButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            this.server.backupAdapter = new FontSizeAdapter(this.server, this.server.activityContext, this.server.backupFileNames);
            this.server.backupAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_xl);
            this.server.backupSpinner.setAdapter(this.server.backupAdapter);
            // The message is cleared before the empty-list check so text from an earlier opening
            // does not linger.
            this.server.restoreMessage = "";
            this.server.restoreMessageView.setText("");
            // The watcher is attached after setText, so this initial path does not reach it.
            editText.setText(this.server.backupDirectory);
            editText.addTextChangedListener(new BackupPathWatcher(this.server, editText));
            if (this.server.backupFileNames.size() > 0) {
                int selection = 0;
                // Linear search for eXportitServer.selectedBackupName; on a match searchIndex is
                // set to the list size so the increment ends the loop. For example, names [a.bup,
                // b.bup] with b.bup selected give selection 1, and searchIndex goes to 2 then 3.
                // With no match the first entry stays selected, and a null selectedBackupName
                // throws NullPointerException.
                this.server.searchIndex = 0;
                while (this.server.searchIndex < this.server.backupFileNames.size()) {
                    if (eXportitServer.selectedBackupName.equals(this.server.backupFileNames.get(this.server.searchIndex))) {
                        selection = this.server.searchIndex;
                        this.server.searchIndex = this.server.backupFileNames.size();
                    }
                    this.server.searchIndex++;
                }
                this.server.backupSpinner.setSelection(selection);
            } else if (this.server.backupFileNames.size() <= 0) {
                // Reached when the folder was listed but held no .bup files, since a failed
                // listing adds the fallback entry; the spinner stays empty and RestoreDB_msg1 is
                // shown.
                this.server.restoreMessage = this.server.resources.getString(R.string.RestoreDB_msg1);
                this.server.restoreMessageView.setText(this.server.restoreMessage);
                this.server.restoreMessageView.invalidate();
            } else {
                this.server.backupSpinner.setSelection(0);
            }
            this.server.backupSpinner.setOnItemSelectedListener(new BackupItemSelectedListener(this.server));
            this.server.restoreOkButton.setOnClickListener(new StatusButtonListener(this.server));
            this.server.restoreCancelButton.setOnClickListener(new DismissClickListener(this.server));
            // The dialog is cancelable, so both Back and a touch outside it close it.
            this.server.restoreDialog.setCanceledOnTouchOutside(true);
            this.server.restoreDialog.show();
        } else if (i == 5) {
            this.server.finish();
        } else if (i == 9) {
            // The static flag is set before showing, so later clicks skip opening a second dialog;
            // this listener never clears the flag.
            if (!eXportitServer.configDialogOpen) {
                eXportitServer.configDialogOpen = true;
                this.server.configDialog = new ConfigDialog(this.server.activityContext);
                this.server.configDialog.setCanceledOnTouchOutside(false);
                this.server.configDialog.show();
            }
        } else if (i == 10) {
            if (!eXportitServer.userConfigDialogOpen) {
                eXportitServer.userConfigDialogOpen = true;
                this.server.userConfigDialog = new UserConfigDialog(this.server.activityContext);
                this.server.userConfigDialog.setCanceledOnTouchOutside(false);
                this.server.userConfigDialog.show();
            }
        } else if (i == 11) {
            // Unlike actions 9 and 10 there is no guard flag, so each click creates a new dialog.
            AddLanguageDialog addLanguageDialog = new AddLanguageDialog(this.server.activityContext);
            addLanguageDialog.setCanceledOnTouchOutside(false);
            addLanguageDialog.show();
        } else {
            // Unknown action: leave the menu open
            return;
        }
        // Every recognised action ends here, including those a busy or open-dialog check stopped.
        eXportitServer.actionMenuDialog.dismiss();
    }
}
