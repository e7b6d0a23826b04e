package certs;

/**
 * Stand-in for the BouncyCastle class whose static state StateHolder reads before encoding (a
 * class-initialisation point R8 left behind); nothing sets it.
 */
public final class CertificateUtils {
    public static int state;
}
