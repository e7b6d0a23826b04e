/*
 * Obtains a TLS certificate for the configured domain from an ACME certificate authority with
 * acme4j, running as an Android service. onStartCommand copies settings into static fields, checks
 * whether the domain is already listed, and queues requestCertificate on a shared executor. That
 * worker loads or creates the account and domain RSA keys, places an order, and passes each
 * authorization to solveChallenge. It then finalizes the order with a CSR, polls it, and writes
 * the chain and each certificate to dated and undated files, then updates the date and domain
 * lists and the database. The static fields are the state shared between the start call and the
 * worker, and the outcome goes to a remote messenger unless a 9999 message has cleared it.
 */
package com.lorvivan.exportitweb.activity;

import app.config.AppSettings;
import app.config.ConfigDatabase;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.CopyOption;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import helpers.StringUtils;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.shredzone.acme4j.Account;
import org.shredzone.acme4j.AccountBuilder;
import org.shredzone.acme4j.Authorization;
import org.shredzone.acme4j.Certificate;
import org.shredzone.acme4j.Order;
import org.shredzone.acme4j.Session;
import org.shredzone.acme4j.Status;
import org.shredzone.acme4j.challenge.Dns01Challenge;
import org.shredzone.acme4j.challenge.Http01Challenge;
import org.shredzone.acme4j.challenge.TokenChallenge;
import org.shredzone.acme4j.exception.AcmeException;
import org.shredzone.acme4j.exception.AcmeProtocolException;
import org.shredzone.acme4j.toolbox.AcmeUtils;
import org.shredzone.acme4j.util.CSRBuilder;
import org.shredzone.acme4j.util.CertificateUtils;
import org.shredzone.acme4j.util.KeyPairUtils;

import compat.FileOps;

public class GetCertificateForDomain extends Service {

    /**
     * Handles messages sent to localMessenger. Only what 9999 is acted on: it clears the static
     * remoteMessenger so the worker sends no result message, and every other code is ignored.
     */
    public final class MessageHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            if (message.what != 9999) {
                return;
            }
            GetCertificateForDomain.remoteMessenger = null;
        }
    }

    public static final ThreadPoolExecutor executor;
    /**
     * Static, so one receiver serves every instance: set from the MESSENGER extra on each start
     * and read once by the worker when it finishes; while null, no result is sent.
     */
    public static Messenger remoteMessenger;
    /**
     * Created per instance in the constructor around a MessageHandler, so messages sent through it
     * reach handleMessage.
     */
    public final Messenger localMessenger;

    public static String exportDir = "/mnt/sdcard/exportit"; // default value
    /**
     * Appended to exportDir for every key, CSR and certificate path, so all files of a run share
     * one directory.
     */
    public String savedFilesDir = "/saved_files";
    public AppSettings settings = null;

    /**
     * Static and shared by every run: the two key files are set by the worker before
     * requestCertificate, and the CSR and certificate files are set inside it before use.
     */
    public  static File accountKeyFile = null;
    public  static File domainKeyFile = null;
    public  static File csrFile = null;
    public  static File domainChainFile = null; // includes domain/intermediate/root certificate
    public  static File domainCertFile = null;
    public  static File intermediateCertFile = null;
    public  static File rootCertFile = null;

    public static String dateStrUnderscored = "";

    public Context context;

    public static final int challengeType;

    /**
     * Refreshed from AppSettings on each start before the worker is queued, so a run uses the
     * values current at its start.
     */
    public  static String domain = "";
    public  static String email = "";
    public  static String accountName = "";
    public  static String accountSecret = "";
    public  static String certDirName = "SiteCertificates";
    public  static String certDate = "2023001";
    /**
     * Replaced on each start by the AppSettings list objects themselves, so additions and date
     * changes made in requestCertificate also show in AppSettings.
     */
    public  static ArrayList<String> domainList = new ArrayList<>();
    public  static ArrayList<String> dateList = new ArrayList<>();

    public static SQLiteDatabase database = null;
    public static ConfigDatabase dbHelper = null;
    /**
     * Recomputed after each downloaded certificate from the database state; only when true are the
     * lists written back.
     */
    public static boolean databaseReady = false; // ready to use
    /**
     * When it holds a path with a dot after its first character, requestCertificate rewrites it
     * once per run to carry the underscored domain and a .crt extension.
     */
    public static String chainCertFileLocalPath = "";

    public  static boolean isAlreadyPresent = false;
    /**
     * True when no domainList entry contains the underscored domain; it decides whether a new date
     * and domain pair is appended after a certificate is obtained.
     */
    public  static boolean newDomain = true;
    public  static boolean renewCert = false;
    /**
     * Reset to false before the order is polled and set true only if the order is VALID once
     * polling ends; the certificate is downloaded only when it is true.
     */
    public  static boolean orderIsValid = false;

    /**
     * Each suffix serves twice: it is the name of the undated copy, and its part before the dot,
     * plus a dash and the underscored domain, names the dated file.
     */
    public static final String csrFileSuffix = "/domain.csr";
    public static final String domainChainFileSuffix = "/domain-chain.crt";
    public static final String domainCertFileSuffix = "/domain-cert.pem";
    public static final String intermedCertFileSuffix = "/intermed-cert.pem";
    public static final String rootCertFileSuffix = "/root-cert.pem";


    static {
        // The queue is unbounded, and a ThreadPoolExecutor only adds threads past the core size
        // when its queue refuses a task, so at most two certificate jobs run at once and later
        // starts wait in the queue.
        executor = new ThreadPoolExecutor(2, 5, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        challengeType = 1;
    }

    /**
     * Each instance gets its own handler and messenger; the handler is bound to the looper of the
     * creating thread.
     */
    public GetCertificateForDomain() {
        this.localMessenger = new Messenger(new MessageHandler());
    }

    /**
     * Binding always fails, so the service is reached only through start intents, with replies
     * going back through the MESSENGER extra.
     */
    @Override    // android.app.Service
    public final IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override    // android.app.Service
    public final void onCreate() {
        getResources();
    }

    @Override // android.app.Service
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override    // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        // Without extras, remoteMessenger keeps whatever an earlier start stored.
        if (extras != null) {
            remoteMessenger = (Messenger) extras.get("MESSENGER");
        }
        // Stores the local messenger as an extra on the received intent object.
        intent.putExtra("LOCALMESSENGER", localMessenger);

        context = getApplicationContext();
        // A non-null settings object is what lets the worker update the date and domain lists
        // after a certificate arrives.
        settings = new AppSettings();

        domain = AppSettings.externalDnsName;
        email = AppSettings.email;
        accountName = AppSettings.accountName;
        accountSecret = AppSettings.accountSecret;
        certDirName = AppSettings.certificateFolder;
        certDate = AppSettings.certificateDate;
        dateList = AppSettings.dateList;
        domainList = AppSettings.domainList;

        // Either may be null here; the worker creates the helper and opens the database when they
        // are missing.
        dbHelper = AppSettings.dbHelper;
        database = AppSettings.database;

        // For a domain of four characters or fewer, dateStrUnderscored and newDomain keep the
        // values left by an earlier start.
        if (domain.length() > 4) {
            dateStrUnderscored = domain.replaceAll("\\.", "_");
            newDomain = true;
            for (int i = 0; i < domainList.size(); i++) {
                // The test uses contains, not equals, so an entry such as www_example_com marks
                // example_com as already known.
                if (domainList.get(i).contains(dateStrUnderscored)) {
                    newDomain = false;
                }
            }
        } //if domain > 4

        // The certificate work runs on the executor, and stopSelf is called at once without
        // waiting for it. The key files are set first; when the work ends, message 9737 tells the
        // remote messenger: arg1 1 and "OK" for a certificate, arg1 0 and the error otherwise.
        executor.execute(() -> {
            accountKeyFile = new File(exportDir + savedFilesDir + "/account.key");
            domainKeyFile = new File(exportDir + savedFilesDir + "/domain-" + dateStrUnderscored + ".key");
            String result = "OK";
            try {
                // The directory must exist before any key, CSR or certificate file is written; the
                // mkdirs result is not checked, so a failure shows up later as a file error.
                new File(exportDir + savedFilesDir).mkdirs();
                // The order is placed for exactly one identifier, the configured domain.
                requestCertificate(new ArrayList<>(Collections.singletonList(domain)));
            } catch (Exception e) {
                // The exception's toString, its class name and message, becomes the text sent
                // back; anything but "OK" gives arg1 0.
                result = e.toString();
            }
            // The token map is cleared after each run, whether or not it succeeded, so tokens from
            // one run are not served in the next.
            exportitService.acmeChallenges.clear();
            // The field is read once into a local so that the null check and the send use the same
            // value, even if the handler clears the field meanwhile.
            Messenger messenger = remoteMessenger;
            if (messenger != null) {
                try {
                    // A failure to deliver, such as a receiver that has gone away, is swallowed
                    // and does not affect the finished work.
                    messenger.send(Message.obtain(null, 9737, result.equals("OK") ? 1 : 0, 0, result));
                } catch (RemoteException | RuntimeException unused) {
                }
            }
        });
        stopSelf();

        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }


    /**
     * Converts one certificate to PEM text for the separate leaf, intermediate and root files.
     */
    public static String getCertAsPEM(X509Certificate x509Certificate) {

        StringWriter stringWriter = new StringWriter();
        try {
            JcaPEMWriter pemWriter = new JcaPEMWriter(stringWriter);
            pemWriter.writeObject(x509Certificate);
            // The writer buffers its output, so the flush is what moves the PEM text into the
            // StringWriter before it is read.
            pemWriter.flush();
        } catch (Exception e) {
            // ignore
        }
        // If writing fails, whatever reached the StringWriter is returned, possibly an empty
        // string, and no error is reported.
        return stringWriter.toString();

    }

    /**
     * Completes one authorization: it picks a challenge, prepares the answer, triggers validation
     * and polls until the challenge is VALID, throwing AcmeException on failure or timeout.
     */
    public static void solveChallenge(Authorization authorization) throws AcmeException {
        TokenChallenge challenge;

        // An authorization the CA already accepts needs no challenge, so it is skipped.
        if (authorization.getStatus() == Status.VALID) {
            return;
        }

        // The case is chosen by StringUtils.ordinal applied to challengeType: 1 takes the dns-01
        // branch, 0 the http-01 branch, and any other value leaves challenge null, which is
        // rejected below.
        switch (StringUtils.ordinal(challengeType)) {
            case 1:
                challenge = authorization.findChallenge(Dns01Challenge.TYPE);
                if (challenge == null) {
                    throw new AcmeException("Found no dns-01 challenge, don't know what to do...");
                }
                Dns01Challenge dns01Challenge = (Dns01Challenge) challenge;
                String domainName = authorization.getIdentifier().getDomain();

                String keyAuthorization = dns01Challenge.getAuthorization();
                String digestValue;
                try {

                    // The dns-01 record value is the SHA-256 digest of the key authorization in
                    // unpadded base64url.
                    MessageDigest instance = MessageDigest.getInstance("SHA-256");
                    instance.update(keyAuthorization.getBytes(StandardCharsets.UTF_8));
                    digestValue = AcmeUtils.base64UrlEncode(instance.digest());
                } catch (NoSuchAlgorithmException e) {
                    // A device without SHA-256 ends the request with a protocol exception carrying
                    // the cause.
                    throw new AcmeProtocolException("Could not compute hash", e);
                }
                break;
            case 0:
                // The http-01 answer is the key authorization, served under the token that the CA
                // requests.
                challenge = authorization.findChallenge(Http01Challenge.class);
                if (challenge == null) {
                    throw new AcmeException("Found no http-01 challenge, don't know what to do...");
                }
                Http01Challenge http01Challenge = (Http01Challenge) challenge;
                String httpDomainName = authorization.getIdentifier().getDomain();
                String token = http01Challenge.getToken();

                String httpKeyAuthorization = challenge.getAuthorization();
                // the running server answers the CA's request for the token
                exportitService.acmeChallenges.put(token, httpKeyAuthorization);
                break;
            default:
                challenge = null;
        }
        if (challenge == null) {
            throw new AcmeException("No challenge found");
        }
        // If the chosen challenge is already valid, it is not triggered again.
        if (challenge.getStatus() == Status.VALID) {
            return;
        }

        // Tells the CA to start validating; the loop below only observes the status the CA
        // reports.
        challenge.trigger();

        // Polls at most ten times: starting at 10, each pass sleeps 3 s and updates, so after ten
        // passes (about 30 s) i reaches 0 and the next pass breaks.
        int i = 10;
        try {
            while (challenge.getStatus() != Status.VALID) {
                int i2 = i - 1;
                if (i <= 0) {
                    break;
                }
                Status status = challenge.getStatus();
                // An INVALID status ends the wait at once, with the CA's error logged before the
                // exception.
                if (status == Status.INVALID) {
                    String TAG = "eXport-it GetCertif";
                    Log.v(TAG, "Challenge has failed, reason: " + challenge.getError());
                    throw new AcmeException("Challenge failed... Giving up.");
                }
                Thread.sleep(3000L);

                challenge.update();

                i = i2;
            }
        } catch (InterruptedException e) {
            String TAG = "eXport-it GetCertif";
            Log.v(TAG, "interrupted " + e);
            // The interrupt flag is restored for the executor thread; the loop has ended, so the
            // check below throws unless the challenge is already VALID.
            Thread.currentThread().interrupt();
        }
        // A timeout also ends here, so a challenge that is still pending is reported as a failure.
        if (challenge.getStatus() != Status.VALID) {
            throw new AcmeException("Failed to pass the challenge for domain " + authorization.getIdentifier().getDomain() + ", ... Giving up.");
        }
    }

    /**
     * Runs the full issuance for the domains in list on the worker thread; every checked exception
     * is rethrown unchanged through rethrowUnchecked, so the caller's catch sees the original
     * error.
     */
    public final void requestCertificate(final ArrayList list) {

        KeyPair pair;

        try {
            FileReader fileReader;
            FileWriter fileWriter;

            // Reusing the saved account key keeps the same ACME account across runs; only its
            // absence triggers generation.
            if (accountKeyFile.exists()) {
                fileReader = new FileReader(accountKeyFile);
                try {
                    pair = KeyPairUtils.readKeyPair(fileReader);
                } catch (Throwable thrown) {
                    try {
                        fileReader.close();
                    } catch (Throwable closeError) {
                        try {
                            // Attaches the close failure to the original error through reflection,
                            // and any failure of that call is ignored, so the original error is
                            // still rethrown.
                            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(thrown, closeError);
                        } catch (Exception ignored) {
                            // ignore this...
                        }
                    }
                    throw thrown;
                }
                // On a successful read the reader is closed here; a failure to close propagates as
                // the request's error.
                fileReader.close();
            } else {
                try {
                    KeyPairGenerator instance = KeyPairGenerator.getInstance("RSA");
                    // New account and domain keys are 2048-bit RSA pairs.
                    instance.initialize(2048);
                    pair = instance.generateKeyPair();
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
                // The new key is saved right after generation, so later runs read it back instead
                // of creating another account key.
                fileWriter = new FileWriter(accountKeyFile);
                try {
                    KeyPairUtils.writeKeyPair(pair, fileWriter);
                } catch (Throwable thrown) {
                    try {
                        fileWriter.close();
                    } catch (Throwable closeError) {
                        try {
                            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(thrown, closeError);
                        } catch (Exception ignored) {
                            // ignore this...
                        }
                    }
                    throw thrown;
                }
                fileWriter.close();
            }
            // The CA is the one the AcmeServer setting names.
            Session session = new Session(AppSettings.acmeServer);
            // The else branch only logs, and the method returns without contacting the CA any
            // further.
            if (pair != null) {
                URI uri = session.getMetadata().getTermsOfService();
                // termsOfServiceAgreed is always sent as true, and no contact is given.
                // register the account key with the ACME server
                Account account = new AccountBuilder().agreeToTermsOfService().useKeyPair(pair).create(session);


                KeyPair pair2;
                // The domain key file name carries the underscored domain, so each domain keeps
                // its own key, which signs its CSR.
                if (domainKeyFile.exists()) {
                    fileReader = new FileReader(domainKeyFile);
                    try {
                        pair2 = KeyPairUtils.readKeyPair(fileReader);
                    } catch (Throwable thrown) {
                        try {
                            fileReader.close();
                        } catch (Throwable closeError) {
                            try {
                                Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(thrown, closeError);
                            } catch (Exception ignored) {
                                // ignore this...
                            }
                        }
                        throw thrown;
                    }
                    fileReader.close();
                } else {
                    try {
                        KeyPairGenerator instance = KeyPairGenerator.getInstance("RSA");
                        instance.initialize(2048);
                        pair2 = instance.generateKeyPair();
                    } catch (NoSuchAlgorithmException e) {
                        throw new IllegalStateException(e);
                    }
                    fileWriter = new FileWriter(domainKeyFile);
                    try {
                        KeyPairUtils.writeKeyPair(pair2, fileWriter);
                    } catch (Throwable thrown) {
                        try {
                            fileWriter.close();
                        } catch (Throwable closeError) {
                            try {
                                Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(thrown, closeError);
                            } catch (Exception ignored) {
                                // ignore this...
                            }
                        }
                        throw thrown;
                    }
                    fileWriter.close();
                }


                if (pair2 != null) {

                    // Only a path whose last dot comes after its first character is rewritten,
                    // using the part before that dot, a dash, the underscored domain and .crt.
                    int certFileExtensionPt = chainCertFileLocalPath.lastIndexOf(".");
                    if (certFileExtensionPt > 0) {
                        chainCertFileLocalPath = StringUtils.concat(StringUtils.suffixWith(chainCertFileLocalPath.substring(0, certFileExtensionPt), "-"), dateStrUnderscored, ".crt");
                    }

                    // build the dated file names: <exportDir><savedFilesDir><base>-<domain>.<ext>
                    int csrExtensionPt = csrFileSuffix.lastIndexOf(".");
                    // Each suffix constant has a dot after position 0, so every branch below runs
                    // and sets its file before use.
                    if (csrExtensionPt > 0) {
                        String baseName = csrFileSuffix.substring(0, csrExtensionPt);
                        // For csrFileSuffix the dot is at index 7, so baseName is /domain and the
                        // file becomes .../saved_files/domain-<underscored domain>.csr.
                        String resultFileName = StringUtils.concat(new StringBuilder().append(exportDir).append(this.savedFilesDir).append(baseName).append("-"), dateStrUnderscored, ".csr");
                        File outFile = new File(resultFileName);
                        csrFile = outFile;
                    }
                    int certFileExtensionPt2 = domainChainFileSuffix.lastIndexOf(".");
                    if (certFileExtensionPt2 > 0) {
                        String baseName = domainChainFileSuffix.substring(0, certFileExtensionPt2);
                        String resultFileName = StringUtils.concat(new StringBuilder().append(exportDir).append(this.savedFilesDir).append(baseName).append("-"), dateStrUnderscored, ".crt");
                        File outFile = new File(resultFileName);
                        domainChainFile = outFile;

                    }
                    int certDomainExtensionPt3 = domainCertFileSuffix.lastIndexOf(".");
                    if (certDomainExtensionPt3 > 0) {
                        String baseName = domainCertFileSuffix.substring(0, certDomainExtensionPt3);
                        // The dated leaf, intermediate and root files all get .crt, while their
                        // undated copies keep the .pem of their suffix.
                        String resultFileName = StringUtils.concat(new StringBuilder().append(exportDir).append(this.savedFilesDir).append(baseName).append("-"), dateStrUnderscored, ".crt");
                        File outFile = new File(resultFileName);
                        domainCertFile = outFile;
                    }
                    int certIntermExtensionPt4 = intermedCertFileSuffix.lastIndexOf(".");
                    if (certIntermExtensionPt4 > 0) {
                        String baseName = intermedCertFileSuffix.substring(0, certIntermExtensionPt4);
                        String resultFileName = StringUtils.concat(new StringBuilder().append(exportDir).append(this.savedFilesDir).append(baseName).append("-"), dateStrUnderscored, ".crt");
                        File outFile = new File(resultFileName);
                        intermediateCertFile = outFile;
                    }
                    int certRootExtensionPt5 = rootCertFileSuffix.lastIndexOf(".");
                    if (certRootExtensionPt5 > 0) {
                        String baseName = rootCertFileSuffix.substring(0, certRootExtensionPt5);
                        String resultFileName = StringUtils.concat(new StringBuilder().append(exportDir).append(this.savedFilesDir).append(baseName).append("-"), dateStrUnderscored, ".crt");
                        File outFile = new File(resultFileName);
                        rootCertFile = outFile;
                    }


                    // An empty identifier list ends the request with this exception before any
                    // order is placed.
                    if (list.isEmpty()) {
                        throw new IllegalArgumentException("At least one identifer is required");
                    } else {
                        // ask ACME server for new order
                        Order order = account.newOrder().domains(list).create();



                        // Authorizations are solved one by one in the order's sequence; the first
                        // one that fails throws and ends the request before any CSR is sent.
                        List authorizationList = order.getAuthorizations();
                        Iterator it = Collections.unmodifiableList(authorizationList).iterator();
                        while (it.hasNext()) {
                            Authorization authorization = (Authorization) it.next();
                            solveChallenge(authorization);      // this is where we're trying to solve challenges
                        }

                        // An existing CSR file is reused, read back from its PEM form to
                        // finalize the order. Only when it is absent is a new CSR built, signed
                        // with the domain key, saved and sent.
                        if (!csrFile.exists()) {
                            // The CSR holds every identifier of the order, with fixed
                            // organization, country and locality fields.
                            CSRBuilder csrBuilder = new CSRBuilder();
                            csrBuilder.addDomains(list);
                            csrBuilder.setOrganization("Example Org");
                            csrBuilder.setCountry("FR");
                            csrBuilder.setLocality("Example City");

                            // has to be called before getting encoded for sending it to CA
                            csrBuilder.sign(pair2);

                            // The PEM CSR is saved so that later runs find it and take the reuse
                            // branch.
                            fileWriter = new FileWriter(csrFile);
                            try {
                                csrBuilder.write(fileWriter);
                            } catch (Throwable thrown) {
                                try {
                                    fileWriter.close();
                                } catch (Throwable closeError) {
                                    thrown.addSuppressed(closeError);
                                }
                                throw thrown;
                            }
                            fileWriter.close();
                            byte[] byteArray = csrBuilder.getEncoded();
                            // The encoded CSR finalizes the order, after which the CA moves it
                            // toward VALID.
                            order.execute(byteArray);
                        } else {
                            // a CSR that can't be read or an order that can't be finalized ends
                            // the request with that error
                            try (FileInputStream fileInputStream = new FileInputStream(csrFile)) {
                                order.execute(CertificateUtils.readCSR(fileInputStream).getEncoded());
                            }
                        }


                        try {
                            orderIsValid = false;
                            // Polls at most five times with a 3 s sleep before each update, about
                            // 15 s, and breaks once the count reaches 0.
                            int i = 5;
                            while (order.getStatus() != Status.VALID) {
                                int i2 = i - 1;
                                if (i > 0) {
                                    Status orderStatus = order.getStatus();
                                    // An INVALID order stops polling at once, and the CA's error
                                    // is logged before the exception.
                                    if (orderStatus == Status.INVALID) {
                                        String TAG = "eXport-it GetCertif";
                                        Log.v(TAG, "Order has failed, reason: " + order.getError());
                                        throw new AcmeException("Order failed... Giving up.");
                                    }
                                    Thread.sleep(3000L);
                                    order.update();

                                    i = i2;
                                } else {
                                    break;
                                }
                            }
                            orderIsValid = order.getStatus() == Status.VALID;
                        } catch (InterruptedException e) {
                            String TAG = "eXport-it GetCertif";
                            Log.v(TAG, "interrupted", e);
                            // After an interrupt orderIsValid stays false, and the interrupt flag
                            // is restored for the executor thread.
                            Thread.currentThread().interrupt();
                        }
                        // An order that is invalid or still pending skips the download, and the
                        // method then returns without error.
                        if (orderIsValid) {

                            // at this point the order has been accepted by CA.

                            Instant expiresInstant = order.getExpires();
                            // LocalDateTime.ofInstant belongs to java.time, which Android provides
                            // only from API 26 (O), so older devices do not record the expiry.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                FileOps.noteExpiration(LocalDateTime.ofInstant(expiresInstant, ZoneOffset.UTC));
                            }
                            //Get the certificate, on renewals too
                            {
                                Certificate certificateChain = order.getCertificate();
                                // Downloads the issued chain from the CA; the chain list read next
                                // comes from this download.
                                certificateChain.download();
                                List<X509Certificate> chain = certificateChain.getCertificateChain();

                                // The whole chain, leaf first, is written as text to the dated
                                // chain file.
                                fileWriter = new FileWriter(domainChainFile);
                                try {
                                    certificateChain.writeCertificate(fileWriter);
                                } catch (Throwable chainThrown) {
                                    try {
                                        fileWriter.close();
                                    } catch (Throwable closeError) {
                                        chainThrown.addSuppressed(closeError);
                                    }
                                    throw chainThrown;
                                }
                                fileWriter.close();

                                // julian date, e.g. 2023001
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyDDD");
                                Date date = new Date();
                                String dateStr = simpleDateFormat.format(date);
                                // The format gives the four-digit year followed by the three-digit
                                // day of the year, so the 45th day yields the year then 045, which
                                // Integer.parseInt accepts.
                                int numDate = Integer.parseInt(dateStr);

                                // The static certDate becomes the date this certificate was
                                // fetched, and the list and database updates below use it.
                                certDate = dateStr;

                                // Index 0 is the leaf, 1 the intermediate and 2 the root, each
                                // written to its own file; entries past index 2 go only into the
                                // chain file.
                                for (int i = 0; i < chain.size(); i++) {
                                    Date notBeforeDate = chain.get(i).getNotBefore();
                                    Date notAfterDate = chain.get(i).getNotAfter();
                                    String certDataOut = getCertAsPEM(chain.get(i));

                                    if (i == 0) {
                                        fileWriter = new FileWriter(domainCertFile);
                                        try {
                                            fileWriter.write(certDataOut);
                                        } catch (Throwable certThrown) {
                                            try {
                                                fileWriter.close();
                                            } catch (Throwable closeError) {
                                                certThrown.addSuppressed(closeError);
                                            }
                                            throw certThrown;
                                        }
                                        fileWriter.close();
                                    } else if (i == 1) {
                                        fileWriter = new FileWriter(intermediateCertFile);
                                        try {
                                            fileWriter.write(certDataOut);
                                        } catch (Throwable certThrown) {
                                            try {
                                                fileWriter.close();
                                            } catch (Throwable closeError) {
                                                certThrown.addSuppressed(closeError);
                                            }
                                            throw certThrown;
                                        }
                                        fileWriter.close();
                                    } else if (i == 2) {
                                        fileWriter = new FileWriter(rootCertFile);
                                        try {
                                            fileWriter.write(certDataOut);
                                        } catch (Throwable certThrown) {
                                            try {
                                                fileWriter.close();
                                            } catch (Throwable closeError) {
                                                certThrown.addSuppressed(closeError);
                                            }
                                            throw certThrown;
                                        }
                                        fileWriter.close();
                                    }

                                }

                                // copy the dated files to their undated names
                                if ((rootCertFile != null) && rootCertFile.exists()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        try {
                                            Path sourcePath = null;
                                            Path targetPath = null;
                                            sourcePath = FileSystems.getDefault().getPath(csrFile.getCanonicalPath());
                                            // The target is the undated name, e.g.
                                            // .../saved_files/domain.csr, and REPLACE_EXISTING
                                            // overwrites the copy from an earlier run.
                                            targetPath = FileSystems.getDefault().getPath(this.exportDir + this.savedFilesDir + csrFileSuffix);
                                            FileOps.copyFile(sourcePath, targetPath, new CopyOption[]{StandardCopyOption.REPLACE_EXISTING});
                                            ///
                                            sourcePath = FileSystems.getDefault().getPath(domainChainFile.getCanonicalPath());
                                            targetPath = FileSystems.getDefault().getPath(this.exportDir + this.savedFilesDir + domainChainFileSuffix);
                                            FileOps.copyFile(sourcePath, targetPath, new CopyOption[]{StandardCopyOption.REPLACE_EXISTING});
                                            ///
                                            sourcePath = FileSystems.getDefault().getPath(domainCertFile.getCanonicalPath());
                                            targetPath = FileSystems.getDefault().getPath(this.exportDir + this.savedFilesDir + domainCertFileSuffix);
                                            FileOps.copyFile(sourcePath, targetPath, new CopyOption[]{StandardCopyOption.REPLACE_EXISTING});
                                            ///
                                            sourcePath = FileSystems.getDefault().getPath(intermediateCertFile.getCanonicalPath());
                                            targetPath = FileSystems.getDefault().getPath(this.exportDir + this.savedFilesDir + intermedCertFileSuffix);
                                            FileOps.copyFile(sourcePath, targetPath, new CopyOption[]{StandardCopyOption.REPLACE_EXISTING});
                                            ///
                                            sourcePath = FileSystems.getDefault().getPath(rootCertFile.getCanonicalPath());
                                            targetPath = FileSystems.getDefault().getPath(this.exportDir + this.savedFilesDir + rootCertFileSuffix);
                                            FileOps.copyFile(sourcePath, targetPath, new CopyOption[]{StandardCopyOption.REPLACE_EXISTING});
                                        } catch (Exception copyError) {

                                        }

                                    }
                                }

                                // update local arrays
                                if (null != this.settings) {
                                    AppSettings.certificateDate = certDate;

                                    // dateList and domainList are parallel: index d pairs a date
                                    // with an underscored domain, so domainList must be at least
                                    // as long as dateList. Matching entries get the new date, and
                                    // a new domain gets a new pair.
                                    for (int d = 0; d < dateList.size(); d++) {
                                        String someDate = dateList.get(d);
                                        // Dates change only where the stored domain equals the
                                        // underscored domain; an index past the end of domainList
                                        // throws IndexOutOfBoundsException.
                                        if (domainList.get(d).equals(dateStrUnderscored)) {
                                            dateList.set(d, certDate);
                                        }
                                    }
                                    // newDomain was computed at start time, so a domain whose
                                    // underscored name no entry contained gets one new pair here.
                                    if (newDomain) {
                                        dateList.add(certDate);
                                        domainList.add(dateStrUnderscored);
                                    }

                                }

                                if (dbHelper == null) {
                                    try {
                                        // A helper created here is also stored in AppSettings, so
                                        // later runs and other users of AppSettings reuse it.
                                        AppSettings.setDbHelper(dbHelper = new ConfigDatabase(context.getApplicationContext()));
                                    } catch (SQLiteException ignore) {
                                        databaseReady = false;
                                    }
                                }
                                if (null != dbHelper) {
                                    if (database == null) {
                                        try {
                                            database = dbHelper.getWritableDatabase();
                                            // Write-ahead logging lets readers work while this
                                            // writer's transaction is open.
                                            database.enableWriteAheadLogging();
                                            AppSettings.setDatabase(database);
                                        } catch (SQLiteException dbError) {
                                            database = null;
                                            databaseReady = false;
                                        }
                                    }

                                    // Writing goes ahead only when the database is open, not
                                    // locked by this thread and not already inside a transaction.
                                    databaseReady = ((database != null) && (database.isOpen()) && (!database.isDbLockedByCurrentThread()) && (!database.inTransaction()));
                                }

                                if (databaseReady) {
                                    try {
                                        database.beginTransaction();
                                        // The SiteCertificateDate value and the list rows are
                                        // written in one transaction, so either all of them change
                                        // or none do.
                                        ConfigDatabase.putValue(database,"SiteCertificateDate",certDate );

                                        // Delete previous entries:
                                        database.delete("sitecertificate",null,null);
                                        // add new entries:
                                        for (int d = 0; d < dateList.size(); d++) {
                                            ConfigDatabase.saveCertificate(database,d,dateList.get(d),domainList.get(d));
                                        }

                                        // commit changes:
                                        database.setTransactionSuccessful();
                                    } catch (Exception e) {
                                    } finally {
                                        // An exception skips setTransactionSuccessful, so
                                        // endTransaction rolls back every change made in this
                                        // transaction.
                                        database.endTransaction();
                                    }
                                }
                            } // chain file written
                        } // order valid

                    } // if identifiers.isEmpty()
                } else { // if ( pair2 != null?)
                    String TAG = "eXport-it GetCertif";
                    Log.v(TAG, "DomainKeyPair is NULL !!!");
                }
            } else { // if ( pair != null?)
                String TAG = "eXport-it GetCertif";
                Log.v(TAG, "UserKeyPair is NULL !!!");
            }
        } catch (Throwable requestThrown) {
            // The throwable leaves unchanged, checked or not, so the executor task's catch sees
            // the original exception type.
            throw rethrowUnchecked(requestThrown);
        }
        return;
    }

    // rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so no ClassCastException occurs; the
        // declared return value is never produced and exists only so the caller can write throw.
        throw (T) thrown;
    }


}
