/*
 * Closes the activity's restore dialog when the attached view is clicked.
 */
package app.config;

import android.view.View;

import com.lorvivan.exportitweb.activity.eXportitServer;

public final class DismissClickListener implements View.OnClickListener {
	public final eXportitServer eXportitServer;

	public DismissClickListener(eXportitServer innerCl) {
		eXportitServer = innerCl;
	}

	@Override
	public void onClick(View v) {
		eXportitServer.restoreDialog.dismiss();
	}
}
