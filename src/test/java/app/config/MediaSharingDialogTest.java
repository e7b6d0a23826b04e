/*
 * Robolectric tests of ConfigDialog, the per-item media sharing dialog. Setup opens the main
 * screen, points AppSettings at a fresh ConfigDatabase, empties the dialog's static item lists and
 * seeds two video rows and one audio row. It also installs a main messenger that records each
 * message's what code before passing the message on to the server's handler. Opening runs action 9
 * and then waits for the CancellableResultTask pool to drain. The tests drive the static row
 * widgets, switch groups with groupSpinner, save through the title popup menu and read the tables
 * back.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ListView;

import com.lorvivan.exportitweb.R;
import com.lorvivan.exportitweb.activity.MainScreenTest;
import com.lorvivan.exportitweb.activity.eXportitServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaSharingDialogTest {
    /**
     * What codes received on the main messenger, in arrival order. The tests check the first and
     * the last.
     */
    private final List<Integer> serverMessages = new ArrayList<>();
    private eXportitServer server;
    private SQLiteDatabase db;

    @Before
    public void mediaRowsAndMainScreen() {
        server = MainScreenTest.openMainScreen();
        AppSettings.setDbHelper(new ConfigDatabase(server.getApplicationContext()));
        AppSettings.setDatabase(AppSettings.dbHelper.getWritableDatabase());
        db = AppSettings.database;
        // The item lists are static and would otherwise carry rows over from an earlier test, so
        // they are cleared before seeding.
        ConfigDialog.videoItems.clear();
        ConfigDialog.audioItems.clear();
        // The two videos are seeded with category 0 and the audio row with category 1; later
        // asserts rely on these starting levels.
        ConfigDatabase.insertVideo(db, new DisplayEntry("VIDEO00001", "Holiday", "/v/holiday.mp4", "http://h:8192/v/holiday.mp4", "1000", 0, true));
        ConfigDatabase.insertVideo(db, new DisplayEntry("VIDEO00002", "Wedding", "/v/wedding.mp4", "http://h:8192/v/wedding.mp4", "2000", 0, true));
        ConfigDatabase.insertAudio(db, new DisplayEntry("AUDIO00001", "Song", "/a/song.mp3", "http://h:8192/a/song.mp3", "3000", 1, true));
        // The handler is bound to the main looper, so messages are recorded only when the test
        // idles that looper.
        AppSettings.mainMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                serverMessages.add(msg.what);
                server.handleServerMessage(msg);
            }
        });
    }

    static void waitForTasks() throws InterruptedException {
        // Waits at most 100 × 20 ms = 2 s while the pool has active or queued tasks. It then waits
        // 50 ms more and idles the main looper once, so that results the tasks posted back are
        // handled before any assert.
        for (int i = 0; i < 100 && CancellableResultTask.threadPool.getActiveCount() + CancellableResultTask.threadPool.getQueue().size() > 0; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    private ConfigDialog open() throws InterruptedException {
        MainScreenTest.runAction(server, 9);
        waitForTasks();
        return (ConfigDialog) server.configDialog;
    }

    /**
     * Reads one integer column from the row whose key is named after the table plus _id. The table
     * and column names are concatenated into the SQL, while the id is bound as an argument.
     */
    private int column(String table, String id, String column) {
        try (Cursor c = db.rawQuery("SELECT " + column + " FROM " + table + " WHERE " + table + "_id = ?", new String[] { id })) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void rowsShowPerGroupAndSavedChangesReachTheTables() throws Exception {
        ConfigDialog dialog = open();
        // The first message after opening must be 9505, and group 0 shows the two video rows in
        // insert order.
        assertEquals(Integer.valueOf(9505), serverMessages.get(0));
        assertEquals(2, ConfigDialog.currentRows.size());
        assertEquals("Holiday", ConfigDialog.rowNameViews[0].getText().toString());
        assertEquals("Wedding", ConfigDialog.rowNameViews[1].getText().toString());

        // Edits are made on the row widgets before switching group. The later table checks then
        // show that the edits were kept in the item lists when the rows were rebuilt for audio.
        ConfigDialog.rowChecks[0].setChecked(false);
        ConfigDialog.rowSpinners[1].setSelection(2);
        ShadowLooper.idleMainLooper();

        ConfigDialog.groupSpinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        // Group 1 shows the single audio row in row slot 0.
        assertEquals(1, ConfigDialog.currentRows.size());
        assertEquals("Song", ConfigDialog.rowNameViews[0].getText().toString());

        // the popup menu's first entry saves
        dialog.findViewById(R.id.TitleMenu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = (ListView) menu.findViewById(R.id.menulist);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The save runs in the pool. It must end with 9506 as the last message, close the dialog
        // and clear configDialogOpen.
        waitForTasks();
        assertEquals(Integer.valueOf(9506), serverMessages.get(serverMessages.size() - 1));
        assertFalse(dialog.isShowing());
        assertFalse(eXportitServer.configDialogOpen);

        // The unticked video is stored with selected 0, spinner position 2 is stored as category
        // 2, and the untouched audio row keeps selected 1.
        assertEquals(0, column("video", "VIDEO00001", "video_selected"));
        assertEquals(2, column("video", "VIDEO00002", "video_category"));
        assertEquals(1, column("audio", "AUDIO00001", "audio_selected"));

        // Reopening reads the tables again, so the row widgets show the saved state.
        ConfigDialog reopened = open();
        assertFalse(ConfigDialog.rowChecks[0].isChecked());
        assertEquals(2, ConfigDialog.rowSpinners[1].getSelectedItemPosition());
        reopened.cancel();
    }

    @Test
    public void bulkAccessLevelMovesTheShownGroupsItems() throws Exception {
        ConfigDialog dialog = open();
        android.widget.Spinner bulk = (android.widget.Spinner) dialog.findViewById(R.id.spinGAccessLvl);
        // Bulk position 1 sets priority 1 on every item of the shown group (video here) and moves
        // each row spinner to match.
        bulk.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ConfigDialog.videoItems.get(0).priority);
        assertEquals(1, ConfigDialog.videoItems.get(1).priority);
        assertEquals(1, ConfigDialog.rowSpinners[0].getSelectedItemPosition());

        // a second change moves them again, and a group switch leaves the audio level alone
        bulk.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, ConfigDialog.videoItems.get(0).priority);
        ConfigDialog.groupSpinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        // The audio row was seeded with category 1, so 1 here shows that the bulk change to 2
        // touched only the video items.
        assertEquals(1, ConfigDialog.audioItems.get(0).priority);

        // Back closes the dialog
        dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aStoredLevelOutsideTheListShowsAsTheFirst() throws Exception {
        // Category 9 is past the spinner's entries, so this third video row's spinner falls back
        // to position 0.
        ConfigDatabase.insertVideo(db, new DisplayEntry("VIDEO00003", "Zoo", "/v/zoo.mp4", "http://h:8192/v/zoo.mp4", "1000", 9, true));
        open();
        assertEquals(0, ConfigDialog.rowSpinners[2].getSelectedItemPosition());
    }

    @Test
    public void emptyGroupShowsNoRows() throws Exception {
        open();
        // Group 3 has no seeded rows. The row list comes out empty, yet the group spinner stays
        // visible.
        ConfigDialog.groupSpinner.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ConfigDialog.currentRows.size());
        assertEquals(View.VISIBLE, ConfigDialog.groupSpinner.getVisibility());
    }
}
