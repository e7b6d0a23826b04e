/*
 * One static helper that returns a new builder, still open for appends.
 */
package util;

public final class StringUtils {

    /** A builder holding a followed by b. */
    public static StringBuilder append(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
