/*
 * Static helpers with no shared state, in four groups. The first builds strings by appending into
 * caller-supplied StringBuilders. The second turns 1-based ordinals into constant names or numeric
 * codes. The third moves between Android View visibility values and ordinals, with FragmentManager
 * logging, and the fourth returns one-element iterators of kotlinx coroutine providers. Ordinals
 * line up across methods: visibilityName, mapVisibility and applyVisibilityChange share 1 removed,
 * 2 VISIBLE, 3 GONE and 4 INVISIBLE, and dnsTypeName and toDnsTypeCode share ordinals 1 to 59.
 * Name lookups return the string "null" for unknown ordinals, while code mappings throw
 * NullPointerException.
 */
package app.config;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.ServiceConfigurationError;
import java.util.stream.IntStream;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class EffectUtils {
    /**
     * VISIBLE (0) gives 2, INVISIBLE (4) gives 4 and GONE (8) gives 3, matching visibilityName;
     * any other value throws IllegalArgumentException.
     */
    public static int mapVisibility(int visibility) {
        if (visibility != 0) {
            if (visibility != 4) {
                if (visibility == 8) {
                    return 3;
                }
                throw new IllegalArgumentException("Unknown visibility " + visibility);
            }
            return 4;
        }
        return 2;
    }

    /**
     * The result holds everything already in sb followed by e.toString(); for example, sb "Error:
     * " and an IOException with message "x" give "Error: java.io.IOException: x".
     */
    public static String appendException(Exception e, StringBuilder sb) {
        sb.append(e.toString());
        return sb.toString();
    }

    /**
     * A null second or third argument is appended as the text "null", but a null first throws
     * NullPointerException from the StringBuilder constructor.
     */
    public static String concatThree(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    /**
     * Formatting follows the given locale, so "%.1f" with 2.5 gives "2,5" under Locale.GERMANY;
     * the return value is all of sb, not just the formatted part, and a format that does not match
     * args throws IllegalFormatException.
     */
    public static String appendFormatted(Locale locale, String format, Object[] args, StringBuilder sb) {
        sb.append(String.format(locale, format, args));
        return sb.toString();
    }

    /**
     * The concatenation goes into sb, but the caller gets back a new builder seeded with start.
     */
    public static StringBuilder appendConcatAndStart(String first, String second, String third, StringBuilder sb, String start) {
        // first seeds a new builder and so must be non-null, while null second or third arguments
        // appear as "null".
        sb.append(new StringBuilder(first).append(second).append(third).toString());
        return new StringBuilder(start);
    }

    /**
     * sb is changed in place but not returned, so callers must keep their own reference to it.
     */
    public static StringBuilder appendAndStart(StringBuilder sb, String text, String start) {
        sb.append(text);
        return new StringBuilder(start);
    }

    /**
     * source is changed as well, and target receives all of source, including anything source
     * held before the call.
     */
    public static StringBuilder appendTwiceAndStart(StringBuilder source, String first, String second, StringBuilder target, String start) {
        // For example, source "a" with "b" and "c" leaves source as "abc" and adds "abc" to
        // target.
        source.append(first);
        source.append(second);
        target.append(source.toString());
        return new StringBuilder(start);
    }

    /**
     * Resources.getString throws Resources.NotFoundException for an unknown id, and sb is then
     * left unchanged.
     */
    public static void appendResourceString(Resources resources, int id, StringBuilder sb, String suffix) {
        sb.append(resources.getString(id));
        sb.append(suffix);
    }

    /**
     * Calls sink.add once per argument in the order given.
     */
    public static void setFourStrings(util.StringSink sink, String first, String second, String third, String fourth) {
        sink.add(first);
        sink.add(second);
        sink.add(third);
        sink.add(fourth);
    }

    /**
     * Logs at VERBOSE level, with tag as the tag and message followed by e.toString() as the message.
     */
    public static void logException(String message, Exception e, String tag) {
        // A null message makes the StringBuilder constructor throw NullPointerException before
        // anything is logged.
        Log.v(tag, new StringBuilder(message).append(e).toString());
    }

    /**
     * source keeps the appended text, and target gets all of source's contents.
     */
    public static void appendPair(StringBuilder source, String first, String second, StringBuilder target) {
        // For example, source "x" with "y" and "z" leaves source as "xyz" and adds "xyz" to
        // target.
        source.append(first);
        source.append(second);
        target.append(source.toString());
    }

    /**
     * tail goes only to target, after the copy of source, so source never contains it.
     */
    public static void appendPairAndTail(StringBuilder source, String first, String second, StringBuilder target, String tail) {
        source.append(first);
        source.append(second);
        target.append(source.toString());
        target.append(tail);
    }

    /**
     * The element goes through String.valueOf, so a null element adds "null"; an index outside the
     * list throws IndexOutOfBoundsException before sb changes.
     */
    public static void appendListItem(ArrayList arrayList, int index, StringBuilder sb, String suffix) {
        sb.append(arrayList.get(index));
        sb.append(suffix);
    }

    /**
     * Each call builds a new one-element iterator holding a new AndroidDispatcherFactory; any
     * Throwable while building it is rethrown as ServiceConfigurationError with the same message
     * and cause.
     */
    public static Iterator getMainDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    /**
     * throw null raises NullPointerException, so this throws whatever obj is.
     */
    public static void failNull(Object obj) {
        throw null;
    }

    /**
     * Any value other than 1 to 3, including 0, gives the four-letter string "null", not a null
     * reference.
     */
    public static String operationStateName(int state) {
        if (state == 1) {
            return "NONE";
        }
        if (state == 2) {
            return "ADDING";
        }
        return state == 3 ? "REMOVING" : "null";
    }

    /**
     * Ordinals match mapVisibility and applyVisibilityChange; anything outside 1 to 4 gives the
     * string "null".
     */
    public static String visibilityName(int visibility) {
        if (visibility == 1) {
            return "REMOVED";
        }
        if (visibility == 2) {
            return "VISIBLE";
        }
        if (visibility == 3) {
            return "GONE";
        }
        return visibility == 4 ? "INVISIBLE" : "null";
    }

    /**
     * Names cover ordinals 1 to 7, but toClassCode converts only 1 to 5 and throws for 6 and 7.
     */
    public static String classNameOf(int classCode) {
        if (classCode == 1) {
            return "CLASS_UNKNOWN";
        }
        if (classCode == 2) {
            return "CLASS_IN";
        }
        if (classCode == 3) {
            return "CLASS_CS";
        }
        if (classCode == 4) {
            return "CLASS_CH";
        }
        if (classCode == 5) {
            return "CLASS_HS";
        }
        if (classCode == 6) {
            return "CLASS_NONE";
        }
        return classCode == 7 ? "CLASS_ANY" : "null";
    }

    /**
     * Ordinal n names the entry that toDnsTypeCode(n) converts; for example, 29 is TYPE_AAAA and
     * converts to 28.
     */
    public static String dnsTypeName(int type) {
        if (type == 1) {
            return "TYPE_IGNORE";
        }
        if (type == 2) {
            return "TYPE_A";
        }
        if (type == 3) {
            return "TYPE_NS";
        }
        if (type == 4) {
            return "TYPE_MD";
        }
        if (type == 5) {
            return "TYPE_MF";
        }
        if (type == 6) {
            return "TYPE_CNAME";
        }
        if (type == 7) {
            return "TYPE_SOA";
        }
        if (type == 8) {
            return "TYPE_MB";
        }
        if (type == 9) {
            return "TYPE_MG";
        }
        if (type == 10) {
            return "TYPE_MR";
        }
        if (type == 11) {
            return "TYPE_NULL";
        }
        if (type == 12) {
            return "TYPE_WKS";
        }
        if (type == 13) {
            return "TYPE_PTR";
        }
        if (type == 14) {
            return "TYPE_HINFO";
        }
        if (type == 15) {
            return "TYPE_MINFO";
        }
        if (type == 16) {
            return "TYPE_MX";
        }
        if (type == 17) {
            return "TYPE_TXT";
        }
        if (type == 18) {
            return "TYPE_RP";
        }
        if (type == 19) {
            return "TYPE_AFSDB";
        }
        if (type == 20) {
            return "TYPE_X25";
        }
        if (type == 21) {
            return "TYPE_ISDN";
        }
        if (type == 22) {
            return "TYPE_RT";
        }
        if (type == 23) {
            return "TYPE_NSAP";
        }
        if (type == 24) {
            return "TYPE_NSAP_PTR";
        }
        if (type == 25) {
            return "TYPE_SIG";
        }
        if (type == 26) {
            return "TYPE_KEY";
        }
        if (type == 27) {
            return "TYPE_PX";
        }
        if (type == 28) {
            return "TYPE_GPOS";
        }
        if (type == 29) {
            return "TYPE_AAAA";
        }
        if (type == 30) {
            return "TYPE_LOC";
        }
        if (type == 31) {
            return "TYPE_NXT";
        }
        if (type == 32) {
            return "TYPE_EID";
        }
        if (type == 33) {
            return "TYPE_NIMLOC";
        }
        if (type == 34) {
            return "TYPE_SRV";
        }
        if (type == 35) {
            return "TYPE_ATMA";
        }
        if (type == 36) {
            return "TYPE_NAPTR";
        }
        if (type == 37) {
            return "TYPE_KX";
        }
        if (type == 38) {
            return "TYPE_CERT";
        }
        if (type == 39) {
            return "TYPE_A6";
        }
        if (type == 40) {
            return "TYPE_DNAME";
        }
        if (type == 41) {
            return "TYPE_SINK";
        }
        if (type == 42) {
            return "TYPE_OPT";
        }
        if (type == 43) {
            return "TYPE_APL";
        }
        if (type == 44) {
            return "TYPE_DS";
        }
        if (type == 45) {
            return "TYPE_SSHFP";
        }
        if (type == 46) {
            return "TYPE_RRSIG";
        }
        if (type == 47) {
            return "TYPE_NSEC";
        }
        if (type == 48) {
            return "TYPE_DNSKEY";
        }
        if (type == 49) {
            return "TYPE_UINFO";
        }
        if (type == 50) {
            return "TYPE_UID";
        }
        if (type == 51) {
            return "TYPE_GID";
        }
        if (type == 52) {
            return "TYPE_UNSPEC";
        }
        if (type == 53) {
            return "TYPE_TKEY";
        }
        if (type == 54) {
            return "TYPE_TSIG";
        }
        if (type == 55) {
            return "TYPE_IXFR";
        }
        if (type == 56) {
            return "TYPE_AXFR";
        }
        if (type == 57) {
            return "TYPE_MAILA";
        }
        if (type == 58) {
            return "TYPE_MAILB";
        }
        return type == 59 ? "TYPE_ANY" : "null";
    }

    /**
     * Ordinals 1 to 6 are named; anything else gives the string "null".
     */
    public static String networkTypeName(int networkType) {
        if (networkType == 1) {
            return "NOT_REQUIRED";
        }
        if (networkType == 2) {
            return "CONNECTED";
        }
        if (networkType == 3) {
            return "UNMETERED";
        }
        if (networkType == 4) {
            return "NOT_ROAMING";
        }
        if (networkType == 5) {
            return "METERED";
        }
        return networkType == 6 ? "TEMPORARILY_UNMETERED" : "null";
    }

    /**
     * Ordinals 1 to 8 are named; anything else gives the string "null".
     */
    public static String anchorName(int gravity) {
        if (gravity == 1) {
            return "UNKNOWN";
        }
        if (gravity == 2) {
            return "HORIZONTAL_DIMENSION";
        }
        if (gravity == 3) {
            return "VERTICAL_DIMENSION";
        }
        if (gravity == 4) {
            return "LEFT";
        }
        if (gravity == 5) {
            return "RIGHT";
        }
        if (gravity == 6) {
            return "TOP";
        }
        if (gravity == 7) {
            return "BOTTOM";
        }
        return gravity == 8 ? "BASELINE" : "null";
    }

    /**
     * Returns a new array of the 59 values 1 through 59, the full range accepted by dnsTypeName
     * and toDnsTypeCode.
     */
    public static int[] dnsTypeOrdinals() {
        return IntStream.rangeClosed(1, 59).toArray();
    }

    /**
     * Returns a new array of 1 through 12, the range toDnsOpcode accepts.
     */
    public static int[] dnsOpcodeOrdinals() {
        return IntStream.rangeClosed(1, 12).toArray();
    }

    /**
     * state is a 1-based ordinal as in visibilityName: 1 removes v from its parent, and 2 to 4 set
     * VISIBLE, GONE or INVISIBLE. Values above 4 return without change, and 0 throws
     * NullPointerException.
     */
    public static final void applyVisibilityChange(int state, View v) {
        if (state == 0) {
            throw null;
        }
        // i is 0-based; for example, state 3 gives i 2, so v becomes GONE (8).
        int i = state - 1;
        if (i != 0) {
            int visibility;
            if (i == 1) {
                // Messages are written only when FragmentManager logging at VERBOSE level (2) is
                // enabled.
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + v + " to VISIBLE");
                }
                visibility = 0;
            } else if (i == 2) {
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + v + " to GONE");
                }
                visibility = 8;
            } else {
                if (i != 3) {
                    return;
                }
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + v + " to INVISIBLE");
                }
                visibility = 4;
            }
            v.setVisibility(visibility);
            return;
        }
        // A view with no parent is left as it is, and its visibility is not changed either.
        ViewGroup viewGroup = (ViewGroup) v.getParent();
        if (viewGroup != null) {
            if (FragmentManager.isLoggingEnabled(2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Removing view " + v + " from container " + viewGroup);
            }
            viewGroup.removeView(v);
        }
    }

    public static int effectiveVisibility(View view) {
        // A fully transparent view reports the INVISIBLE ordinal 4 even while VISIBLE; other cases
        // follow mapVisibility, so alpha 0 with GONE still gives 3, and an unknown visibility
        // throws.
        if (view.getAlpha() == 0.0F && view.getVisibility() == 0) {
            return 4;
        }
        return mapVisibility(view.getVisibility());
    }

    /**
     * Ordinals 1 to 4 give 128, 0, 192 and 64; any other value, 0 included, throws
     * NullPointerException.
     */
    public static int toFlagBits(int ordinal) {
        if (ordinal == 1) {
            return 128;
        } else if (ordinal == 2) {
            return 0;
        } else if (ordinal == 3) {
            return 192;
        } else {
            if (ordinal == 4) {
                return 64;
            }
            throw null;
        }
    }

    /**
     * Ordinals 2 to 5 give 1 to 4, lining up with CLASS_IN, CLASS_CS, CLASS_CH and CLASS_HS in
     * classNameOf, and ordinal 1 gives 65535; anything else throws NullPointerException.
     */
    public static int toClassCode(int ordinal) {
        if (ordinal == 1) {
            return 65535;
        } else if (ordinal == 2) {
            return 1;
        } else if (ordinal == 3) {
            return 2;
        } else if (ordinal == 4) {
            return 3;
        } else {
            if (ordinal == 5) {
                return 4;
            }
            throw null;
        }
    }

    /**
     * Ordinals 1 to 5 give 0 to 4, then 6 gives 254 and 7 gives 255; other values throw
     * NullPointerException.
     */
    public static int toRcodeFlag(int ordinal) {
        if (ordinal == 1) {
            return 0;
        } else if (ordinal == 2) {
            return 1;
        } else if (ordinal == 3) {
            return 2;
        } else if (ordinal == 4) {
            return 3;
        } else if (ordinal == 5) {
            return 4;
        } else if (ordinal == 6) {
            return 254;
        } else {
            if (ordinal == 7) {
                return 255;
            }
            throw null;
        }
    }

    /**
     * Ordinals 1 to 45 give n - 1, so 2 (TYPE_A) gives 1. Then 46 to 48 keep their value, 49 to 52
     * give 100 to 103, and 53 to 59 give 249 to 255. Other values throw NullPointerException.
     */
    public static int toDnsTypeCode(int ordinal) {
        if (ordinal == 1) {
            return 0;
        } else if (ordinal == 2) {
            return 1;
        } else if (ordinal == 3) {
            return 2;
        } else if (ordinal == 4) {
            return 3;
        } else if (ordinal == 5) {
            return 4;
        } else if (ordinal == 6) {
            return 5;
        } else {
            if (ordinal == 7) {
                return 6;
            }
            if (ordinal == 8) {
                return 7;
            }
            if (ordinal == 9) {
                return 8;
            }
            if (ordinal == 10) {
                return 9;
            }
            if (ordinal == 11) {
                return 10;
            }
            if (ordinal == 12) {
                return 11;
            }
            if (ordinal == 13) {
                return 12;
            }
            if (ordinal == 14) {
                return 13;
            }
            if (ordinal == 15) {
                return 14;
            }
            if (ordinal == 16) {
                return 15;
            }
            if (ordinal == 17) {
                return 16;
            }
            if (ordinal == 18) {
                return 17;
            }
            if (ordinal == 19) {
                return 18;
            }
            if (ordinal == 20) {
                return 19;
            }
            if (ordinal == 21) {
                return 20;
            }
            if (ordinal == 22) {
                return 21;
            }
            if (ordinal == 23) {
                return 22;
            }
            if (ordinal == 24) {
                return 23;
            }
            if (ordinal == 25) {
                return 24;
            }
            if (ordinal == 26) {
                return 25;
            }
            if (ordinal == 27) {
                return 26;
            }
            if (ordinal == 28) {
                return 27;
            }
            if (ordinal == 29) {
                return 28;
            }
            if (ordinal == 30) {
                return 29;
            }
            if (ordinal == 31) {
                return 30;
            }
            if (ordinal == 32) {
                return 31;
            }
            if (ordinal == 33) {
                return 32;
            }
            if (ordinal == 34) {
                return 33;
            }
            if (ordinal == 35) {
                return 34;
            }
            if (ordinal == 36) {
                return 35;
            }
            if (ordinal == 37) {
                return 36;
            }
            if (ordinal == 38) {
                return 37;
            }
            if (ordinal == 39) {
                return 38;
            }
            if (ordinal == 40) {
                return 39;
            }
            if (ordinal == 41) {
                return 40;
            }
            if (ordinal == 42) {
                return 41;
            }
            if (ordinal == 43) {
                return 42;
            }
            if (ordinal == 44) {
                return 43;
            }
            if (ordinal == 45) {
                return 44;
            }
            if (ordinal == 46) {
                return 46;
            }
            if (ordinal == 47) {
                return 47;
            }
            if (ordinal == 48) {
                return 48;
            }
            if (ordinal == 49) {
                return 100;
            }
            if (ordinal == 50) {
                return 101;
            }
            if (ordinal == 51) {
                return 102;
            }
            if (ordinal == 52) {
                return 103;
            }
            if (ordinal == 53) {
                return 249;
            }
            if (ordinal == 54) {
                return 250;
            }
            if (ordinal == 55) {
                return 251;
            }
            if (ordinal == 56) {
                return 252;
            }
            if (ordinal == 57) {
                return 253;
            }
            if (ordinal == 58) {
                return 254;
            }
            if (ordinal == 59) {
                return 255;
            }
            throw null;
        }
    }

    /**
     * Ordinal 1 gives 65535 and ordinals 2 to 12 give n - 2, so 12 gives 10; other values throw
     * NullPointerException.
     */
    public static int toDnsOpcode(int ordinal) {
        if (ordinal == 1) {
            return 65535;
        } else if (ordinal == 2) {
            return 0;
        } else if (ordinal == 3) {
            return 1;
        } else if (ordinal == 4) {
            return 2;
        } else if (ordinal == 5) {
            return 3;
        } else if (ordinal == 6) {
            return 4;
        } else if (ordinal == 7) {
            return 5;
        } else if (ordinal == 8) {
            return 6;
        } else if (ordinal == 9) {
            return 7;
        } else if (ordinal == 10) {
            return 8;
        } else if (ordinal == 11) {
            return 9;
        } else {
            if (ordinal == 12) {
                return 10;
            }
            throw null;
        }
    }

    /**
     * Scales the distance from pivot, then shifts it; for example, origin 10, pivot 4, scale 2 and
     * offset 1 give (6 × 2) + 1 = 13.
     */
    public static float scaleOffset(float origin, float pivot, float scale, float offset) {
        return ((origin - pivot) * scale) + offset;
    }

    /**
     * int addition wraps on overflow, so Integer.MAX_VALUE plus 1, 0 and 0 gives
     * Integer.MIN_VALUE.
     */
    public static int sumInts(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /**
     * Same pattern as getMainDispatcherFactories, with one new AndroidExceptionPreHandler.
     */
    public static Iterator getExceptionPreHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    /**
     * Throws NullPointerException without reading any argument.
     */
    public static void failWithClass(int code, int index, Class type) {
        throw null;
    }

    /**
     * Returns normally only for null; any non-null value throws ClassCastException.
     */
    public static void checkNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Throws NullPointerException whatever the arguments are.
     */
    public static void failWithArgs(Object value, int first, int second, int third) {
        throw null;
    }
}
