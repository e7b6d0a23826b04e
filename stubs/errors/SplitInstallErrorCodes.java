package errors;

import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Stand-in for the split install library's error tables: names maps each SplitInstallErrorCode
 * value to its name, anchors to its anchor in the SplitInstallErrorCode reference page (the same
 * name).
 */
public final class SplitInstallErrorCodes {
    public static final HashMap names = new HashMap();
    public static final HashMap anchors = new HashMap();

    static {
        for (Field field : SplitInstallErrorCode.class.getFields()) {
            try {
                names.put(field.getInt(null), field.getName());
                anchors.put(field.getInt(null), field.getName());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
