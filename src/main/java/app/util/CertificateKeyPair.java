package app.util;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.security.auth.Destroyable;

/**
 * Certificate, key and alias must all be non-null at construction, otherwise
 * IllegalArgumentException.
 */
public final class CertificateKeyPair implements Destroyable {

	public X509Certificate certificate;
	public PrivateKey privateKey;
	public String alias;

	// Use this constructor for a single certificate and it's corresponding private key.
	public CertificateKeyPair(X509Certificate certificate, PrivateKey privateKey, String alias) {
		if ((certificate == null) || (privateKey == null)) {
			throw new IllegalArgumentException();
		} 
		this.certificate = certificate;
		this.privateKey = privateKey;
		if(alias == null)
			throw new IllegalArgumentException();
		this.alias = alias;
	}

	// Sets all attributes to null.
	@Override
	public final void destroy() {
		// Only the references are dropped here.
		certificate = null;
		privateKey = null;
		alias = null;
	}

	// Returns true if the certificate and the private key are null
	@Override
	public final boolean isDestroyed() {
		// The alias is ignored, so the pair counts as destroyed once the certificate and key are
		// both null.
		if (certificate == null && privateKey == null) {
			return true;
		} 
		return false;
	}
}
