/*
 * Runs the certificate flow against real local processes: pebble as the ACME CA and
 * pebble-challtestsrv as its DNS server, both on free ports, with a TLS key pair made by openssl.
 * Setup trusts that certificate for the whole JVM and waits for pebble's log to show it is
 * listening. It then opens a main screen whose HTTP port is pebble's httpPort, so the CA's http-01
 * checks reach the app's server. certificateRun starts a run and waits for its status line, and
 * httpsFetch checks which certificate and bytes the HTTPS port serves.
 */
package com.lorvivan.exportitweb.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.lorvivan.exportitweb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.net.URL;
import java.util.Collection;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.config.AppSettings;
import app.config.ConfigDatabase;

/** Against Debian's pebble, an ACME test CA started here on 127.0.0.1 with its own TLS key pair. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
    private Process pebble;
    private Process dns;
    private int acmePort;
    /**
     * Both the app's HTTP port and pebble's httpPort, so the CA's http-01 validation connects to
     * the app.
     */
    private int port;
    private File work;
    private eXportitServer server;
    private SQLiteDatabase db;

    @Before
    public void startPebble() throws Exception {
        work = Files.createTempDirectory("pebble").toFile();
        run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", work + "/key.pem", "-out", work + "/cert.pem",
                "-days", "2", "-subj", "/CN=127.0.0.1", "-addext", "subjectAltName=IP:127.0.0.1");
        acmePort = ServerTest.freePort();
        port = ServerTest.freePort();
        // the CA validates for real: its DNS answers every name with 127.0.0.1, and its http-01
        // requests go to the server's port
        String dnsAddress = "127.0.0.1:" + ServerTest.freePort();
        // Output and errors go to dns.log in the work folder; pebble is pointed at dnsAddress for
        // its lookups.
        dns = new ProcessBuilder("pebble-challtestsrv", "-dns01", dnsAddress, "-http01", "", "-https01", "", "-tlsalpn01", "",
                "-management", "127.0.0.1:" + ServerTest.freePort(), "-defaultIPv6", "").redirectErrorStream(true)
                .redirectOutput(new File(work, "dns.log")).start();
        // listenAddress is acmePort, the one certificateRun's directory URL uses. External account
        // binding is off, so new accounts need no binding key.
        Files.write(new File(work, "pebble.json").toPath(), ("{\"pebble\": {\"listenAddress\": \"127.0.0.1:" + acmePort
                + "\", \"managementListenAddress\": \"127.0.0.1:" + ServerTest.freePort() + "\", \"certificate\": \"" + work
                + "/cert.pem\", \"privateKey\": \"" + work + "/key.pem\", \"httpPort\": " + port + ", \"tlsPort\": "
                + ServerTest.freePort() + ", \"ocspResponderURL\": \"\", \"externalAccountBindingRequired\": false}}").getBytes());
        ProcessBuilder builder = new ProcessBuilder("pebble", "-config", work + "/pebble.json", "-dnsserver", dnsAddress)
                .redirectErrorStream(true).redirectOutput(new File(work, "pebble.log"));
        // These settings turn off pebble's random validation delay and its random nonce rejection,
        // so runs are quick and repeatable.
        builder.environment().put("PEBBLE_VA_NOSLEEP", "1");
        builder.environment().put("PEBBLE_WFE_NONCEREJECT", "0");
        pebble = builder.start();
        // the JVM trusts pebble's TLS certificate
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        try (FileInputStream in = new FileInputStream(new File(work, "cert.pem"))) {
            trust.setCertificateEntry("pebble", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        // Every HttpsURLConnection opened later in this JVM without its own factory now trusts
        // only pebble's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Polls pebble.log up to 100 times, 50 ms apart, for about 5 seconds in all. If the text
        // never appears, setup goes on anyway and the run fails later.
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(new File(work, "pebble.log").toPath())).contains("Listening on"); i++) {
            Thread.sleep(50);
        }

        AppSettings.dbHelper = null;
        AppSettings.database = null;
        server = MainScreenTest.openMainScreen();
        db = ServerTest.database(server);
        ConfigDatabase.putValue(db, "port", Integer.toString(port));
        AppSettings.externalDnsName = "media.example.org";
        AppSettings.selfSigned = false;
        AppSettings.httpsPort = ServerTest.freePort();
        // Certificate files go to saved_files under the temporary folder, which the tests read
        // back.
        GetCertificateForDomain.exportDir = work.getPath();
        // These lists are static, so they are cleared to keep entries from earlier tests out of
        // this one.
        AppSettings.dateList.clear();
        AppSettings.domainList.clear();
    }

    @After
    public void stopPebble() {
        pebble.destroy();
        dns.destroy();
        MainScreenTest.runAction(server, 3);
    }

    private static void run(String... command) throws Exception {
        // Waits for the command and requires exit code 0, so a failing openssl fails setup.
        assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).start().waitFor());
    }

    /** The server settings saved with a public domain, and the certificate service the server asks for. */
    private File certificateRun(String acmeServer) throws Exception {
        ConfigDatabase.putValue(db, "AcmeServer", acmeServer);
        // The entry count is taken before the message is sent, so the wait below ends at the first
        // new status line.
        int entries = server.listEntries.size();
        AppSettings.serviceMessenger.send(Message.obtain(null, 9500, 0, 0, "OK"));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(server.getApplication()).getNextStartedService();
        assertEquals(GetCertificateForDomain.class.getName(), started.getComponent().getClassName());
        // buildService(...).create() only creates the service, so onStartCommand is called
        // directly with the started intent to run it.
        GetCertificateForDomain service = Robolectric.buildService(GetCertificateForDomain.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        // Waits up to 600 × 50 ms, about 30 seconds. The looper is idled each round so posts from
        // the service's work reach listEntries; the folder is returned whether or not it was
        // created.
        for (int i = 0; i < 600 && server.listEntries.size() == entries; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return new File(work, "saved_files");
    }

    /** The certificate the server presents on HttpsPort, once it has sent a shared file's bytes. */
    private X509Certificate httpsFetch(File shared, X509Certificate trusted) throws Exception {
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("ca", trusted);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        // The URL path is the shared file's absolute path. Hostname checks are off because the
        // connection goes to localhost while the certificate may name media.example.org.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:" + AppSettings.httpsPort + shared.getPath()).openConnection();
        c.setSSLSocketFactory(tls.getSocketFactory());
        c.setHostnameVerifier((host, session) -> true);
        assertEquals(200, c.getResponseCode());
        assertArrayEquals(Files.readAllBytes(shared.toPath()), c.getInputStream().readAllBytes());
        // Index 0 of the server's certificates is the leaf the server presented.
        return (X509Certificate) c.getServerCertificates()[0];
    }

    private File sharedFile() throws Exception {
        File file = new File(server.getFilesDir(), "clip.mp4");
        Files.write(file.toPath(), new byte[] { 4, 2 });
        // Registers a media store holding this one video, so the server has a file to share.
        com.lorvivan.exportitweb.MediaStoreStandIn.install().add(file.getPath(), "video/mp4", 1000);
        return file;
    }

    @Test
    public void domainGetsAChainAndARecordAndASecondRunKeepsTheAccountKey() throws Exception {
        File shared = sharedFile();
        ServerTest.startServer(server);
        File saved = certificateRun("https://127.0.0.1:" + acmePort + "/dir");
        assertEquals(server.getString(R.string.certificate_obtained) + " OK", server.listEntries.get(server.listEntries.size() - 1));
        // File names use the domain with dots replaced by underscores, so media.example.org
        // becomes media_example_org.
        String chain = new String(Files.readAllBytes(new File(saved, "domain-chain-media_example_org.crt").toPath()));
        assertTrue(chain.startsWith("-----BEGIN CERTIFICATE-----"));
        assertTrue(new File(saved, "domain-cert-media_example_org.crt").exists());
        // HttpsPort serves with the domain's key and chain, trusted through pebble's issuer
        Collection<? extends java.security.cert.Certificate> issued;
        try (FileInputStream in = new FileInputStream(new File(saved, "domain-chain-media_example_org.crt"))) {
            issued = CertificateFactory.getInstance("X.509").generateCertificates(in);
        }
        // The last certificate in the chain is used as the trust anchor, and the first is the leaf
        // the server must present.
        X509Certificate presented = httpsFetch(shared, (X509Certificate) issued.toArray()[issued.size() - 1]);
        assertEquals(issued.iterator().next(), presented);
        // Each subject alternative name is a list of type and value, so get(1) is the name itself.
        assertEquals("media.example.org", presented.getSubjectAlternativeNames().iterator().next().get(1));
        // yyyyDDD is the year followed by the three-digit day of the year, so the 32nd day is
        // written as 032.
        String today = new SimpleDateFormat("yyyyDDD").format(new Date());
        try (Cursor c = db.rawQuery("SELECT sitecertificateDate, sitecertificateIpAddr FROM sitecertificate", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(today, c.getString(0));
            assertEquals("media_example_org", c.getString(1));
        }

        byte[] accountKey = Files.readAllBytes(new File(saved, "account.key").toPath());
        certificateRun("https://127.0.0.1:" + acmePort + "/dir");
        assertEquals(server.getString(R.string.certificate_obtained) + " OK", server.listEntries.get(server.listEntries.size() - 1));
        // The second run leaves the account key byte-for-byte unchanged and does not list the
        // domain twice.
        assertArrayEquals(accountKey, Files.readAllBytes(new File(saved, "account.key").toPath()));
        assertEquals(1, AppSettings.domainList.size());

        // a CSR cut short by an earlier run ends the next one with an error, not a success
        Files.write(new File(saved, "domain-media_example_org.csr").toPath(), "-----BEGIN".getBytes());
        certificateRun("https://127.0.0.1:" + acmePort + "/dir");
        assertTrue(server.listEntries.get(server.listEntries.size() - 1).startsWith(server.getString(R.string.certificate_failed)));

        // a domain saved without a certificate: HttpsPort no longer serves the earlier domain's
        AppSettings.externalDnsName = "nowhere.unlisted.test";
        // Nothing listens on a fresh free port, so this run fails. The connection probe below must
        // be refused, which shows the HTTPS listener was shut down.
        certificateRun("https://127.0.0.1:" + ServerTest.freePort() + "/dir");
        assertTrue(server.listEntries.get(server.listEntries.size() - 1).startsWith(server.getString(R.string.certificate_failed)));
        try (java.net.Socket probe = new java.net.Socket("localhost", AppSettings.httpsPort)) {
            fail("HttpsPort still answers");
        } catch (java.net.ConnectException e) {
        }
    }

    @Test
    public void selfSignedServesHttpsWithoutAskingTheCa() throws Exception {
        File shared = sharedFile();
        ServerTest.startServer(server);
        AppSettings.selfSigned = true;
        AppSettings.serviceMessenger.send(Message.obtain(null, 9500, 0, 0, "OK"));
        ShadowLooper.idleMainLooper();
        // With selfSigned set, the saved message starts no certificate service.
        assertEquals(null, shadowOf(server.getApplication()).getNextStartedService());
        // the certificate offered, whatever it is, then a fetch that trusts just that one
        SSLContext any = SSLContext.getInstance("TLS");
        // This trust manager accepts any chain. It is used only to read which certificate is
        // offered; httpsFetch then trusts just that one.
        any.init(null, new javax.net.ssl.TrustManager[] { new javax.net.ssl.X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        } }, null);
        X509Certificate presented;
        try (javax.net.ssl.SSLSocket probe = (javax.net.ssl.SSLSocket) any.getSocketFactory().createSocket("localhost", AppSettings.httpsPort)) {
            presented = (X509Certificate) probe.getSession().getPeerCertificates()[0];
        }
        // The self-signed subject is the CN of externalDnsName.
        assertEquals("CN=media.example.org", presented.getSubjectX500Principal().getName());
        assertEquals(presented, httpsFetch(shared, presented));
        // No saved_files folder exists, so the CA flow wrote nothing.
        assertFalse(new File(work, "saved_files").exists());
    }

    @Test
    public void unreachableCaEndsWithTheErrorAndNoFile() throws Exception {
        ServerTest.startServer(server);
        // Nothing listens on the free port, so the ACME directory cannot be fetched and no chain
        // file is written.
        File saved = certificateRun("https://127.0.0.1:" + ServerTest.freePort() + "/dir");
        assertTrue(server.listEntries.get(server.listEntries.size() - 1).startsWith(server.getString(R.string.certificate_failed)));
        assertFalse(new File(saved, "domain-chain-media_example_org.crt").exists());
    }
}
