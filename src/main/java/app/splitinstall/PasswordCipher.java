package app.splitinstall;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The stored form of the users' passwords: the UTF-8 bytes in Base64. decode throws
 * IllegalArgumentException for text that is not such a form.
 */
public final class PasswordCipher {

    public static String encode(String password) {
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String stored) {
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
