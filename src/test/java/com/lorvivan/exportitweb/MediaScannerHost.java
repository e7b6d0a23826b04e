/*
 * Replaces MediaScannerConnection.scanFile under Robolectric. It posts one task to the main looper
 * that reports every given path to the callback with a null Uri. Nothing is reported until the
 * test idles the main looper; context and mimeTypes are ignored.
 */
package com.lorvivan.exportitweb;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's media scanner: Robolectric's own one records the paths it is given and never
 * reports back, while a device reports each scanned path to the listener once the scan is done,
 * as this does from the main looper.
 */
@Implements(MediaScannerConnection.class)
public class MediaScannerHost {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String path : paths) {
                // A null callback makes the task report nothing.
                if (callback != null) {
                    callback.onScanCompleted(path, null);
                }
            }
        });
    }
}
