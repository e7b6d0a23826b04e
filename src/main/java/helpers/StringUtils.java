/*
 * Static string helpers built on StringBuilder. concat appends to the caller's builder and so
 * changes it, while suffixWith always starts a fresh builder.
 */
package helpers;

public final class StringUtils {

    /** The builder's text followed by a and b. */
    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /** A builder holding s followed by suffix. */
    public static StringBuilder suffixWith(String s, String suffix) {
        return new StringBuilder(s).append(suffix);
    }

    /** The position of a constant numbered from 1, counted from 0. */
    public static int ordinal(int value) {
        // For example, 1 gives 0 and 3 gives 2; 0 gives -1, since nothing checks the range.
        return value - 1;
    }
}
