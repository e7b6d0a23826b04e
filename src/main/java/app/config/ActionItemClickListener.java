/*
 * Handles a tap on an entry in the ConfigDialog action menu, choosing the behaviour from the
 * tapped ActionItem's action code. Action 1 records the current group's index, merges the row
 * states, makes sure a progress dialog exists, and then starts a SaveTask on the owning
 * ConfigDialog. Action 2 sends an "OK" reply through the static replyMessenger and cancels the
 * ConfigDialog, but only when no save is running. Both actions end by dismissing the menu dialog.
 * Any other code returns without dismissing it. Most of the state used here lives in static fields
 * of ConfigDialog.
 */
package app.config;

import android.app.Dialog;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorvivan.exportitweb.R;

public final class ActionItemClickListener implements AdapterView.OnItemClickListener {
    public final ConfigDialog activity;
    public final Dialog dialog;

    public ActionItemClickListener(ConfigDialog activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int i, long j) {
        // The adapter must hold ActionItem objects at every position, because the cast throws
        // ClassCastException for any other type.
        switch (((ActionItem) parent.getItemAtPosition(i)).action) {
            case 1:
                String groupItem = ConfigDialog.currentGroup;
                // The group index is looked up again from the current group name on every tap, so
                // mergeRowStates below receives the index that matches currentGroup at this
                // moment.
                int index = ConfigDialog.groupIndexOf(groupItem);
                ConfigDialog.currentGroupIndex = index;
                ConfigDialog.mergeRowStates(index, ConfigDialog.currentRow, ConfigDialog.visibleItems);
                // The progress dialog is built only once. While progressDialog is non-null it is
                // reused as it is and not shown again here.
                if (ConfigDialog.progressDialog == null) {
                    ConfigDialog.progressDialog = new ProgressDialog(ConfigDialog.ownerActivity);
                    ConfigDialog.progressDialog.setTitle(ConfigDialog.resources.getString(R.string.client_getting_data));
                    ConfigDialog.progressDialog.setMessage(ConfigDialog.resources.getString(R.string.client_please_wait));
                    // Label the progress dialog's cancel button
                    TextView cancelButton = ConfigDialog.progressDialog.cancelButton;
                    if (cancelButton != null) {
                        cancelButton.setText(ConfigDialog.resources.getString(R.string.cancel_ImageDiplay));
                        cancelButton.invalidate();
                    }
                    // Cancelling can come from the button, the back key or a touch outside the
                    // window, because both setCancelable and setCanceledOnTouchOutside are enabled
                    // below.
                    ConfigDialog.progressDialog.setCancelMessage(Message.obtain(null, 8013));
                    ConfigDialog.progressDialog.setCancelable(true);
                    ConfigDialog.progressDialog.setCanceledOnTouchOutside(true);
                    ConfigDialog.progressDialog.show();
                }
                // The save task starts with an empty argument array whether the progress dialog
                // was just created or already existed.
                this.activity.new SaveTask().execute(new String[0]);
                break;
            case 2:
                if (!ConfigDialog.isSaving) {
                    // The reply carries what code 9507, arg1 and arg2 set to 0, and the string
                    // "OK" as obj.
                    Message message = Message.obtain(null, 9507, 0, 0, "OK");
                    Messenger messenger = ConfigDialog.replyMessenger;
                    if (messenger != null) {
                        try {
                            // A RemoteException is swallowed here, so the ConfigDialog is still
                            // cancelled even when the reply could not be delivered.
                            messenger.send(message);
                        } catch (RemoteException e) {
                        }
                    }
                    this.activity.cancel();
                    break;
                }
                // When isSaving is true the tap skips the reply and the cancel, but it still falls
                // through to dismiss the menu.
                break;
            default:
                // An unknown action code leaves the menu open, because the return skips the
                // dismiss below.
                return;
        }
        // The menu is dismissed here for action 1, and for action 2 whether or not a save is
        // running.
        this.dialog.dismiss();
    }
}
