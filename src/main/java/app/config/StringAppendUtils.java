/*
 * Appends four strings to a caller's StringBuilder, with one variant that also returns the
 * builder's contents.
 */
package app.config;

public final class StringAppendUtils {

    public static void appendPartsTo(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    public static String appendParts(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);

        // Returns everything in the builder, including text from before this call.
        return sb.toString();
    }
}
