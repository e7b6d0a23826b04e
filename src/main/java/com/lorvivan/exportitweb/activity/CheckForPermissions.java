/*
 * Shows the permission screen and wires its two buttons to listeners that receive this activity,
 * so the asking and the moving on happen outside this class. The activity field is set before the
 * layout is inflated and stays null until onCreate runs.
 */
package com.lorvivan.exportitweb.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.lorvivan.exportitweb.R;

import app.config.PermissionsClickListener;
import app.config.StartServerClickListener;

/**
 * Runtime permission screen shown after the splash on API 23 and later. One button asks for the
 * permissions the server uses (request code 11), the other opens eXportitServer.
 */
public class CheckForPermissions extends Activity
{
    public static final String[] requiredPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION };
    public CheckForPermissions activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.check_permissions);
        findViewById(R.id.grantPermissions).setOnClickListener(new PermissionsClickListener(this));
        findViewById(R.id.startServer).setOnClickListener(new StartServerClickListener(this));
    }
}
