package assetpacks;

/** Stand-in for the asset pack library's zip entry header: it keeps what it is built from. */
public class ZipEntryHeader {
    public final String name;
    public final long compressedSize;
    public final int compressionMethod;
    public final boolean partial;
    public final boolean invalid;
    public final byte[] headerBytes;

    public ZipEntryHeader(String name, long compressedSize, int compressionMethod, boolean partial, boolean invalid, byte[] headerBytes) {
        this.name = name;
        this.compressedSize = compressedSize;
        this.compressionMethod = compressionMethod;
        this.partial = partial;
        this.invalid = invalid;
        this.headerBytes = headerBytes;
    }
}
