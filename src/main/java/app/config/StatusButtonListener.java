/*
 * Runs the two-step restore button. The first click arms the confirmation and shows a warning. The
 * next click sends a restore message to the main server window, if a messenger exists, and closes
 * the restore dialog. BackupItemSelectedListener and BackupPathWatcher reset the state to 0.
 */
package app.config;

import android.os.DeadObjectException;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import com.lorvivan.exportitweb.R;
import com.lorvivan.exportitweb.activity.eXportitServer;

public final class StatusButtonListener implements View.OnClickListener
{
	public final eXportitServer eXportitServer;

	public StatusButtonListener(eXportitServer outerCl) {
		eXportitServer = outerCl;
	}

	@Override
	public void onClick(View v)
	{
		// State 0 means not yet confirmed, and this click only asks for confirmation.
		if (eXportitServer.restoreConfirmState == 0)
		{
			eXportitServer.restoreConfirmState = 1;
			eXportitServer.restoreMessage = eXportitServer.resources.getString(R.string.RestoreDB_msg2);
			eXportitServer.restoreMessageView.setText(eXportitServer.restoreMessage);
		} else {
			try {
				/* Send a Message to the main server window */
				if (eXportitServer.serverMessenger != null)
				{
					// The message has what 3610, both args 0 and object "OK"; the receiver of
					// serverMessenger acts on it.
					eXportitServer.serverMessage = Message.obtain(null, 3610, 0, 0, "OK");
					eXportitServer.serverMessenger.send(eXportitServer.serverMessage);
				}
			} catch (DeadObjectException d) {
				Log.v("eXportitServer", "DeadObjectException on main server window Messenger");
			} catch (RemoteException r) {
				// Send failures are only logged, and the dialog still closes below.
				Log.v("eXportitServer", "RemoteException on main server window Messenger");
			} catch (RuntimeException ru) {
			}
			// Runs after every confirmed click, whether or not the message was sent.
			eXportitServer.restoreDialog.dismiss();
		}
	}
}
