package c4;

import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Stand-in for the split install library's error tables: a maps each SplitInstallErrorCode value to
 * its name, b to its anchor in the SplitInstallErrorCode reference page (the same name).
 */
public final class a_2 {
    public static final HashMap a = new HashMap();
    public static final HashMap b = new HashMap();

    static {
        for (Field field : SplitInstallErrorCode.class.getFields()) {
            try {
                a.put(field.getInt(null), field.getName());
                b.put(field.getInt(null), field.getName());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
