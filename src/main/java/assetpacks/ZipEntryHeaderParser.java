/*
 * Parses ZIP local file headers from data that may arrive in arbitrary slices. readFrom first
 * collects the fixed 30-byte part, decodes the signature, sizes and name length from it, then
 * collects the variable name and extra fields. It returns how many input bytes it consumed, or -1
 * if the slice ran out first. takeEntry then hands out the header. It keeps the parser's state
 * while the header is incomplete, and resets it once the header is complete, so the next call
 * starts a new header.
 */
package assetpacks;

import app.splitinstall.PasswordCipher;

import java.util.Arrays;

/** Helper to parse ZIP headers, allowing for incremental processing of multiple slices of data. */
public final class ZipEntryHeaderParser {

  public byte[] buffer = new byte[4096];
  public int bufferCount = 0;
  /**
   * -1 in this field and in headerSignature marks that no fixed header has been decoded yet.
   * readFrom uses the signature's -1 to decode only once per header.
   */
  public int fileNameLength = -1;
  public long headerSignature = -1L;
  public boolean invalidHeader = false;
  /**
   * Starts at the fixed 30-byte header size and grows to include the name and extra fields once
   * they are known.
   */
  public int headerLength = 30;
  public long compressedSize = -1L;
  public int compressionMethod = -1;
  public String entryName = null;

  /**
   * Tops the buffer up to the given target. It returns 0 if the target was already reached, -1 if
   * the input ran out first (all of it consumed), or else the number of bytes taken.
   */
  public final int fillBuffer(int bufferCount, byte[] data, int offset, int length) {
    int i = this.bufferCount;
    if (i >= bufferCount) {
      return 0;
    }
    int min = Math.min(length, bufferCount - i);
    System.arraycopy(data, offset, buffer, this.bufferCount, min);
    this.bufferCount += min;
    if (this.bufferCount < bufferCount) {
      return -1;
    }
    return min;
  }

  public final int readFrom(byte[] data, int offset, int length) {
    int fillBuffer = fillBuffer(30, data, offset, length);
    if (fillBuffer != -1) {
      if (this.headerSignature == -1) {
        byte[] header = this.buffer;
        // Combines two 16-bit reads into one value masked to unsigned 32 bits. 67324752 is the
        // standard ZIP local file header signature.
        this.headerSignature = (PasswordCipher.readUInt16(0, header) | (PasswordCipher.readUInt16(2, header) << 16)) & 4294967295L;
        long signature = this.headerSignature;
        if (signature == 67324752) {
          this.invalidHeader = false;
          byte[] sizeHeader = this.buffer;
          // Fixed-header offsets: compression method at 8, compressed size at 18, name length at
          // 26 and extra field length at 28.
          this.compressedSize = (PasswordCipher.readUInt16(18, sizeHeader) | (PasswordCipher.readUInt16(20, sizeHeader) << 16)) & 4294967295L;
          this.compressionMethod = PasswordCipher.readUInt16(8, this.buffer);
          this.fileNameLength = PasswordCipher.readUInt16(26, this.buffer);
          int extraFieldLength = PasswordCipher.readUInt16(28, this.buffer);
          this.headerLength = extraFieldLength + this.fileNameLength + 30;
          int bufferLength = this.buffer.length;
          int requiredLength = this.headerLength;
          // Doubles the buffer until the whole header fits. The largest possible header is 30 +
          // 65535 + 65535 bytes, so the 4096-byte buffer grows to at most 262144 bytes.
          if (bufferLength < requiredLength) {
            do {
              bufferLength += bufferLength;
            } while (bufferLength < requiredLength);
            this.buffer = Arrays.copyOf(this.buffer, bufferLength);
          }
        } else {
          // For a bad signature, headerLength stays 30, so only the fixed part is kept and
          // entryName stays null.
          this.invalidHeader = true;
        }
      }
      // For example, with a 10-byte name and 4 extra bytes, headerLength is 44. A first 20-byte
      // slice returns -1. A following 50-byte slice returns 24 (10 + 14), and the 26 bytes left
      // after that belong to the entry's data.
      int fillBuffer2 = fillBuffer(this.headerLength, data, offset + fillBuffer, length - fillBuffer);
      if (fillBuffer2 == -1) {
        return -1;
      }
      fillBuffer += fillBuffer2;
      if (!this.invalidHeader && this.entryName == null) {
        // Decoded with the platform default charset from the bytes just after the fixed header.
        this.entryName = new String(this.buffer, 30, this.fileNameLength);
      }
    }
    return fillBuffer;
  }

  public final ZipEntryHeader takeEntry() {
    if (this.bufferCount < this.headerLength) {
      // Incomplete header: a partial snapshot is returned, and the state is kept so later readFrom
      // calls can continue the same header.
      ZipEntryHeader header = new ZipEntryHeader(this.entryName, this.compressedSize, this.compressionMethod, true, this.invalidHeader, Arrays.copyOf(this.buffer, this.bufferCount));
      return header;
    }
    ZipEntryHeader entryHeader = new ZipEntryHeader(this.entryName, this.compressedSize, this.compressionMethod, false, this.invalidHeader, Arrays.copyOf(this.buffer, this.headerLength));
    // The reset values must match the field initializers, so the next readFrom treats its input as
    // a fresh header.
    this.bufferCount = 0;
    this.fileNameLength = -1;
    this.headerSignature = -1;
    this.invalidHeader = false;
    this.headerLength = 30;
    this.compressedSize = -1;
    this.compressionMethod = -1;
    this.entryName = null;
    return entryHeader;
  }
}
