package acme;

import core.Session;
import util.JsonData;

/**
 * A "http-01" {@link Challenge}.
 */
public final class Http01Challenge extends KeyAuthChallenge {

    /**
     * Creates a new {@link Http01Challenge}.
     *
     * @param session {@link Session} to use
     * @param data Input data, received from the server.
     */
    public Http01Challenge(Session session, JsonData data) {
        super(session, data);
    }

    @Override
    public final boolean isValidType(String type) {
        // Exact match on "http-01"; a null or other type gives false, so setJson throws.
        return "http-01".equals(type);
    }

    /**
     * Returns the token as read from the challenge data.
     *
     * @return Challenge authentication token
     */
    @Override
    public final String getToken() {
        // Only delegates, so the superclass's token validity check still applies.
        return super.getToken();
    }

}
