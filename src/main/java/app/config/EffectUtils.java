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

/**
 * Static helpers for string building, name lookups and integer code maps. The lookup methods take
 * 1-based ordinals, so 0 is never a valid input for them.
 */
public final class EffectUtils {
    /**
     * Maps a View visibility constant to the ordinal used by visibilityName and
     * applyVisibilityChange: VISIBLE (0) gives 2, INVISIBLE (4) gives 4, GONE (8) gives 3. Any
     * other value throws IllegalArgumentException.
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
     * Returns the whole buffer, not just the appended text, and the builder keeps the appended
     * text.
     */
    public static String appendException(Exception e, StringBuilder sb) {
        sb.append(e.toString());
        return sb.toString();
    }

    public static String concatThree(String p0, String p1, String p2) {
        return new StringBuilder(p0).append(p1).append(p2).toString();
    }

    /**
     * The array's elements become the format arguments, formatted with the given locale.
     */
    public static String appendFormatted(Locale p0, String p1, Object[] p2, StringBuilder sb) {
        sb.append(String.format(p0, p1, p2));
        return sb.toString();
    }

    /**
     * The concatenation goes into sb, but the caller gets back a new builder seeded with p4.
     */
    public static StringBuilder appendConcatAndStart(String p0, String p1, String p2, StringBuilder sb, String p4) {
        sb.append(new StringBuilder(p0).append(p1).append(p2).toString());
        return new StringBuilder(p4);
    }

    public static StringBuilder appendAndStart(StringBuilder sb, String p1, String p2) {
        sb.append(p1);
        return new StringBuilder(p2);
    }

    /**
     * p0 is changed as well, and p3 receives all of p0, including anything p0 held before the
     * call.
     */
    public static StringBuilder appendTwiceAndStart(StringBuilder p0, String p1, String p2, StringBuilder p3, String p4) {
        p0.append(p1);
        p0.append(p2);
        p3.append(p0.toString());
        return new StringBuilder(p4);
    }

    /**
     * Resources.getString throws Resources.NotFoundException for an unknown id.
     */
    public static void appendResourceString(Resources p0, int p1, StringBuilder sb, String p3) {
        sb.append(p0.getString(p1));
        sb.append(p3);
    }

    public static void setFourStrings(b6.m_2 p0, String p1, String p2, String p3, String p4) {
        p0.n(p1);
        p0.n(p2);
        p0.n(p3);
        p0.n(p4);
    }

    /**
     * Logs at VERBOSE level, with p2 as the tag and p0 followed by p1.toString() as the message.
     */
    public static void logException(String p0, Exception p1, String p2) {
        Log.v(p2, new StringBuilder(p0).append(p1).toString());
    }

    /**
     * p0 keeps the appended text, and p3 gets all of p0's contents.
     */
    public static void appendPair(StringBuilder p0, String p1, String p2, StringBuilder p3) {
        p0.append(p1);
        p0.append(p2);
        p3.append(p0.toString());
    }

    public static void appendPairAndTail(StringBuilder p0, String p1, String p2, StringBuilder p3, String p4) {
        p0.append(p1);
        p0.append(p2);
        p3.append(p0.toString());
        p3.append(p4);
    }

    /**
     * Throws IndexOutOfBoundsException when index is out of range. A null element is appended as
     * "null".
     */
    public static void appendListItem(ArrayList arrayList, int index, StringBuilder sb, String p3) {
        sb.append(arrayList.get(index));
        sb.append(p3);
    }

    /**
     * Yields exactly one factory. Any Throwable raised while building it surfaces as
     * ServiceConfigurationError, the error type that ServiceLoader iteration reports.
     */
    public static Iterator getMainDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    /**
     * "throw null" always raises NullPointerException, so this method never returns.
     */
    public static void failNull(Object obj) {
        throw null;
    }

    /**
     * Out-of-range input, including 0, returns the literal string "null", not a null reference.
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
     * Ordinals 2 to 4 match mapVisibility's output. Ordinal 1 (REMOVED) has no View constant.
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
     * Accepts 1 to 7 and returns the string "null" otherwise. toClassCode converts only 1 to 5.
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
     * Accepts 1 to 59, the same ordinals that toDnsTypeCode takes.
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
     * The argument 59 equals the count of ordinals that dnsTypeName accepts.
     */
    public static int[] getCodes59() {
        return IntStream.rangeClosed(1, 59).toArray();
    }

    public static int[] getCodes12() {
        return IntStream.rangeClosed(1, 12).toArray();
    }

    /**
     * Ordinal 1 removes v from its parent, and ordinals 2, 3 and 4 set VISIBLE, GONE and
     * INVISIBLE. Messages are logged only when FragmentManager logging is enabled at level 2
     * (Log.VERBOSE).
     */
    public static final void applyVisibilityChange(int state, View v) {
        if (state == 0) {
            throw null;
        }
        // i is zero-based, so i == 0 is ordinal 1 (REMOVED).
        int i = state - 1;
        if (i != 0) {
            int visibility;
            if (i == 1) {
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
                // Ordinals above 4 return without touching v.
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
        // The cast throws ClassCastException if the parent is not a ViewGroup. A view with no
        // parent is left alone.
        ViewGroup viewGroup = (ViewGroup) v.getParent();
        if (viewGroup != null) {
            if (FragmentManager.isLoggingEnabled(2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Removing view " + v + " from container " + viewGroup);
            }
            viewGroup.removeView(v);
        }
    }

    /**
     * A VISIBLE view with alpha 0 reports ordinal 4, the same as INVISIBLE. A non-standard
     * visibility value throws via mapVisibility.
     */
    public static int effectiveVisibility(View p0) {
        if (p0.getAlpha() == 0.0F && p0.getVisibility() == 0) {
            return 4;
        }
        return mapVisibility(p0.getVisibility());
    }

    /**
     * The results use only the top two bits of a byte. 1 gives 128 (0x80), 3 gives 192
     * (0x80|0x40), 4 gives 64 and 2 gives 0. Other values throw NullPointerException.
     */
    public static int toFlagBits(int p0) {
        if (p0 == 1) {
            return 128;
        } else if (p0 == 2) {
            return 0;
        } else if (p0 == 3) {
            return 192;
        } else {
            if (p0 == 4) {
                return 64;
            }
            throw null;
        }
    }

    /**
     * 1 gives 65535 (0xFFFF), and 2 to 5 give n-1. Any other value, including 0, throws
     * NullPointerException.
     */
    public static int toClassCode(int p0) {
        if (p0 == 1) {
            return 65535;
        } else if (p0 == 2) {
            return 1;
        } else if (p0 == 3) {
            return 2;
        } else if (p0 == 4) {
            return 3;
        } else {
            if (p0 == 5) {
                return 4;
            }
            throw null;
        }
    }

    /**
     * 1 to 5 give n-1 (for example, 5 gives 4), 6 gives 254 and 7 gives 255. Anything else throws
     * NullPointerException.
     */
    public static int toRcodeFlag(int p0) {
        if (p0 == 1) {
            return 0;
        } else if (p0 == 2) {
            return 1;
        } else if (p0 == 3) {
            return 2;
        } else if (p0 == 4) {
            return 3;
        } else if (p0 == 5) {
            return 4;
        } else if (p0 == 6) {
            return 254;
        } else {
            if (p0 == 7) {
                return 255;
            }
            throw null;
        }
    }

    /**
     * Ordinals 1 to 45 give n-1 (45 gives 44), so no ordinal yields 45. Ordinals 46 to 48 give
     * themselves, 49 to 52 give 100 to 103, and 53 to 59 give 249 to 255. Anything else throws
     * NullPointerException.
     */
    public static int toDnsTypeCode(int p0) {
        if (p0 == 1) {
            return 0;
        } else if (p0 == 2) {
            return 1;
        } else if (p0 == 3) {
            return 2;
        } else if (p0 == 4) {
            return 3;
        } else if (p0 == 5) {
            return 4;
        } else if (p0 == 6) {
            return 5;
        } else {
            if (p0 == 7) {
                return 6;
            }
            if (p0 == 8) {
                return 7;
            }
            if (p0 == 9) {
                return 8;
            }
            if (p0 == 10) {
                return 9;
            }
            if (p0 == 11) {
                return 10;
            }
            if (p0 == 12) {
                return 11;
            }
            if (p0 == 13) {
                return 12;
            }
            if (p0 == 14) {
                return 13;
            }
            if (p0 == 15) {
                return 14;
            }
            if (p0 == 16) {
                return 15;
            }
            if (p0 == 17) {
                return 16;
            }
            if (p0 == 18) {
                return 17;
            }
            if (p0 == 19) {
                return 18;
            }
            if (p0 == 20) {
                return 19;
            }
            if (p0 == 21) {
                return 20;
            }
            if (p0 == 22) {
                return 21;
            }
            if (p0 == 23) {
                return 22;
            }
            if (p0 == 24) {
                return 23;
            }
            if (p0 == 25) {
                return 24;
            }
            if (p0 == 26) {
                return 25;
            }
            if (p0 == 27) {
                return 26;
            }
            if (p0 == 28) {
                return 27;
            }
            if (p0 == 29) {
                return 28;
            }
            if (p0 == 30) {
                return 29;
            }
            if (p0 == 31) {
                return 30;
            }
            if (p0 == 32) {
                return 31;
            }
            if (p0 == 33) {
                return 32;
            }
            if (p0 == 34) {
                return 33;
            }
            if (p0 == 35) {
                return 34;
            }
            if (p0 == 36) {
                return 35;
            }
            if (p0 == 37) {
                return 36;
            }
            if (p0 == 38) {
                return 37;
            }
            if (p0 == 39) {
                return 38;
            }
            if (p0 == 40) {
                return 39;
            }
            if (p0 == 41) {
                return 40;
            }
            if (p0 == 42) {
                return 41;
            }
            if (p0 == 43) {
                return 42;
            }
            if (p0 == 44) {
                return 43;
            }
            if (p0 == 45) {
                return 44;
            }
            if (p0 == 46) {
                return 46;
            }
            if (p0 == 47) {
                return 47;
            }
            if (p0 == 48) {
                return 48;
            }
            if (p0 == 49) {
                return 100;
            }
            if (p0 == 50) {
                return 101;
            }
            if (p0 == 51) {
                return 102;
            }
            if (p0 == 52) {
                return 103;
            }
            if (p0 == 53) {
                return 249;
            }
            if (p0 == 54) {
                return 250;
            }
            if (p0 == 55) {
                return 251;
            }
            if (p0 == 56) {
                return 252;
            }
            if (p0 == 57) {
                return 253;
            }
            if (p0 == 58) {
                return 254;
            }
            if (p0 == 59) {
                return 255;
            }
            throw null;
        }
    }

    /**
     * 1 gives 65535, and 2 to 12 give n-2 (for example, 12 gives 10). Anything else throws
     * NullPointerException.
     */
    public static int toDnsOpcode(int p0) {
        if (p0 == 1) {
            return 65535;
        } else if (p0 == 2) {
            return 0;
        } else if (p0 == 3) {
            return 1;
        } else if (p0 == 4) {
            return 2;
        } else if (p0 == 5) {
            return 3;
        } else if (p0 == 6) {
            return 4;
        } else if (p0 == 7) {
            return 5;
        } else if (p0 == 8) {
            return 6;
        } else if (p0 == 9) {
            return 7;
        } else if (p0 == 10) {
            return 8;
        } else if (p0 == 11) {
            return 9;
        } else {
            if (p0 == 12) {
                return 10;
            }
            throw null;
        }
    }

    /**
     * Scales the distance from pivot, then shifts it. For example, origin 10, pivot 4, scale 2 and
     * offset 1 give (10-4)*2+1 = 13.
     */
    public static float scaleOffset(float origin, float pivot, float scale, float offset) {
        return ((origin - pivot) * scale) + offset;
    }

    /**
     * Int overflow wraps silently.
     */
    public static int sumInts(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static Iterator getExceptionPreHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    public static void failWithClass(int p0, int p1, Class p2) {
        throw null;
    }

    /**
     * Passes only for null. Any non-null argument throws ClassCastException.
     */
    public static void checkNull(Object obj) {
        if (obj != null) {
            throw new ClassCastException();
        }
    }

    public static void failWithArgs(Object p0, int p1, int p2, int p3) {
        throw null;
    }
}
