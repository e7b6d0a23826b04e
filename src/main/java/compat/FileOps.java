/*
 * Static pass-throughs: copyFile hands its arguments unchanged to Files.copy and throws that
 * call's exceptions, and noteExpiration writes the time into a verbose log line.
 */
package compat;

import android.util.Log;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;

public final class FileOps {

    public static void copyFile(Path source, Path target, CopyOption[] options) throws IOException {
        Files.copy(source, target, options);
    }

    /** Logs when the certificate order expires. */
    public static void noteExpiration(LocalDateTime expires) {
        Log.v("eXport-it GetCertif", "Order expires " + expires);
    }
}
