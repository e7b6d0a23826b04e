package certificate;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.Time;

/**
 * Stand-in for BouncyCastle's V3TBSCertificateGenerator, whose fields StateHolder sets and reads
 * directly (BouncyCastle keeps them private): the version is v3, [0] EXPLICIT INTEGER 2.
 */
public final class CertificateBodyBuilder {
    public ASN1Object version = new DERTaggedObject(true, 0, new ASN1Integer(BigInteger.valueOf(2)));
    public ASN1Integer serialNumber;
    public AlgorithmIdentifier signature;
    public X500Name issuer;
    public Time startDate;
    public Time endDate;
    public X500Name subject;
    public SubjectPublicKeyInfo publicKeyInfo;
    public Extensions extensions;
    /**
     * Unlike BouncyCastle, where setting the extensions marks a critical subject alternative name,
     * this flag changes only when assigned directly.
     */
    public boolean altNameCritical;
}
