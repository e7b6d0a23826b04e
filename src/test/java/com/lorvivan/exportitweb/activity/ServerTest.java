/*
 * Checks the embedded HTTP server end to end through real connections to localhost. It serves a
 * library file's bytes at its encoded path and enforces Basic credentials and user categories per
 * file. It reports readiness only once a user with a password exists, and it closes its port when
 * stopped. Each test opens the main screen, saves a free port into the configuration and starts
 * the server through MainScreenTest's helpers. The last test drives the hotspot callback directly
 * and accepts either outcome, depending on the machine's network interfaces.
 */
package com.lorvivan.exportitweb.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.lorvivan.exportitweb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.AppSettings;
import app.config.ConfigDatabase;
import app.config.DisplayEntry;
import app.config.HotspotStartCallback;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Before
    public void freshSettings() {
        // Robolectric gives each test a fresh application, so the shared database handles are
        // cleared here and reopened by database() for the new context.
        AppSettings.dbHelper = null;
        AppSettings.database = null;
    }

    /**
     * A free port below the system's ephemeral range, so that a test's own connection to a closed
     * port can't take that port as its source and connect to itself.
     */
    public static int freePort() throws Exception {
        // The search starts at a random port from 20000 to 29999 and moves up one at a time until
        // a bind succeeds, spreading repeated runs over different ports.
        for (int port = 20000 + new java.util.Random().nextInt(10000); ; port++) {
            // try-with-resources closes the probe socket before the port is returned, leaving it
            // free for the server to bind.
            try (ServerSocket s = new ServerSocket(port)) {
                return port;
            } catch (java.io.IOException inUse) {
            }
        }
    }

    /** The main screen's action 1, with the host's part: Android creating the service it asked for. */
    public static void startServer(eXportitServer server) throws Exception {
        MainScreenTest.runAction(server, 1);
        MainScreenTest.hostServices(server);
    }

    public static SQLiteDatabase database(eXportitServer server) {
        // The helper is installed in AppSettings, so the app and the test read and write through
        // the same database handle.
        AppSettings.setDbHelper(new ConfigDatabase(server.getApplicationContext()));
        AppSettings.setDatabase(AppSettings.dbHelper.getWritableDatabase());
        return AppSettings.database;
    }

    private static String lastEntry(eXportitServer server) {
        // Callers must have added at least one entry, since an empty list gives index -1.
        return server.listEntries.get(server.listEntries.size() - 1);
    }

    @Test
    public void startedServerServesAStoredMediaUrlWithTheFileBytes() throws Exception {
        eXportitServer server = MainScreenTest.openMainScreen();
        int port = freePort();
        SQLiteDatabase db = database(server);
        ConfigDatabase.putValue(db, "port", Integer.toString(port));
        File file = new File(server.getFilesDir(), "My Video.mp4");
        Files.write(file.toPath(), new byte[] { 1, 2, 3, 4, 5 });
        // The file is added to the store so the scan puts it in the library. A path outside the
        // library gets 404 below.
        com.lorvivan.exportitweb.MediaStoreStandIn.install().add(file.getPath(), "video/mp4", 5000);

        startServer(server);
        // The start has finished by the time hostServices returns, so busy is already false.
        assertFalse(server.busy);
        assertEquals(server.getString(R.string.server_running) + " http://" + AppSettings.host + ":" + port,
                server.stateView.getText().toString());

        // Uri.encode with "/" allowed keeps the separators and encodes the space, so "My
        // Video.mp4" is requested as "My%20Video.mp4".
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + Uri.encode(file.getPath(), "/")).openConnection();
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) bytes.write(b);
        }
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, bytes.toByteArray());
        HttpURLConnection other = (HttpURLConnection) new URL("http://localhost:" + port + "/etc/passwd").openConnection();
        assertEquals(404, other.getResponseCode());
        // Action 3 stops the server so the port is released before the next test.
        MainScreenTest.runAction(server, 3);
    }

    /** The status of a GET on the server, with Basic credentials when user is given. */
    private static int status(int port, String path, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        if (user != null) {
            // The header value is the Base64 form of the given "user:password" string in UTF-8.
            c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(user.getBytes("UTF-8")));
        }
        // Every 401 must also carry a challenge with this realm. The second getResponseCode call
        // returns the cached status.
        if (c.getResponseCode() == 401) {
            assertEquals("Basic realm=\"eXport-it\"", c.getHeaderField("WWW-Authenticate"));
        }
        return c.getResponseCode();
    }

    @Test
    public void sharedFilesAreServedOnlyToTheUsersOfTheirCategory() throws Exception {
        eXportitServer server = MainScreenTest.openMainScreen();
        int port = freePort();
        SQLiteDatabase db = database(server);
        ConfigDatabase.putValue(db, "port", Integer.toString(port));
        // The first user holds categories 1+2 and the second only 1. Passwords are stored through
        // PasswordCipher.encode.
        ConfigDatabase.insertUser(db, "anna", app.splitinstall.PasswordCipher.encode("secret1"), "1+2", "", "");
        ConfigDatabase.insertUser(db, "ben", app.splitinstall.PasswordCipher.encode("secret2"), "1", "", "");
        com.lorvivan.exportitweb.MediaStoreStandIn store = com.lorvivan.exportitweb.MediaStoreStandIn.install();
        String[] names = { "Friends.mp4", "Everyone.mp4", "Everyone.srt" };
        for (String name : names) {
            File file = new File(server.getFilesDir(), name);
            Files.write(file.toPath(), new byte[] { 7 });
            store.add(file.getPath(), name.endsWith("srt") ? "application/x-subrip" : "video/mp4", 5000);
        }
        startServer(server);
        String friends = new File(server.getFilesDir(), names[0]).getPath();
        String everyone = new File(server.getFilesDir(), names[1]).getPath();
        // The scan has already filled the video table, so only this file is moved to category 2
        // afterwards. The others keep the category the scan gave them.
        db.execSQL("UPDATE video SET video_category = 2 WHERE video_path = ?", new Object[] { friends });

        assertEquals(200, status(port, friends, "anna:secret1"));
        // A known user outside the file's category gets 403, while a wrong password or unknown
        // user gets 401.
        assertEquals(403, status(port, friends, "ben:secret2"));
        assertEquals(401, status(port, friends, "anna:wrong"));
        assertEquals(401, status(port, friends, "nobody:wrong"));
        // no credentials: the default user, of DefaultCategory (0 until the users dialog saves another)
        assertEquals(403, status(port, friends, null));
        assertEquals(200, status(port, everyone, null));
        assertEquals(200, status(port, new File(server.getFilesDir(), names[2]).getPath(), null));
        // Raising the default category to 2 flips both results: the category-2 file opens without
        // credentials and the other video is refused.
        ConfigDatabase.putValue(db, "DefaultCategory", "2");
        assertEquals(200, status(port, friends, null));
        assertEquals(403, status(port, everyone, null));

        // EnableMulticast is off: a channel's start is refused and starts nothing
        assertEquals(403, status(port, "/multicast?XML=" + Uri.encode("FILEPATH1 " + friends + "|MCAST 1"), "anna:secret1"));
        assertEquals(400, status(port, "/multicast?channel=1", "anna:secret1"));
        // No start request may be left pending after the refused multicast calls.
        assertEquals(null, shadowOf(server.getApplication()).getNextStartedService());
        MainScreenTest.runAction(server, 3);
    }

    @Test
    public void stateIsReadyOnlyOnceAUserWithAPasswordExistsAndStopClosesThePort() throws Exception {
        eXportitServer server = MainScreenTest.openMainScreen();
        int port = freePort();
        SQLiteDatabase db = database(server);
        ConfigDatabase.putValue(db, "port", Integer.toString(port));
        startServer(server);

        server.findViewById(R.id.menuButton).performClick();
        MainScreenTest.runAction(server, 2);
        // With no user in the database yet, action 2 appends the not-ready state as the list's
        // last entry.
        assertEquals(server.getString(R.string.server_not_ready), lastEntry(server));

        ConfigDatabase.insertUser(db, "anna", "c2VjcmV0", "0+2", "", "");
        // After the user row is inserted, this message goes to the service's messenger, and the
        // main looper runs it before action 2 is asked again.
        AppSettings.serviceMessenger.send(Message.obtain(null, 9503, 0, 0, "OK"));
        ShadowLooper.idleMainLooper();
        server.findViewById(R.id.menuButton).performClick();
        MainScreenTest.runAction(server, 2);
        assertEquals(server.getString(R.string.server_ready), lastEntry(server));

        server.findViewById(R.id.menuButton).performClick();
        MainScreenTest.runAction(server, 3);
        assertEquals(server.getString(R.string.server_stopped), server.stateView.getText().toString());
        // A refused connection, thrown as IOException, is the expected outcome once the server is
        // stopped. Any successful connection fails the test.
        try (Socket s = new Socket("localhost", port)) {
            fail("port still open");
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void hotspotCallbackReportsItsAddressOrItsFailure() throws Exception {
        // The service is built and created on its own, without the main screen, so the callback
        // can be driven directly.
        exportitService service = Robolectric.buildService(exportitService.class).create().get();
        final List<Message> replies = new ArrayList<>();
        // Replies are copied because the looper recycles each message after handleMessage returns.
        service.clientMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        HotspotStartCallback callback = new HotspotStartCallback(service);
        SoftApConfiguration config = new SoftApConfiguration.Builder().setSsid("ExportAP")
                .setPassphrase("secret123", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build();
        // The reservation is built by reflection with a null WifiManager, so the callback receives
        // a configuration with a known SSID and passphrase.
        WifiManager.LocalOnlyHotspotReservation reservation = ReflectionHelpers.callConstructor(
                WifiManager.LocalOnlyHotspotReservation.class,
                ReflectionHelpers.ClassParameter.from(WifiManager.class, null),
                ReflectionHelpers.ClassParameter.from(SoftApConfiguration.class, config));
        callback.onStarted(reservation);
        ShadowLooper.idleMainLooper();

        // the platform's address rule: an IPv4 on an "ap"/"swlan" interface
        String address = null;
        // The expected reply depends on the machine running the test. An IPv4 address on such an
        // interface selects the success branch; without one, the failure branch is checked.
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(intf.getInetAddresses())) {
                if (address == null && a instanceof Inet4Address
                        && (intf.getName().startsWith("ap") || intf.getName().startsWith("swlan"))) {
                    address = a.getHostAddress();
                }
            }
        }
        Message reply = replies.get(0);
        if (address != null) {
            assertEquals(9316, reply.what);
            assertEquals(exportitService.ipToInt(address), reply.arg1);
            // The reply text joins the SSID and passphrase with "==", with the SSID either quoted
            // or plain.
            assertTrue(((String) reply.obj).endsWith("ExportAP\"==secret123") || ((String) reply.obj).equals("ExportAP==secret123"));
            assertTrue(service.hotspotActive);
        } else {
            assertEquals(9317, reply.what);
            assertEquals("NOTOK", reply.obj);
            assertEquals("", service.hotspotSsid);
            assertFalse(service.hotspotActive);
        }
        callback.onStopped();
        ShadowLooper.idleMainLooper();
        // Stopping sends a second reply with the same code as the failure branch and resets the
        // stored address to 0.
        assertEquals(9317, replies.get(1).what);
        assertEquals(0, service.hotspotIp);
    }
}
