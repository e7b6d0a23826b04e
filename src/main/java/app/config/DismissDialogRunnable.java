/*
 * Closes the save progress dialog if it is showing, then clears the activity's reference to it.
 */
package app.config;

import com.lorvivan.exportitweb.activity.eXportitServer;

public final class DismissDialogRunnable implements Runnable
	{
		public final eXportitServer eXportitServer;

		public DismissDialogRunnable(eXportitServer innerCl)
		{
			eXportitServer = innerCl;
		}

		@Override
		public final void run()
		{
			// Errors from dismissing are swallowed so that saveDialog is still cleared below.
			try {
				if(eXportitServer.saveDialog.isShowing())
					eXportitServer.saveDialog.dismiss();
			}catch (Exception E){

			}
			eXportitServer.saveDialog = null;
		}
	}
