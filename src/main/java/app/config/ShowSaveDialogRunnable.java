/*
 * Creates and shows the save-database wait dialog, which cannot be dismissed by the user.
 * DismissDialogRunnable later closes it and clears saveDialog.
 */
package app.config;

import android.os.Message;

import com.lorvivan.exportitweb.R;
import com.lorvivan.exportitweb.activity.eXportitServer;

public final class ShowSaveDialogRunnable implements Runnable
	{
		public final eXportitServer eXportitServer;

		public ShowSaveDialogRunnable(eXportitServer innerCl)
		{
			eXportitServer = innerCl;
		}

		@Override
		public final void run()
		{
			eXportitServer.saveDialog = new ProgressDialog(eXportitServer);// Setup the dialog
			eXportitServer.saveDialog.setTitle(eXportitServer.resources.getString(R.string.save_db));
			eXportitServer.saveDialog.setMessage(eXportitServer.resources.getString(R.string.server_please_wait));
			Message.obtain(null, 8015);
			// Back and outside touches are both disabled, so only code can close it.
			eXportitServer.saveDialog.setCancelable(false);
			eXportitServer.saveDialog.setCanceledOnTouchOutside(false);

			// Errors from show are ignored, so saveDialog is set even if nothing appears.
			try { eXportitServer.saveDialog.show(); } catch ( Exception e ) { }
		}
	}
