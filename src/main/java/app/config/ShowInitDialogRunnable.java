/*
 * Builds and shows the non-cancelable server-initializing progress dialog, filling in a default
 * message when none is set. If the dialog cannot be created, nothing is shown.
 */
package app.config;

import android.os.Message;

import com.lorvivan.exportitweb.R;
import com.lorvivan.exportitweb.activity.eXportitServer;

public final  class ShowInitDialogRunnable implements Runnable
	{
		public final eXportitServer eXportitServer;

		public ShowInitDialogRunnable(eXportitServer innerCl)
		{
			eXportitServer = innerCl;
		}

		@Override
		public final void run()
		{
			// On failure initDialog stays null, and the null check below skips showing it.
			try { eXportitServer.initDialog= new ProgressDialog(eXportitServer); }
			catch ( Exception e ) { eXportitServer.initDialog = null; }
			if(eXportitServer.initDialog != null){
				eXportitServer.initDialog.setTitle(eXportitServer.resources.getString(R.string.server_initializing));
				// A message shorter than 2 characters, including an empty one, is replaced by one
				// of two defaults chosen by initAlternate.
				if(eXportitServer.initMessage.length() < 2)
					eXportitServer.initMessage = (eXportitServer.initAlternate) ? eXportitServer.resources.getString(R.string.serverinit11)+"\n" :
							eXportitServer.resources.getString(R.string.serverinit00)+"\n";
				eXportitServer.initDialog.setMessage(eXportitServer.initMessage);
				Message.obtain(null, 8013);
				// Not cancelable, so the user cannot close it with Back while initialization runs.
				eXportitServer.initDialog.setCancelable(false);
				eXportitServer.initDialog.show();
			}
		}
	}
