/*
 * Checks the backup file the app writes after a configuration save and the restore that reads it
 * back. Each test opens a main screen with cleared static database handles. It fills the config
 * database with two parameters, two users, a category, one video and one audio entry.
 * configurationSaved sends the saved message and runs the services the screen requests, which
 * writes the backup under baseDirectory. restore drives the restore dialog from the menu, and dump
 * turns query results into text so rows can be compared before and after.
 */
package com.lorvivan.exportitweb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.lorvivan.exportitweb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.config.AppSettings;
import app.config.ConfigDatabase;
import app.config.DisplayEntry;
import app.splitinstall.PasswordCipher;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private eXportitServer server;
    private SQLiteDatabase db;

    @Before
    public void configurationInTheDatabase() {
        // The static handles are cleared before the screen opens, so the database this test fills
        // is the one this test's screen opened.
        AppSettings.dbHelper = null;
        AppSettings.database = null;
        server = MainScreenTest.openMainScreen();
        db = ServerTest.database(server);
        ConfigDatabase.putValue(db, "servername", "Living room");
        ConfigDatabase.putValue(db, "port", "8300");
        // The categories value "0+2" is stored and backed up as given; the argument order is name,
        // password, categories, email, phone.
        ConfigDatabase.insertUser(db, "anna", PasswordCipher.encode("pw-anna"), "0+2", "anna@home", "555-1");
        ConfigDatabase.insertUser(db, "ben", PasswordCipher.encode("pw-ben"), "1", "", "");
        ConfigDatabase.insertCategory(db, 0, "Owner");
        ConfigDatabase.insertVideo(db, new DisplayEntry("VIDEO00001", "Holiday", "/v/holiday.mp4", "http://h:8300/v/holiday.mp4", "1000", 1, true));
        ConfigDatabase.insertAudio(db, new DisplayEntry("AUDIO00001", "Song", "/a/song.mp3", "http://h:8300/a/song.mp3", "2000", 0, false));
    }

    /** A dialog reporting its saved configuration, as the users dialog does. */
    private void configurationSaved() throws Exception {
        // Message.obtain with no target, what 9503, both args 0 and obj "OK". The first idle lets
        // the main screen handle the message and request services, and the second runs what those
        // services post back.
        AppSettings.mainMessenger.send(Message.obtain(null, 9503, 0, 0, "OK"));
        ShadowLooper.idleMainLooper();
        MainScreenTest.hostServices(server);
        ShadowLooper.idleMainLooper();
    }

    private String dump(String query) {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = db.rawQuery(query, null)) {
            while (c.moveToNext()) {
                // Every column is followed by a comma and every row by a newline; a null column
                // prints as "null,". Callers strip the commas to compare values alone.
                for (int i = 0; i < c.getColumnCount(); i++) rows.append(c.getString(i)).append(',');
                rows.append('\n');
            }
        }
        return rows.toString();
    }

    @Test
    public void backupHoldsEachSectionAndRestoreBringsTheRowsBack() throws Exception {
        configurationSaved();
        File backup = new File(server.baseDirectory + "/exportit/eXportitWeb.bup");
        String text = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        // Sections use CRLF line ends. Parameters are written as key=value lines and table rows as
        // pipe-separated fields.
        assertTrue(text.contains("<parms>\r\nservername=Living room\r\nport=8300\r\n</parms>\r\n"));
        // passwords in hex of their stored form, never of the password itself
        assertTrue(text.contains("<users>\r\nanna|634863745957357559513d3d|0+2|555-1|anna@home\r\nben|63486374596d5675|1||\r\n</users>"));
        assertTrue(text.contains("<categories>\r\n0|Owner\r\n</categories>"));
        // The final boolean of a DisplayEntry is written as 1 for true and 0 for false.
        assertTrue(text.contains("<video>\r\nVIDEO00001|Holiday|/v/holiday.mp4|http://h:8300/v/holiday.mp4|1000|1|1\r\n</video>"));
        assertTrue(text.contains("<audio>\r\nAUDIO00001|Song|/a/song.mp3|http://h:8300/a/song.mp3|2000|0|0\r\n</audio>"));
        // The newest entry in listEntries is the status line this save produced.
        assertEquals(server.getString(R.string.backup_saved), server.listEntries.get(server.listEntries.size() - 1));

        // Snapshots are taken before ben, the video rows and the server name are changed, so the
        // restore can be checked against them exactly.
        String users = dump("SELECT userName, userPswd, userCategories, userPhone, userEmail FROM users ORDER BY userName");
        String videos = dump("SELECT * FROM video");
        db.delete("users", "userName = ?", new String[] { "ben" });
        db.delete("video", null, null);
        ConfigDatabase.putValue(db, "servername", "Kitchen");
        // the users dialog, opened before the restore, holds the configuration of then
        assertEquals(java.util.Arrays.asList("anna"), usersListed());

        restore();
        assertEquals(server.getString(R.string.restore_done), server.listEntries.get(server.listEntries.size() - 1));
        assertEquals(users, dump("SELECT userName, userPswd, userCategories, userPhone, userEmail FROM users ORDER BY userName"));
        assertEquals(videos, dump("SELECT * FROM video"));
        assertEquals("Living room\n", dump("SELECT parmValue FROM parms WHERE parmName = 'servername'").replace(",", ""));
        // Opening the dialog again after the restore lists ben once more, so the dialog reads the
        // restored table.
        assertEquals(java.util.Arrays.asList("anna", "ben"), usersListed());

        // with every user deleted, the next backup holds none
        db.delete("users", null, null);
        configurationSaved();
        // The users section is written even when it is empty.
        assertTrue(new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8).contains("<users>\r\n</users>"));
    }

    /** The restore dialog's two OKs on the default backup, and the restore they start. */
    private void restore() throws Exception {
        server.findViewById(R.id.menuButton).performClick();
        MainScreenTest.runAction(server, 8);
        server.restoreOkButton.performClick();
        // The same button object is clicked twice, and both clicks are needed before hostServices
        // runs the restore.
        server.restoreOkButton.performClick();
        MainScreenTest.hostServices(server);
    }

    /** The users the users dialog lists, less its two templates. */
    private java.util.List<String> usersListed() {
        server.findViewById(R.id.menuButton).performClick();
        MainScreenTest.runAction(server, 10);
        app.config.UserConfigDialog dialog = server.userConfigDialog;
        // The names are copied into a new list before the dialog is closed, so the returned list
        // stands on its own.
        java.util.List<String> names = new java.util.ArrayList<>(dialog.userNameList.subList(0, dialog.userNameList.size() - 2));
        dialog.closeButton.performClick();
        ShadowLooper.idleMainLooper();
        return names;
    }

    @Test
    public void restoreBeforeAnythingOpenedTheDatabaseSucceeds() throws Exception {
        configurationSaved();
        db.delete("users", null, null);
        // With the static database cleared, the restore has to open the database itself;
        // afterwards the test reads through the handle now in AppSettings.database.
        AppSettings.database = null;
        restore();
        assertEquals(server.getString(R.string.restore_done), server.listEntries.get(server.listEntries.size() - 1));
        db = AppSettings.database;
        assertEquals("anna\nben\n", dump("SELECT userName FROM users ORDER BY userName").replace(",", ""));
    }

    @Test
    public void backupToAFolderThatCannotBeWrittenReportsFailure() throws Exception {
        // A plain file is used as baseDirectory, so the backup folder under it cannot be created
        // and the save ends with backup_failed as its last entry.
        File blocker = new File(server.getFilesDir(), "blocker");
        blocker.createNewFile();
        server.baseDirectory = blocker.getPath();
        configurationSaved();
        assertEquals(server.getString(R.string.backup_failed), server.listEntries.get(server.listEntries.size() - 1));
    }
}
