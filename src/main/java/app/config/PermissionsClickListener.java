/*
 * Asks the system for the permissions listed in CheckForPermissions.requiredPermissions when the
 * attached view is clicked.
 */
package app.config;

import android.view.View;

import com.lorvivan.exportitweb.activity.CheckForPermissions;

import androidx.core.app.ActivityCompat;

public final class PermissionsClickListener implements View.OnClickListener
{
	public final CheckForPermissions permissions;

	public PermissionsClickListener(CheckForPermissions permissions){
		this.permissions = permissions;
	}

	@Override
	public void onClick(View v) {
		// Request code 11 is what the activity receives back with the permission result.
		ActivityCompat.requestPermissions(permissions.activity, CheckForPermissions.requiredPermissions, 11);
	}
}
