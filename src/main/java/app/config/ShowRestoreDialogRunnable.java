/*
 * Creates and shows the restore-database wait dialog, which cannot be dismissed by Back or by
 * touching outside it. It is kept in the activity's restoreWaitDialog field.
 */
package app.config;

import android.os.Message;

import com.lorvivan.exportitweb.R;
import com.lorvivan.exportitweb.activity.eXportitServer;

public final class ShowRestoreDialogRunnable implements Runnable
	{
		public final eXportitServer eXportitServer;

		public ShowRestoreDialogRunnable(eXportitServer innerCl)
		{
			eXportitServer = innerCl;
		}

		@Override
		public final void run()
		{
			eXportitServer.restoreWaitDialog = new ProgressDialog(eXportitServer);// Setup the dialog
			eXportitServer.restoreWaitDialog.setTitle(eXportitServer.resources.getString(R.string.restore_db));
			eXportitServer.restoreWaitDialog.setMessage(eXportitServer.resources.getString(R.string.server_please_wait));
			Message.obtain(null, 8017);
			// Both settings together leave closing the dialog to code only.
			eXportitServer.restoreWaitDialog.setCancelable(false);
			eXportitServer.restoreWaitDialog.setCanceledOnTouchOutside(false);
			// Errors from show are swallowed, so the dialog may exist without being visible.
			try { eXportitServer.restoreWaitDialog.show(); } catch ( Exception e ) { }
		}
	}
