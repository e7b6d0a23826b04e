package assetpacks;

/** Stand-in for the asset pack library's chunk info: it keeps what it is built from. */
public class ChunkInfo {
    public final String sliceId;
    public final String sha256;
    public final long uncompressedSize;
    public final java.util.List chunkStates;
    public final int compressionFormat;
    public final int patchFormat;

    public ChunkInfo(String sliceId, String sha256, long uncompressedSize, java.util.List chunkStates, int compressionFormat, int patchFormat) {
        this.sliceId = sliceId;
        this.sha256 = sha256;
        this.uncompressedSize = uncompressedSize;
        this.chunkStates = chunkStates;
        this.compressionFormat = compressionFormat;
        this.patchFormat = patchFormat;
    }
}
