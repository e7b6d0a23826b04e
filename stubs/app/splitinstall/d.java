package app.splitinstall;

import android.app.PendingIntent;

import java.util.List;

/**
 * Stand-in for the split install library's session state, under the names R8 gave its accessors:
 * a bytesDownloaded, c errorCode, f resolutionIntent, g sessionId, h status, i totalBytesToDownload,
 * j languages, k moduleNames, l splitFileIntents.
 */
public abstract class d {
    public abstract long a();

    public abstract int c();

    public abstract PendingIntent f();

    public abstract int g();

    public abstract int h();

    public abstract long i();

    public abstract List j();

    public abstract List k();

    public abstract List l();
}
