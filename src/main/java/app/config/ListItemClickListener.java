/*
 * Handles a tap on an entry in the ConnectionDialog menu. The tap is ignored unless menuItems
 * exists and the position lies inside it. Action 1 collects the settings and cancels the dialog
 * only in compact mode. Action 2 replies "OK" through the static serviceMessenger and cancels the
 * dialog, unless closeOnSave is set. The menu is dismissed after actions 1 and 2, and other codes
 * leave it open.
 */
package app.config;

import android.app.Dialog;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final ConnectionDialog activity;
    public final Dialog dialog;

    public ListItemClickListener(ConnectionDialog activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConnectionDialog connectionDialog = this.activity;
        ArrayList<ActionItem> items = connectionDialog.menuItems;
        // A null list, or a position at or past its size, returns early, so the menu stays open.
        if (items != null && position < items.size()) {
            ActionItem item = (ActionItem) parent.getItemAtPosition(position);
            if (item != null) {
                int action = item.action;
                Dialog dialog = this.dialog;
                if (action != 1) {
                    if (action != 2) {
                        return;
                    }
                    // While a save is running, action 2 only dismisses the menu. It neither replies nor
                    // cancels.
                    if (!connectionDialog.closeOnSave) {
                        // The reply carries what code 9501, arg1 and arg2 set to 0, and "OK" as
                        // obj.
                        Message message = Message.obtain(null, 9501, 0, 0, "OK");
                        Messenger messenger = ConnectionDialog.serviceMessenger;
                        if (messenger != null) {
                            try {
                                // A RemoteException is swallowed, so the cancel below still runs.
                                messenger.send(message);
                            } catch (RemoteException e) {
                            }
                        }
                        connectionDialog.cancel();
                    }
                } else {
                    connectionDialog.collectSettings();
                    // After saving, the dialog closes only when compact is set.
                    if (connectionDialog.compact) {
                        connectionDialog.cancel();
                    }
                }
                // Reached only for actions 1 and 2, because any other code has already returned.
                dialog.dismiss();
            }
        }
    }
}
