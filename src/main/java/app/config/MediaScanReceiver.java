/*
 * Forwards each media scanner broadcast to eXMediaScanner. The counter is raised before
 * onScanCompleted runs, so that method already sees this broadcast counted. When the intent
 * carries no data Uri, both the path and the Uri passed are null.
 */
package app.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvivan.exportitweb.activity.eXMediaScanner;

/**
 * Counts the media scanner's "finished" broadcasts for eXMediaScanner, which replies 9620 once
 * every requested file system has been counted twice.
 */
public final class MediaScanReceiver extends BroadcastReceiver {
    public final eXMediaScanner scanner;

    public MediaScanReceiver(eXMediaScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        scanner.scannedCount++;
        scanner.onScanCompleted(intent.getData() == null ? null : intent.getData().getPath(), intent.getData());
    }
}
