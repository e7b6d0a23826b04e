package com.lorvivan.exportitweb.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
    private int acmePort;
    private File work;
    private eXportitServer server;
    private SQLiteDatabase db;

    @Before
    public void startPebble() throws Exception {
        work = Files.createTempDirectory("pebble").toFile();
        run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", work + "/key.pem", "-out", work + "/cert.pem",
                "-days", "2", "-subj", "/CN=127.0.0.1", "-addext", "subjectAltName=IP:127.0.0.1");
        acmePort = ServerTest.freePort();
        Files.write(new File(work, "pebble.json").toPath(), ("{\"pebble\": {\"listenAddress\": \"127.0.0.1:" + acmePort
                + "\", \"managementListenAddress\": \"127.0.0.1:" + ServerTest.freePort() + "\", \"certificate\": \"" + work
                + "/cert.pem\", \"privateKey\": \"" + work + "/key.pem\", \"httpPort\": " + ServerTest.freePort() + ", \"tlsPort\": "
                + ServerTest.freePort() + ", \"ocspResponderURL\": \"\", \"externalAccountBindingRequired\": false}}").getBytes());
        ProcessBuilder builder = new ProcessBuilder("pebble", "-config", work + "/pebble.json").redirectErrorStream(true)
                .redirectOutput(new File(work, "pebble.log"));
        builder.environment().put("PEBBLE_VA_ALWAYS_VALID", "1");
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
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(new File(work, "pebble.log").toPath())).contains("Listening on"); i++) {
            Thread.sleep(50);
        }

        AppSettings.dbHelper = null;
        AppSettings.database = null;
        server = MainScreenTest.openMainScreen();
        db = ServerTest.database(server);
        ConfigDatabase.putValue(db, "port", Integer.toString(ServerTest.freePort()));
        AppSettings.externalDnsName = "media.example.org";
        AppSettings.selfSigned = false;
        AppSettings.dateList.clear();
        AppSettings.domainList.clear();
    }

    @After
    public void stopPebble() {
        pebble.destroy();
        MainScreenTest.runAction(server, 3);
    }

    private static void run(String... command) throws Exception {
        assertEquals(0, new ProcessBuilder(command).redirectErrorStream(true).start().waitFor());
    }

    /** The server settings saved with a public domain, and the certificate service the server asks for. */
    private File certificateRun(String acmeServer) throws Exception {
        ConfigDatabase.putValue(db, "AcmeServer", acmeServer);
        int entries = server.listEntries.size();
        AppSettings.serviceMessenger.send(Message.obtain(null, 9500, 0, 0, "OK"));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(server.getApplication()).getNextStartedService();
        assertEquals(GetCertificateForDomain.class.getName(), started.getComponent().getClassName());
        GetCertificateForDomain service = Robolectric.buildService(GetCertificateForDomain.class, started).create().get();
        service.exportDir = work.getPath();
        service.onStartCommand(started, 0, 1);
        for (int i = 0; i < 600 && server.listEntries.size() == entries; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return new File(work, "saved_files");
    }

    @Test
    public void domainGetsAChainAndARecordAndASecondRunKeepsTheAccountKey() throws Exception {
        ServerTest.startServer(server);
        File saved = certificateRun("https://127.0.0.1:" + acmePort + "/dir");
        assertEquals(server.getString(R.string.certificate_obtained) + " OK", server.listEntries.get(server.listEntries.size() - 1));
        String chain = new String(Files.readAllBytes(new File(saved, "domain-chain-media_example_org.crt").toPath()));
        assertTrue(chain.startsWith("-----BEGIN CERTIFICATE-----"));
        assertTrue(new File(saved, "domain-cert-media_example_org.crt").exists());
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
        assertArrayEquals(accountKey, Files.readAllBytes(new File(saved, "account.key").toPath()));
        assertEquals(1, AppSettings.domainList.size());
    }

    @Test
    public void unreachableCaEndsWithTheErrorAndNoFile() throws Exception {
        ServerTest.startServer(server);
        File saved = certificateRun("https://127.0.0.1:" + ServerTest.freePort() + "/dir");
        assertTrue(server.listEntries.get(server.listEntries.size() - 1).startsWith(server.getString(R.string.certificate_failed)));
        assertFalse(new File(saved, "domain-chain-media_example_org.crt").exists());
    }
}
