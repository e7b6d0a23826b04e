/*
 * Presents a sequence of files as one continuous byte stream. Only one file is open at a time:
 * when the current file reports end of stream, openNextFile closes it and opens the next one from
 * the enumeration. A null currentStream marks that every file has been consumed, and both read
 * methods then return -1.
 */
package assetpacks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Objects;

/** An input Stream that connect the data of multiple files together into one Stream. */
public final class MultiFileInputStream extends InputStream {

  public FileInputStream currentStream;
  public final Enumeration fileEnumeration;

  public MultiFileInputStream(Enumeration fileEnumeration) throws IOException {
    this.fileEnumeration = fileEnumeration;
    // Opens the first file eagerly. With an empty enumeration, currentStream stays null and the
    // first read returns -1.
    openNextFile();
  }

  /** Open a new stream, closing the old one if necessary. */
  public final void openNextFile() throws IOException {
    // The previous file is closed before the next is opened, so at most one file handle is held at
    // any time.
    InputStream inputStream = currentStream;
    if (inputStream != null) {
      inputStream.close();
    }
    Enumeration fileEnumeration = this.fileEnumeration;
    if (fileEnumeration.hasMoreElements()) {
      currentStream = new FileInputStream((File) fileEnumeration.nextElement());
    } else {
      currentStream = null;
    }
  }

  @Override
  public void close() throws IOException {
    super.close();
    if (currentStream != null) {
      currentStream.close();
      currentStream = null;
    }
  }

  @Override
  public int read() throws IOException {
    // Loops so that empty files are skipped: each -1 from a file advances to the next file until a
    // byte is found or the files run out.
    while (true) {
      InputStream is = currentStream;
      if (is == null) {
        return -1;
      }
      int read = is.read();
      if (read != -1) {
        return read;
      }
      openNextFile();
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    // Once exhausted, -1 is returned before the arguments are checked.
    if (currentStream == null) {
      return -1;
    }
    Objects.requireNonNull(buffer);
    if (offset < 0 || length < 0 || length > buffer.length - offset) {
      throw new IndexOutOfBoundsException();
    }
    if (length == 0) {
      return 0;
    }
    // A single call never spans a file boundary. For example, with 3 bytes left in one file and
    // length 10, the call returns 3, and the next call reads from the following file.
    do {
      int read = currentStream.read(buffer, offset, length);
      if (read > 0) {
        return read;
      }
      openNextFile();
    } while (currentStream != null);
    return -1;
  }
}
