package acme;

import java.security.PublicKey;

import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.lang.JoseException;
import org.shredzone.acme4j.Login;
import org.shredzone.acme4j.exception.AcmeProtocolException;
import org.shredzone.acme4j.toolbox.AcmeUtils;
import org.shredzone.acme4j.toolbox.JSON;

/**
 * Base for challenges answered with a key authorization built from the token and the session's
 * public key.
 */
public class KeyAuthChallenge extends Challenge {

    public KeyAuthChallenge(Login login, JSON data) {
        super(login, data);
    }

    /**
     * The key authorization is computed as:
     * <p>
     * {@code token || '.' || base64url(thumbprint(publicKey))}
     *
     * @return Key authorization
     */
    public final String getKeyAuthorization() {
        // An invalid token throws AcmeProtocolException here, before any key work is done.
        final String token = getToken();
        final PublicKey publicKey = getLogin().getKeyPair().getPublic();

        byte[] pkDigest;
        try {
            pkDigest = PublicJsonWebKey.Factory.newPublicJwk(publicKey).calculateThumbprint("SHA-256");
        } catch (JoseException ex) {
            // Key problems are rethrown unchecked, as IllegalArgumentException wrapping the
            // JoseException.
            throw new IllegalArgumentException("Bad public key", ex);
        }
        // E.g. token "abc" with a digest encoding to "XYZ" gives "abc.XYZ".
        return token + '.' + AcmeUtils.base64UrlEncode(pkDigest);
    }

    /**
     * The token is read from the challenge data and checked with
     * {@link AcmeUtils#isValidBase64Url(String)}.
     *
     * @return Challenge authentication token
     */
    public String getToken() {
        // Checked on every call, since setJSON can replace the stored data.
        final String token = getJSON().get("token").asString();
        if (!AcmeUtils.isValidBase64Url(token)) {
            throw new AcmeProtocolException("Invalid token: " + token);
        }
        return token;
    }

}
