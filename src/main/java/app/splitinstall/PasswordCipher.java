/*
 * Gathers small static helpers: the reversible Base64 form of a password, null checks that throw
 * NullPointerException, a wrapper that makes an already-failed Task, and pure helpers that read
 * little-endian zip fields, build per-pack bundle keys and spot stale pack status updates. Apart
 * from the two provider fields, none of them keeps state.
 */
package app.splitinstall;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

/**
 * The stored form of the users' passwords: the UTF-8 bytes in Base64. decode throws
 * IllegalArgumentException for text that is not such a form.
 */
public final class PasswordCipher {

    public static String encode(String password) {
        // NO_WRAP keeps the result on one line, so it fits in a single field of a row. Example:
        // "abc" encodes to "YWJj".
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String stored) {
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * The shared helpers of the split install and asset pack fragments, which R8 merged into this
     * class. The two factories are the asset pack graph's providers of the library's shared
     * components, which can't be had here, so they stay unset.
     */
    public static internal.Provider sharedFactory;
    public static internal.Provider auxiliaryFactory;

    public static void checkContext(Context context) {
        checkNotNull(context);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    public static Task failedTask(Exception e) {
        return Tasks.forException(e);
    }

    /** The little-endian 16-bit value at offset, as zip headers store it. */
    public static int readUInt16(int offset, byte[] bytes) {
        // Each byte is masked with 0xff before shifting, so a negative Java byte does not
        // sign-extend. Example: bytes 0x34, 0x12 give 0x1234 (4660). offset + 1 must lie inside
        // the array.
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8;
    }

    /** The bundle key of a pack's value, e.g. "status:pack1". */
    public static String packKey(String key, String packName) {
        return key + ":" + packName;
    }

    /** The bundle key of a pack slice's value, e.g. "chunk_intents:pack1:slice0". */
    public static String chunkKey(String key, String packName, String sliceId) {
        return key + ":" + packName + ":" + sliceId;
    }

    /** An update is stale when the pack already ended (4, 5 or 6) with another status. */
    public static boolean isStaleStatus(int recordedStatus, int status) {
        // Example: a recorded 4 with an incoming 2 is stale, while a recorded 4 with an incoming 4
        // is not. A recorded status outside 4 to 6 never makes an update stale.
        return (recordedStatus == 4 || recordedStatus == 5 || recordedStatus == 6) && status != recordedStatus;
    }
}
