package acme;

import core.Session;
import util.JsonData;

/**
 * A "dns-01" {@link Challenge}.
 */
public final class Dns01Challenge extends KeyAuthChallenge {

    /**
     * Creates a new {@link Dns01Challenge}.
     *
     * @param session  {@link Session} to use
     * @param data Input data, received from the server.
     */
    public Dns01Challenge(Session session, JsonData data) {
        super(session, data);
    }

    @Override
    public final boolean isValidType(String type) {
        // Exact, case-sensitive match; a null type gives false, so setJson throws.
        return "dns-01".equals(type);
    }

}
