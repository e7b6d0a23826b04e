package acme;

import org.shredzone.acme4j.Login;
import org.shredzone.acme4j.toolbox.JSON;

/**
 * A "tls-alpn-01" {@link Challenge}.
 */
public final class TlsAlpn01Challenge extends KeyAuthChallenge {

    /**
     * Creates a new {@link TlsAlpn01Challenge}.
     *
     * @param login {@link Login} to use
     * @param data Input data, received from the server.
     */
    public TlsAlpn01Challenge(Login login, JSON data) {
        super(login, data);
    }

    @Override
    public final boolean isValidType(String type) {
        // Only the exact string "tls-alpn-01" passes; anything else makes setJSON throw
        // AcmeProtocolException.
        return "tls-alpn-01".equals(type);
    }

}
