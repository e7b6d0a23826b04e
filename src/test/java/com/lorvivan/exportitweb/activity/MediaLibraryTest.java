/*
 * Checks how a library scan fills the video, audio and ebook tables from the rows in
 * MediaStoreStandIn, and how later scans follow removals, moves and a changed port. Before each
 * test, the main screen is opened, its database is shared, a free port is saved, and the store is
 * filled with five files, one without a title. Starting through ServerTest hosts the services the
 * start asks for. Running action 1 again, followed by hostServices, triggers each rescan, and
 * action 3 stops the listener so its port is released.
 */
package com.lorvivan.exportitweb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.lorvivan.exportitweb.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.config.AppSettings;
import app.config.ConfigDatabase;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
    private eXportitServer server;
    private SQLiteDatabase db;
    private MediaStoreStandIn mediaStore;
    private File media;
    private int port;

    @Before
    public void mediaInTheStandInStore() throws Exception {
        // Clearing the shared handles makes ServerTest.database install a helper for this test's
        // application instead of one left from an earlier test.
        AppSettings.dbHelper = null;
        AppSettings.database = null;
        server = MainScreenTest.openMainScreen();
        db = ServerTest.database(server);
        port = ServerTest.freePort();
        // The port goes into the configuration before the start, since every stored URL checked
        // below contains it.
        ConfigDatabase.putValue(db, "port", Integer.toString(port));
        media = new File(server.getFilesDir(), "media");
        media.mkdirs();
        mediaStore = MediaStoreStandIn.install();
        mediaStore.add(media + "/Summer Trip.mp4", "video/mp4", 3725500);
        mediaStore.add(media + "/party.mp4", "video/mp4", 60000);
        mediaStore.add(media + "/song.mp3", "audio/mpeg", 185000);
        // a row without a title is passed over without stopping the scan
        mediaStore.add(media + "/noise.mp3", "audio/mpeg", 1000);
        // Index 3 is the row just added, so only noise.mp3 loses its title. The found count below
        // is therefore 4 of the 5 rows.
        mediaStore.rows.get(3).putNull(android.provider.MediaStore.MediaColumns.TITLE);
        File book = new File(media, "novel.epub");
        // The ebook also exists on disk because later steps rename it and fetch it over HTTP.
        book.createNewFile();
        mediaStore.add(book.getPath(), "application/epub+zip", 0);
    }

    private List<String[]> rows(String table) {
        List<String[]> rows = new ArrayList<>();
        // Column names are built from the table name, so "video" reads video_title, video_path,
        // video_url and video_duration. Ordering by path fixes positions: "/Summer Trip.mp4" comes
        // before "/party.mp4" because 'S' sorts before 'p' in SQLite's default byte-wise
        // comparison.
        try (Cursor c = db.rawQuery("SELECT " + table + "_title, " + table + "_path, " + table + "_url, " + table
                + "_duration FROM " + table + " ORDER BY " + table + "_path", null)) {
            while (c.moveToNext()) {
                rows.add(new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3) });
            }
        }
        return rows;
    }

    @Test
    public void scanFillsTheTablesAndReportsTheCounts() throws Exception {
        ServerTest.startServer(server);
        String base = "http://" + AppSettings.host + ":" + port;
        List<String[]> videos = rows("video");
        assertEquals(2, videos.size());
        assertEquals(media + "/Summer Trip.mp4", videos.get(0)[1]);
        // The stored URL is the base plus the path with the space percent-encoded, so "Summer
        // Trip" becomes "Summer%20Trip".
        assertEquals(base + media + "/Summer%20Trip.mp4", videos.get(0)[2]);
        assertEquals("3725500", videos.get(0)[3]);
        assertEquals(1, rows("audio").size());
        assertEquals(base + media + "/song.mp3", rows("audio").get(0)[2]);
        assertEquals(1, rows("ebook").size());
        // Four media are reported, five rows minus the untitled one, and the first media group
        // reports the two videos.
        assertTrue(server.listEntries.contains(server.getString(com.lorvivan.exportitweb.R.string.media_found) + " 4"));
        assertTrue(server.listEntries.contains(server.getResources().getStringArray(com.lorvivan.exportitweb.R.array.media_groups)[0] + " 2"));

        // a file gone from the store is dropped by the next scan
        mediaStore.remove(media + "/party.mp4");
        // Action 1 on a running server starts another scan, and hostServices waits until its
        // services and tasks are done before the table is read.
        MainScreenTest.runAction(server, 1);
        MainScreenTest.hostServices(server);
        assertEquals(1, rows("video").size());

        // a book moved to another folder is listed at its new place
        File book = new File(media, "novel.epub");
        File moved = new File(media, "shelf/novel.epub");
        moved.getParentFile().mkdirs();
        assertTrue(book.renameTo(moved));
        mediaStore.remove(book.getPath());
        mediaStore.add(moved.getPath(), "application/epub+zip", 0);
        MainScreenTest.runAction(server, 1);
        MainScreenTest.hostServices(server);
        assertEquals(1, rows("ebook").size());
        assertEquals(moved.getPath(), rows("ebook").get(0)[1]);
    }

    @Test
    public void aPortSavedWhileRunningMovesTheListenerWithEveryUrl() throws Exception {
        ServerTest.startServer(server);
        int newPort = ServerTest.freePort();
        // The new port is saved while the server still listens on the old one.
        ConfigDatabase.putValue(db, "port", Integer.toString(newPort));
        MainScreenTest.runAction(server, 1);
        MainScreenTest.hostServices(server);
        for (String table : new String[] { "video", "audio", "ebook" }) {
            for (String[] row : rows(table)) {
                assertTrue(row[2], row[2].startsWith("http://" + AppSettings.host + ":" + newPort + "/"));
            }
        }
        assertTrue(server.stateView.getText().toString().endsWith(":" + newPort));
        String url = rows("ebook").get(0)[2];
        // The stored URL's host is replaced with localhost, and a 200 shows the listener now
        // answers on the new port.
        assertEquals(200, ((HttpURLConnection) new URL(url.replace(AppSettings.host, "localhost")).openConnection()).getResponseCode());
        MainScreenTest.runAction(server, 3);
    }

    @Test
    public void savedScanFsOffSkipsTheRescanFromAFreshStart() throws Exception {
        // The saved ScanFS value is expected to win over the in-memory flag set to true on the
        // next line.
        ConfigDatabase.putValue(db, "ScanFS", "0");
        AppSettings.scanFS = Boolean.TRUE;
        // Reopening clears MainScreenTest.hosted, so the list checked below holds only this
        // start's services, none of them the scanner.
        server = MainScreenTest.openMainScreen();
        ServerTest.startServer(server);
        assertEquals(java.util.Arrays.asList(exportitService.class.getName(), DataCollection.class.getName(),
                DataUpdate.class.getName()), MainScreenTest.hosted);
        MainScreenTest.runAction(server, 3);
    }

    @Test
    public void rescanOfAFolderRepliesWithItsPath() throws Exception {
        final List<Message> replies = new ArrayList<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is stored because the looper recycles the original message once
                // handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        });
        ArrayList<String> folders = new ArrayList<>();
        folders.add(media.getPath());
        // a folder gone since it was chosen is dropped, and the reply still comes
        folders.add(media.getPath() + "/gone");
        Intent intent = new Intent(server, eXMediaScanner.class).putExtra("MESSENGER", client)
                .putExtra("FS_NB", folders.size()).putExtra("FileSystems", folders);
        Robolectric.buildService(eXMediaScanner.class, intent).create().startCommand(0, 1);
        // Polls for up to 50 × 20 ms, about one second, letting the scanner's background work post
        // its reply to the main looper.
        for (int i = 0; i < 50 && replies.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one reply is expected although two folders were given, and it carries the
        // surviving folder's path.
        assertEquals(1, replies.size());
        assertEquals(9620, replies.get(0).what);
        assertEquals(media.getPath(), replies.get(0).obj);
    }
}
