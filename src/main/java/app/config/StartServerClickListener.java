/*
 * Starts the server activity from the permissions screen, then finishes that screen.
 */
package app.config;

import android.content.Intent;
import android.view.View;

import com.lorvivan.exportitweb.activity.CheckForPermissions;
import com.lorvivan.exportitweb.activity.eXportitServer;

public final class StartServerClickListener implements View.OnClickListener {

	public final CheckForPermissions permissions;

	public StartServerClickListener(CheckForPermissions permissions){
		this.permissions = permissions;
	}

	@Override
	public void onClick(View v) {
		permissions.startActivity(new Intent(permissions, eXportitServer.class));
		// Finishing removes the permissions screen, so Back does not return to it.
		permissions.finish();
	}
}
