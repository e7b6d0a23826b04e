package net;

import org.shredzone.acme4j.connector.NetworkSettings;

/** Stand-in for the ACME client's network defaults: acme4j's default timeout. */
public final class NetDefaults {
    public static Object defaults() {
        return new NetworkSettings().getTimeout();
    }
}
