package assetpacks;

import java.util.List;

/** Stand-in for the asset pack library's pack info: it keeps what it is built from. */
public class PackInfo {
    public final String name;
    public final long version;
    public int status;
    public final long totalBytes;
    public final List chunks;
    public final String versionTag;

    public PackInfo(String name, long version, int status, long totalBytes, List chunks, String versionTag) {
        this.name = name;
        this.version = version;
        this.status = status;
        this.totalBytes = totalBytes;
        this.chunks = chunks;
        this.versionTag = versionTag;
    }
}
