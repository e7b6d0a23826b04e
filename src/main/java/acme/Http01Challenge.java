package acme;

import org.shredzone.acme4j.Login;
import org.shredzone.acme4j.toolbox.JSON;

/**
 * A "http-01" {@link Challenge}.
 */
public final class Http01Challenge extends KeyAuthChallenge {

    /**
     * Creates a new {@link Http01Challenge}.
     *
     * @param login {@link Login} to use
     * @param data Input data, received from the server.
     */
    public Http01Challenge(Login login, JSON data) {
        super(login, data);
    }

    @Override
    public final boolean isValidType(String type) {
        // Exact match on "http-01"; a null or other type gives false, so setJSON throws.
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
