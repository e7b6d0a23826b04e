/*
 * A holder whose int kind decides how two untyped slots, first and second, are set up and read.
 * Different methods treat the pair differently: a lock plus a map from WorkGenerationalId to
 * StartStopToken, an asset pack manager plus a Bundle or a list of pack names for get(), a name
 * style plus a Vector of RDNs, a Hashtable plus a Vector of extension OIDs, or a certificate body
 * builder plus a nested kind-10 holder. Methods cast the slots without checks, so each works only
 * on a holder built the matching way.
 */
package app.db;

import android.content.Intent;
import android.os.Bundle;

import app.splitinstall.DelegatingSplitInstallService;
import app.splitinstall.PasswordCipher;

import androidx.work.impl.StartStopToken;
import androidx.work.impl.model.WorkGenerationalId;

import certificate.CertificateBodyBuilder;

import certs.CertificateUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameStyle;
import org.bouncycastle.asn1.x500.style.AbstractX500NameStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.operator.ContentSigner;

import errors.SplitInstallErrors;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.ReferenceQueue;
import java.math.BigInteger;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import jobs.StaleUpdateTask;

import net.NetDefaults;

import tasks.PendingRequest;

import assetpacks.AssetPackStateManager;
import assetpacks.ChunkInfo;
import assetpacks.FlagHolder;
import assetpacks.PackDownloadService;
import assetpacks.PackInfo;
import assetpacks.SessionEntry;
import assetpacks.ValueSupplier;

import common.Provider;
import common.ProviderHolder;
import common.WorkTracker;

public final class StateHolder implements ValueSupplier, Provider {
    /**
     * Read by get() and the int constructor; the X500 and certificate constructors set it to 9 and
     * 11.
     */
    public int kind;
    /**
     * Meaning follows kind and the constructor used; calling a method on a holder of another shape
     * fails with ClassCastException or NullPointerException.
     */
    public Object first;
    public Object second;

    public StateHolder(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Removes and returns the token for id, or null when id has none; like every token method it
     * synchronizes on first and uses second as the map.
     */
    public final StartStopToken remove(WorkGenerationalId id) {
        StartStopToken token;
        Intrinsics.checkNotNullParameter(id, "id");
        synchronized (this.first) {
            token = (StartStopToken) ((Map) this.second).remove(id);
        }
        return token;
    }

    /**
     * Keeps one token per id: the first request creates and stores it, and later calls for an
     * equal id get the same instance until remove drops it. Lookup and insert share one
     * synchronized block, so concurrent callers cannot each store a different token for one id.
     */
    public final StartStopToken getOrCreate(WorkGenerationalId id) {
        StartStopToken token;
        synchronized (this.first) {
            Map map = (Map) this.second;
            StartStopToken existing = (StartStopToken) map.get(id);
            if (existing == null) {
                existing = new StartStopToken(id);
                map.put(id, existing);
            }
            token = existing;
        }
        return token;
    }

    /**
     * Kind 3 merges a session update from a Bundle and returns TRUE or FALSE, kind 4 returns the
     * newest session per requested pack, and any other kind returns the value of the Provider in
     * second.
     */
    @Override
    public final Object get() {
        boolean finished = false;
        switch (this.kind) {
            case 3:
                AssetPackStateManager assetPackStateManager = (AssetPackStateManager) this.first;
                Bundle bundle = (Bundle) this.second;
                assetPackStateManager.getClass();
                // Bundle.getInt yields 0 for a missing key, so an update without a session id
                // returns FALSE and stores nothing.
                int sessionId = bundle.getInt("session_id");
                if (sessionId == 0) {
                    return Boolean.FALSE;
                }
                // A known session is updated in place; an unknown one is built from the bundle and
                // stored under its id.
                if (assetPackStateManager.sessions.containsKey(Integer.valueOf(sessionId))) {
                    SessionEntry session = assetPackStateManager.getSession(sessionId);
                    PackInfo packInfo = session.packInfo;
                    int status = bundle.getInt(PasswordCipher.packKey("status", packInfo.name));
                    // If isStaleStatus flags the incoming status, the stored status is kept and
                    // only the download service is told, chosen by the stored status: 4 calls
                    // notifyPackDone, 5 notifySessionEnded, 6 removePacks with a one-name list,
                    // and any other status sends nothing.
                    if (PasswordCipher.isStaleStatus(packInfo.status, status)) {
                        AssetPackStateManager.logger.log("Found stale update for session %s with status %d.", new Object[]{Integer.valueOf(sessionId), Integer.valueOf(packInfo.status)});
                        int previousStatus = packInfo.status;
                        String packName = packInfo.name;
                        ProviderHolder providerHolder = assetPackStateManager.downloadServiceProvider;
                        if (previousStatus == 4) {
                            ((PackDownloadService) providerHolder.get()).notifyPackDone(packName, sessionId);
                        } else if (previousStatus == 5) {
                            ((PackDownloadService) providerHolder.get()).notifySessionEnded(sessionId);
                        } else if (previousStatus == 6) {
                            List<String> packNames = Arrays.asList(new String[]{packName});
                            PackDownloadService packDownloadService = (PackDownloadService) providerHolder.get();
                            packDownloadService.removePacks(packNames);
                        }
                    } else {
                        // Otherwise the incoming status replaces the stored one; 4, 5 and 6 count
                        // as finished and pass a StaleUpdateTask to execute plus call
                        // onPackUpdated, while any other status only refreshes chunk flags.
                        packInfo.status = status;
                        if (status == 5 || status == 6 || status == 4) {
                            finished = true;
                        }
                        if (finished) {
                            assetPackStateManager.execute(new StaleUpdateTask(assetPackStateManager, sessionId));
                            assetPackStateManager.packCallback.onPackUpdated(packInfo.name);
                        } else {
                            // Entry i of a chunk's chunk_intents list maps to chunkStates entry i;
                            // a flag becomes true only when that intent and its data are non-null,
                            // and this loop never clears a flag. Example: intents [with data,
                            // null, without data] set only flag 0.
                            Iterator it = packInfo.chunks.iterator();
                            while (it.hasNext()) {
                                ChunkInfo chunkInfo = (ChunkInfo) it.next();
                                List<Intent> chunkIntents = bundle.getParcelableArrayList(PasswordCipher.chunkKey("chunk_intents", packInfo.name, chunkInfo.sliceId));
                                if (chunkIntents != null) {
                                    for (int index = 0; index < chunkIntents.size(); index++) {
                                        if (!(chunkIntents.get(index) == null || chunkIntents.get(index).getData() == null)) {
                                            ((FlagHolder) chunkInfo.chunkStates.get(index)).value = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // New session: absent numbers read as 0 and absent slice ids give a pack with
                    // no chunks.
                    String packName = AssetPackStateManager.getPackName(bundle);
                    long packVersion = bundle.getLong(PasswordCipher.packKey("pack_version", packName));
                    String versionTag = bundle.getString(PasswordCipher.packKey("pack_version_tag", packName), "");
                    int packStatus = bundle.getInt(PasswordCipher.packKey("status", packName));
                    long totalBytes = bundle.getLong(PasswordCipher.packKey("total_bytes_to_download", packName));
                    List<String> sliceIds = bundle.getStringArrayList(PasswordCipher.packKey("slice_ids", packName));
                    if (sliceIds == null) {
                        sliceIds = Collections.emptyList();
                    }
                    ArrayList chunks = new ArrayList();
                    for (String sliceId : sliceIds) {
                        List<Intent> chunkIntents = bundle.getParcelableArrayList(PasswordCipher.chunkKey("chunk_intents", packName, sliceId));
                        ArrayList chunkStates = new ArrayList();
                        // A slice with no intent list gets no flags; otherwise one flag per
                        // intent, true where the intent is non-null.
                        if (chunkIntents == null) {
                            chunkIntents = Collections.emptyList();
                        }
                        for (Intent intent : chunkIntents) {
                            chunkStates.add(new FlagHolder(intent != null));
                        }
                        String sha256 = bundle.getString(PasswordCipher.chunkKey("uncompressed_hash_sha256", packName, sliceId));
                        long uncompressedSize = bundle.getLong(PasswordCipher.chunkKey("uncompressed_size", packName, sliceId));
                        int patchFormat = bundle.getInt(PasswordCipher.chunkKey("patch_format", packName, sliceId), 0);
                        // A non-zero patch_format is stored with compression format 0, and
                        // compression_format is read only when patch_format is 0 or absent.
                        // Example: patch_format 2 gives (..., 0, 2); patch_format 0 with
                        // compression_format 1 gives (..., 1, 0).
                        chunks.add(patchFormat != 0 ? new ChunkInfo(sliceId, sha256, uncompressedSize, chunkStates, 0, patchFormat) : new ChunkInfo(sliceId, sha256, uncompressedSize, chunkStates, bundle.getInt(PasswordCipher.chunkKey("compression_format", packName, sliceId), 0), 0));
                    }
                    assetPackStateManager.sessions.put(Integer.valueOf(sessionId), new SessionEntry(sessionId, bundle.getInt("app_version_code"), new PackInfo(packName, packVersion, packStatus, totalBytes, chunks, versionTag)));
                }
                return Boolean.TRUE;
            case 4:
                AssetPackStateManager assetPackStateManager2 = (AssetPackStateManager) this.first;
                List<String> list = (List) this.second;
                assetPackStateManager2.getClass();
                HashMap hashMap = new HashMap();
                // Keeps, per requested pack name, the session with the highest id; names with no
                // session are absent from the map. Example: sessions 3 and 7 for one pack leave
                // session 7.
                for (SessionEntry sessionEntry : (Collection<SessionEntry>) assetPackStateManager2.sessions.values()) {
                    String packName = sessionEntry.packInfo.name;
                    if (list.contains(packName)) {
                        SessionEntry latest = (SessionEntry) hashMap.get(packName);
                        // With no entry yet the comparison uses -1, so the first match is stored
                        // unless its id is -1 or lower.
                        if ((latest != null ? latest.sessionId : -1) < sessionEntry.sessionId) {
                            hashMap.put(packName, sessionEntry);
                        }
                    }
                }
                return hashMap;
            default:
                // second must hold a Provider; its value goes through PasswordCipher.checkNotNull
                // before being returned.
                DelegatingSplitInstallService delegatingSplitInstallService = (DelegatingSplitInstallService) ((Provider) this.second).get();
                PasswordCipher.checkNotNull(delegatingSplitInstallService);
                return delegatingSplitInstallService;
        }
    }

    /**
     * first is passed on unchecked as the Integer; a map never set in second fails with
     * IllegalStateException.
     */
    public final SplitInstallErrors build() {
        Map map = (Map) this.second;
        if (map == null) {
            throw new IllegalStateException("Property \"splitInstallErrorCodeByModule\" has not been set");
        }
        // Collections.unmodifiableMap gives a read-only view, not a copy, so later changes to the
        // original map still show in the result.
        Map unmodifiable = Collections.unmodifiableMap(map);
        if (unmodifiable == null) {
            throw new NullPointerException("Null splitInstallErrorCodeByModule");
        }
        this.second = unmodifiable;
        return new SplitInstallErrors((Integer) this.first, (Map) this.second);
    }

    /**
     * Removes the request in second from the tracker in first while holding workTracker.lock.
     */
    public final void removeWorkRequest() {
        WorkTracker workTracker = (WorkTracker) this.first;
        PendingRequest request = (PendingRequest) this.second;
        synchronized (workTracker.lock) {
            workTracker.pendingRequests.remove(request);
        }
    }

    /**
     * Removes every token whose id has this workSpecId, whatever its generation, and returns them
     * in the map's iteration order; the list is empty when none match.
     */
    public final List removeByWorkSpecId(String workSpecId) {
        List list;
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        synchronized (this.first) {
            Map map = (Map) this.second;
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (Intrinsics.areEqual(((WorkGenerationalId) entry.getKey()).getWorkSpecId(), workSpecId)) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            // Matches are removed in a second pass because removing from the map while iterating
            // its entrySet would throw ConcurrentModificationException.
            for (WorkGenerationalId id : (Set<WorkGenerationalId>) linkedHashMap.keySet()) {
                ((Map) this.second).remove(id);
            }
            list = CollectionsKt.toList(linkedHashMap.values());
        }
        return list;
    }

    /**
     * Converts the string through the style in first and appends one single-valued RDN;
     * buildContainer keeps this insertion order.
     */
    public final void addValueExtension(ASN1ObjectIdentifier oid, String value) {
        ASN1Encodable encoded = ((X500NameStyle) this.first).stringToValue(oid, value);
        ((Vector) this.second).addElement(new RDN(oid, encoded));
    }

    /**
     * Copies the collected RDNs in insertion order into an X500Name with the same style; with none
     * added the name has no RDNs.
     */
    public final X500Name buildContainer() {
        Vector vector = (Vector) this.second;
        int size = vector.size();
        RDN[] components = new RDN[size];
        for (int i = 0; i != size; i++) {
            components[i] = (RDN) ((Vector) this.second).elementAt(i);
        }
        return new X500Name((X500NameStyle) this.first, components);
    }

    /**
     * Looks up each OID recorded by addExtension in the Hashtable, so extensions come out in the
     * order they were added.
     */
    public final Extensions buildExtensions() {
        Extension[] extensions = new Extension[((Vector) this.second).size()];
        for (int i = 0; i != ((Vector) this.second).size(); i++) {
            extensions[i] = (Extension) ((Hashtable) this.first).get(((Vector) this.second).elementAt(i));
        }
        return new Extensions(extensions);
    }

    public final boolean contains(WorkGenerationalId id) {
        boolean containsKey;
        synchronized (this.first) {
            containsKey = ((Map) this.second).containsKey(id);
        }
        return containsKey;
    }

    /**
     * DER-encodes the value and stores it inside an octet string as an Extension. Each OID may be
     * added once; a repeat throws IllegalArgumentException and leaves both collections unchanged,
     * and an encoding IOException propagates before anything is stored.
     */
    public final void addExtension(ASN1ObjectIdentifier oid, boolean critical, ASN1Object value) throws IOException {
        byte[] encoded = value.toASN1Primitive().getEncoded("DER");
        Hashtable hashtable = (Hashtable) this.first;
        if (!hashtable.containsKey(oid)) {
            ((Vector) this.second).addElement(oid);
            hashtable.put(oid, new Extension(oid, critical, new DEROctetString(encoded)));
            return;
        }
        throw new IllegalArgumentException("extension " + oid + " already added");
    }

    /**
     * second must be the kind-10 holder made by the certificate constructor; an encoding failure
     * becomes CertIOException carrying the original message and cause.
     */
    public final void addCertificateExtension(ASN1ObjectIdentifier oid, boolean critical, ASN1Object value) throws CertIOException {
        StateHolder extensions = (StateHolder) this.second;
        int state = CertificateUtils.state;
        try {
            // keeps the IOException handler below reachable
            if (false) {
                throw (IOException) null;
            }
            extensions.addExtension(oid, critical, value);
        } catch (IOException e) {
            throw new CertIOException("cannot encode extension: " + e.getMessage(), e);
        }
    }

    /**
     * Takes the signature algorithm from signer, attaches any collected extensions, checks
     * required fields, assembles the to-be-signed body, signs its DER encoding and wraps body,
     * algorithm and signature into an X509CertificateHolder.
     */
    public final X509CertificateHolder generateCertificate(ContentSigner signer) {
        CertificateBodyBuilder builder = (CertificateBodyBuilder) this.first;
        AlgorithmIdentifier algorithm = signer.getAlgorithmIdentifier();
        builder.signature = algorithm;
        // The builder's extensions field is set only when at least one extension was added.
        if (!((Vector) ((StateHolder) this.second).second).isEmpty()) {
            CertificateBodyBuilder extensionBuilder = (CertificateBodyBuilder) this.first;
            Extensions extensions = ((StateHolder) this.second).buildExtensions();
            extensionBuilder.extensions = extensions;
            ASN1ObjectIdentifier altNameId = Extension.subjectAlternativeName;
            Extension altName = extensions.getExtension(altNameId);
            // A critical subjectAlternativeName sets altNameCritical, which lets the check below
            // accept a null subject; nothing here sets it back to false.
            if (altName != null && altName.isCritical()) {
                extensionBuilder.altNameCritical = true;
            }
        }
        CertificateBodyBuilder fields = (CertificateBodyBuilder) this.first;
        // Serial number, signature algorithm, issuer, both dates and public key info are required;
        // subject may be null only with altNameCritical set.
        if (fields.serialNumber == null || fields.signature == null || fields.issuer == null || fields.startDate == null || fields.endDate == null || (fields.subject == null && !fields.altNameCritical) || fields.publicKeyInfo == null) {
            throw new IllegalStateException("not all mandatory fields set in V3 TBScertificate generator");
        }
        // Elements go in TBSCertificate order: version, serial, algorithm, issuer, validity
        // sequence of start then end, subject, public key info, then extensions.
        ASN1EncodableVector body = new ASN1EncodableVector(12);
        body.add(fields.version);
        body.add(fields.serialNumber);
        body.add(fields.signature);
        body.add(fields.issuer);
        ASN1EncodableVector validity = new ASN1EncodableVector(12);
        validity.add(fields.startDate);
        validity.add(fields.endDate);
        body.add(new DERSequence(validity));
        ASN1Object subject = fields.subject;
        // A null subject is written as an empty sequence so later fields keep their positions.
        if (subject == null) {
            subject = new DERSequence();
        }
        body.add(subject);
        body.add(fields.publicKeyInfo);
        Extensions certificateExtensions = fields.extensions;
        // Extensions are explicitly tagged [3] and left out when absent.
        if (certificateExtensions != null) {
            body.add(new DERTaggedObject(true, 3, certificateExtensions));
        }
        DERSequence bodySequence = new DERSequence(body);
        TBSCertificate certificateBody;
        if ((Object) bodySequence instanceof TBSCertificate) {
            certificateBody = (TBSCertificate) (Object) bodySequence;
        } else {
            // TBSCertificate.getInstance parses the assembled sequence into that type for encoding
            // and embedding.
            ASN1Sequence sequence = ASN1Sequence.getInstance(bodySequence);
            certificateBody = TBSCertificate.getInstance(sequence);
        }
        int state = CertificateUtils.state;
        try {
            // The body's DER bytes go to the signer's stream, which is closed before getSignature
            // is called.
            OutputStream output = signer.getOutputStream();
            ASN1OutputStream.create(output, ASN1Encoding.DER).writeObject(certificateBody);
            output.close();
            byte[] signature = signer.getSignature();
            ASN1EncodableVector certificate = new ASN1EncodableVector(12);
            certificate.add(certificateBody);
            certificate.add(algorithm);
            certificate.add(new DERBitString(signature));
            Certificate structure = Certificate.getInstance(new DERSequence(certificate));
            return new X509CertificateHolder(structure);
        } catch (IOException e) {
            // Any IOException from encoding or signing becomes IllegalStateException without the
            // original cause.
            throw new IllegalStateException("cannot produce certificate signature");
        }
    }

    /**
     * Kind 2 gets a ConcurrentHashMap and a ReferenceQueue, 6 leaves both slots null, 8 gets
     * Proxy.NO_PROXY and NetDefaults.defaults(), 10 a Hashtable and Vector for extensions, 12 a
     * byte lookup table, and any other kind a lock object and a LinkedHashMap for the token
     * methods.
     */
    public StateHolder(int kind) {
        this.kind = kind;
        if (kind == 2) {
            this.first = new ConcurrentHashMap(16, 0.75f, 10);
            this.second = new ReferenceQueue();
        } else if (kind == 6) {
        } else {
            if (kind == 8) {
                this.first = Proxy.NO_PROXY;
                this.second = NetDefaults.defaults();
            } else if (kind == 10) {
                this.first = new Hashtable();
                this.second = new Vector();
            } else if (kind != 12) {
                this.first = new Object();
                this.second = new LinkedHashMap();
            } else {
                // first keeps the 16 source bytes; second becomes a 128-slot reverse table indexed
                // by byte value, with -1 in every slot not filled below.
                byte[] digits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
                this.first = digits;
                this.second = new byte[128];
                int i = 0;
                while (true) {
                    byte[] table = (byte[]) this.second;
                    if (i >= table.length) {
                        break;
                    }
                    table[i] = -1;
                    i++;
                }
                // Each source byte's slot gets that byte's position; for example first[3] is 51,
                // so slot 51 holds 3.
                for (int digit = 0; digit < digits.length; digit++) {
                    ((byte[]) this.second)[digits[digit]] = (byte) digit;
                }
                byte[] lookup = (byte[]) this.second;
                // Slots 65 to 70 copy the positions stored at slots 97 to 102, so each pair
                // resolves alike; for example slot 65 gets the 10 stored at slot 97.
                lookup[65] = lookup[97];
                lookup[66] = lookup[98];
                lookup[67] = lookup[99];
                lookup[68] = lookup[100];
                lookup[69] = lookup[101];
                lookup[70] = lookup[102];
            }
        }
    }

    /**
     * True for exactly four char values, 10, 13, 9 and space; any other char, including others
     * Character.isWhitespace accepts, gives false.
     */
    public static boolean isWhitespace(char ch) {
        return ch == 10 || ch == 13 || ch == 9 || ch == ' ';
    }

    /**
     * Kind 9: a name style with an empty RDN Vector for addValueExtension and buildContainer.
     */
    public StateHolder(AbstractX500NameStyle style) {
        this.kind = 9;
        this.first = style;
        this.second = new Vector();
    }

    public StateHolder(X500Name issuer, BigInteger serialNumber, Date startDate, Date endDate, X500Name subject, SubjectPublicKeyInfo publicKeyInfo) {
        this(issuer, serialNumber, new Time(startDate), new Time(endDate), subject, publicKeyInfo);
    }

    /**
     * Kind 11: first is a body builder seeded with these values, the serial wrapped as
     * ASN1Integer, and second a fresh kind-10 holder collecting extensions. subject may be null
     * here, but generateCertificate then needs a critical subjectAlternativeName.
     */
    public StateHolder(X500Name issuer, BigInteger serialNumber, Time startDate, Time endDate, X500Name subject, SubjectPublicKeyInfo publicKeyInfo) {
        this.kind = 11;
        CertificateBodyBuilder builder = new CertificateBodyBuilder();
        builder.serialNumber = new ASN1Integer(serialNumber);
        builder.issuer = issuer;
        builder.startDate = startDate;
        builder.endDate = endDate;
        builder.subject = subject;
        builder.publicKeyInfo = publicKeyInfo;
        this.first = builder;
        this.second = new StateHolder(10);
    }
}
