/*
 * Static one-call wrappers around platform and library APIs. Each method forwards its arguments or
 * fixed values and keeps no state.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.icu.util.TimeZone;
import android.view.DragEvent;
import android.view.PointerIcon;

import java.util.stream.Collector;
import java.util.stream.Collectors;

import javax.net.ssl.SSLParameters;

public final class PlatformUtils {
    public static Collector ipCollector() {
        return Collectors.joining(",IP=", ",IP=", "");
    }

    public static TimeZone utcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static PointerIcon systemPointerIcon(Context ctx) {
        return PointerIcon.getSystemIcon(ctx, PointerIcon.TYPE_HAND);
    }

    public static Collector dnsCollector() {
        // Joins in the same way as ipCollector, but with ",DNS=" as the prefix and delimiter,
        // giving ",DNS=" for an empty stream.
        return Collectors.joining(",DNS=", ",DNS=", "");
    }

    public static void requestDragPermissions(Activity act, DragEvent ev) {
        act.requestDragAndDropPermissions(ev);
    }

    public static void useHttpsEndpointCheck(SSLParameters sslParams) {
        // Makes the TLS handshake check the server's host name against its certificate, following
        // the HTTPS rules.
        sslParams.setEndpointIdentificationAlgorithm("HTTPS");
    }
}
