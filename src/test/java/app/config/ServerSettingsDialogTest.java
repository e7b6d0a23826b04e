/*
 * Robolectric tests of ConnectionDialog, the server settings dialog that action 7 opens. Setup
 * clears AppSettings' helper, database and settingsCount, opens the main screen, gives AppSettings
 * a fresh ConfigDatabase, and installs a service messenger that only records what codes. Tests
 * write parms rows with putValue, open the dialog, edit its fields, press save or close, and then
 * read the parms table back. Saves run on the CancellableResultTask pool, so waitForTasks drains
 * that pool before any assert.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvivan.exportitweb.R;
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
public class ServerSettingsDialogTest {
    private final List<Integer> serviceMessages = new ArrayList<>();
    private eXportitServer server;
    private SQLiteDatabase db;

    @Before
    public void openMainScreen() {
        // These statics are shared across tests, so they are reset before the main screen opens.
        AppSettings.dbHelper = null;
        AppSettings.database = null;
        AppSettings.settingsCount = 0;
        server = com.lorvivan.exportitweb.activity.MainScreenTest.openMainScreen();
        AppSettings.setDbHelper(new ConfigDatabase(server.getApplicationContext()));
        AppSettings.setDatabase(AppSettings.dbHelper.getWritableDatabase());
        db = AppSettings.database;
        AppSettings.serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                serviceMessages.add(msg.what);
            }
        });
    }

    private ConnectionDialog openSettings() {
        com.lorvivan.exportitweb.activity.MainScreenTest.runAction(server, 7);
        return (ConnectionDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A setting's value is column 2 of its parms row, and a missing name gives null.
     */
    private String parm(String name) {
        try (Cursor c = db.rawQuery("SELECT * FROM parms WHERE parmName = ?", new String[] { name })) {
            return c.moveToFirst() ? c.getString(2) : null;
        }
    }

    /**
     * Waits at most two seconds for active or queued pool tasks, then 50 ms more, then idles the
     * main looper once so that posted results are handled.
     */
    private static void waitForTasks() throws InterruptedException {
        for (int i = 0; i < 100 && CancellableResultTask.threadPool.getActiveCount() + CancellableResultTask.threadPool.getQueue().size() > 0; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dialogLoadsParmsAndSavesChangedValuesBack() throws Exception {
        // Check boxes are stored as the strings 1 and 0, and lang holds a code; the asserts show
        // the dialog loaded each of these from parms.
        ConfigDatabase.putValue(db, "port", "8300");
        ConfigDatabase.putValue(db, "NoExtAccess", "1");
        ConfigDatabase.putValue(db, "lang", "fr");
        ConnectionDialog dialog = openSettings();
        EditText port = (EditText) dialog.findViewById(R.id.editServerPort);
        assertEquals("8300", port.getText().toString());
        assertTrue(((CheckBox) dialog.findViewById(R.id.NoExtAccess)).isChecked());
        assertEquals("fr", dialog.currentLanguage);

        // Clearing the field and then appending passes the new text through the field's input
        // filter, just as typing would.
        port.setText("");
        port.append("9123");
        ((CheckBox) dialog.findViewById(R.id.NoExtAccess)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.wifiAP)).setChecked(true);
        // The click turns ConfigIPv6 on, so it is saved as 1, while the unchanged language is
        // written back as fr.
        dialog.findViewById(R.id.ConfigIPv6).performClick();
        dialog.findViewById(R.id.saveconfig).performClick();
        waitForTasks();
        assertEquals("9123", parm("port"));
        assertEquals("1", parm("IPv6"));
        assertEquals("0", parm("NoExtAccess"));
        assertEquals("1", parm("WifiAP"));
        assertEquals("fr", parm("lang"));
        // A successful save sends 9500 last. Closing then sends 9501 and dismisses the dialog.
        assertEquals(Integer.valueOf(9500), serviceMessages.get(serviceMessages.size() - 1));

        dialog.findViewById(R.id.closeconfig).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(9501), serviceMessages.get(serviceMessages.size() - 1));
        assertFalse(dialog.isShowing());

        // The count is zeroed again before reopening, and the reopened dialog must show the saved
        // port and boxes.
        AppSettings.settingsCount = 0;
        ConnectionDialog reopened = openSettings();
        assertEquals("9123", ((EditText) reopened.findViewById(R.id.editServerPort)).getText().toString());
        assertFalse(((CheckBox) reopened.findViewById(R.id.NoExtAccess)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.wifiAP)).isChecked());
    }

    @Test
    public void portFilterRefusesAValueOutOfRange() {
        ConnectionDialog dialog = openSettings();
        EditText port = (EditText) dialog.findViewById(R.id.editServerPort);
        port.setText("");
        // Appending 6 to 6553 would give 65536, above 65535, so the edit is refused and the text
        // stays 6553. Appending 5 gives 65535, which is accepted.
        port.append("6553");
        port.append("6");
        assertEquals("6553", port.getText().toString());
        port.append("5");
        assertEquals("65535", port.getText().toString());
        // the value checked is the one the edit leaves, wherever the cursor is
        port.getText().replace(0, 5, "9");
        assertEquals("9", port.getText().toString());
        port.getText().replace(0, 1, "1000");
        port.getText().insert(0, "9");
        assertEquals("1000", port.getText().toString());
        port.getText().replace(0, 4, "");
        assertEquals("", port.getText().toString());
    }

    @Test
    public void saveWithoutDatabaseReportsFailure() throws Exception {
        ConnectionDialog dialog = openSettings();
        // The helper and database are cleared after opening, so the save fails. The failure path
        // sends 9501 and stores the SaveDB_ended_not_OK text in lastError.
        AppSettings.dbHelper = null;
        AppSettings.database = null;
        dialog.findViewById(R.id.saveconfig).performClick();
        waitForTasks();
        assertEquals(Integer.valueOf(9501), serviceMessages.get(serviceMessages.size() - 1));
        assertEquals(server.getString(R.string.SaveDB_ended_not_OK), dialog.lastError);
    }
}
