package acme;

import core.Session;
import util.JsonData;

/**
 * A "tls-alpn-01" {@link Challenge}.
 */
public final class TlsAlpn01Challenge extends KeyAuthChallenge {

    /**
     * Creates a new {@link TlsAlpn01Challenge}.
     *
     * @param session {@link Session} to use
     * @param data Input data, received from the server.
     */
    public TlsAlpn01Challenge(Session session, JsonData data) {
        super(session, data);
    }

    @Override
    public final boolean isValidType(String type) {
        // Only the exact string "tls-alpn-01" passes; anything else makes setJson throw
        // AuthorizationFailedException.
        return "tls-alpn-01".equals(type);
    }

}
