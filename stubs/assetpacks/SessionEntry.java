package assetpacks;

/** Stand-in for the asset pack library's download session entry: it keeps what it is built from. */
public class SessionEntry {
    public final int sessionId;
    public final int appVersionCode;
    public final PackInfo packInfo;

    public SessionEntry(int sessionId, int appVersionCode, PackInfo packInfo) {
        this.sessionId = sessionId;
        this.appVersionCode = appVersionCode;
        this.packInfo = packInfo;
    }
}
