package acme;

import java.security.PublicKey;

import core.Session;
import errors.AuthorizationFailedException;
import jose.JwkException;
import jwk.PublicJwk;
import util.EncodingUtils;
import util.JsonData;

/**
 * Base for challenges answered with a key authorization built from the token and the session's
 * public key.
 */
public class KeyAuthChallenge extends Challenge {

    public KeyAuthChallenge(Session session, JsonData data) {
        super(session, data);
    }

    /**
     * The key authorization is computed as:
     * <p>
     * {@code token || '.' || base64url(thumbprint(publicKey))}
     *
     * @return Key authorization
     */
    public final String getKeyAuthorization() {
        // An invalid token throws AuthorizationFailedException here, before any key work is done.
        final String token = getToken();
        final PublicKey publicKey = getSession().keyPair.getPublic();

        byte[] pkDigest;
        try {
            pkDigest = PublicJwk.Factory.create(publicKey).thumbprint();
        } catch (JwkException ex) {
            // Key problems are rethrown unchecked, as IllegalArgumentException wrapping the
            // JwkException.
            throw new IllegalArgumentException("Bad public key", ex);
        }
        // E.g. token "abc" with a digest encoding to "XYZ" gives "abc.XYZ".
        return token + '.' + EncodingUtils.BASE64_URL.encodeToString(pkDigest);
    }

    /**
     * The token is read from the challenge data and checked with
     * {@link EncodingUtils#isValidToken(String)}.
     *
     * @return Challenge authentication token
     */
    public String getToken() {
        // Checked on every call, since setJson can replace the stored data.
        final String token = getJson().get("token").asString();
        if (!EncodingUtils.isValidToken(token)) {
            throw new AuthorizationFailedException("Invalid token: " + token);
        }
        return token;
    }

}
