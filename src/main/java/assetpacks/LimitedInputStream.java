/*
 * Caps reads from a file stream at a byte budget that counts down as bytes are returned, then
 * reports end of stream.
 */
package assetpacks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most a fixed number of bytes from the wrapped stream.
 */
public final class LimitedInputStream extends InputStream {
    public long remaining;
    public final InputStream stream;

    public LimitedInputStream(FileInputStream stream, long remaining) {
        this.stream = stream;
        this.remaining = remaining;
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        super.close();
        this.stream.close();
        // Zeroing the budget after closing makes later reads return -1 instead of reaching the
        // closed stream.
        this.remaining = 0L;
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        long left = this.remaining;
        if (left <= 0) {
            return -1;
        }
        this.remaining = left - 1;
        // The budget is spent before reading, so a -1 from the wrapped stream still uses one unit.
        return this.stream.read();
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        long left = this.remaining;
        if (left <= 0) {
            return -1;
        }
        // The request is clipped to the budget: length 8192 with 100 left asks for 100. The cast
        // cannot overflow, since the minimum never exceeds length.
        int read = this.stream.read(buffer, offset, (int) Math.min(length, left));
        if (read != -1) {
            this.remaining -= read;
        }
        return read;
    }
}
