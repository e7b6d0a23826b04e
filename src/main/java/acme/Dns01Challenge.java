package acme;

import org.shredzone.acme4j.Login;
import org.shredzone.acme4j.toolbox.JSON;

/**
 * A "dns-01" {@link Challenge}.
 */
public final class Dns01Challenge extends KeyAuthChallenge {

    /**
     * Creates a new {@link Dns01Challenge}.
     *
     * @param login {@link Login} to use
     * @param data Input data, received from the server.
     */
    public Dns01Challenge(Login login, JSON data) {
        super(login, data);
    }

    @Override
    public final boolean isValidType(String type) {
        // Exact, case-sensitive match; a null type gives false, so setJSON throws.
        return "dns-01".equals(type);
    }

}
