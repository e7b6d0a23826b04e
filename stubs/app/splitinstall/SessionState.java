package app.splitinstall;

import android.app.PendingIntent;

import java.util.List;

/**
 * Stand-in for the split install library's abstract session state, with its accessor names. The
 * library's own class has package-private abstract members, so nothing outside its package can
 * extend it.
 */
public abstract class SessionState {
    public abstract long bytesDownloaded();

    public abstract int errorCode();

    public abstract PendingIntent resolutionIntent();

    public abstract int sessionId();

    public abstract int status();

    public abstract long totalBytesToDownload();

    public abstract List languages();

    public abstract List moduleNames();

    public abstract List splitFileIntents();
}
