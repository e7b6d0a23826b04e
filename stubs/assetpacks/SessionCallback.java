package assetpacks;

/** Stand-in for the asset pack library's session callback: told of a failed session. */
public interface SessionCallback {
    void notifyFailure(int sessionId);
}
