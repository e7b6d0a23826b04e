package jobs;

import assetpacks.AssetPackStateManager;

/**
 * Stand-in for the asset pack library's task that follows a session's last update; what it does
 * can't be had here, so running it throws.
 */
public final class StaleUpdateTask implements Runnable {
    public final AssetPackStateManager manager;
    public final int sessionId;

    public StaleUpdateTask(AssetPackStateManager manager, int sessionId) {
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("asset pack library task for session " + sessionId);
    }
}
