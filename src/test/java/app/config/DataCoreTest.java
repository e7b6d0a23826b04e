/*
 * Robolectric tests of the storage and task helpers. Each database test opens its own writable
 * database through ConfigDatabase on the test application, writes with ConfigDatabase's static
 * methods, and reads the raw rows back with SQL. One test round-trips a password through
 * PasswordCipher. The last test runs a CancellableResultTask and checks which threads its
 * background and cancel steps run on. The tests share no fields.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import app.splitinstall.PasswordCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataCoreTest {

    private static SQLiteDatabase openDatabase() {
        return new ConfigDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @Test
    public void putValueReplacesTheSettingInsteadOfAddingARow() {
        SQLiteDatabase db = openDatabase();
        // Two writes under the same name must leave a single row holding the later value, so a
        // count of 2 below would mean putValue inserted instead of replacing.
        ConfigDatabase.putValue(db, "port", "8200");
        ConfigDatabase.putValue(db, "port", "8300");
        // read the way the services read a setting: third column of its row
        Cursor c = db.rawQuery("SELECT * FROM parms WHERE parmName = 'port'", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("8300", c.getString(2));
        c.close();
    }

    @Test
    public void mediaRowKeepsEachFieldInItsColumn() {
        SQLiteDatabase db = openDatabase();
        // Each of the seven constructor values is looked up by column name, so a swap of field
        // order would fail. The boolean true must be stored as the integer 1.
        ConfigDatabase.insertAudio(db, new DisplayEntry("AUDIO00001", "Song", "/music/song.mp3",
                "http://host:8192/music/song.mp3", "3:05", 2, true));
        Cursor c = db.rawQuery("SELECT * FROM audio", null);
        c.moveToFirst();
        assertEquals("AUDIO00001", c.getString(c.getColumnIndex("audio_id")));
        assertEquals("Song", c.getString(c.getColumnIndex("audio_title")));
        assertEquals("/music/song.mp3", c.getString(c.getColumnIndex("audio_path")));
        assertEquals("http://host:8192/music/song.mp3", c.getString(c.getColumnIndex("audio_url")));
        assertEquals("3:05", c.getString(c.getColumnIndex("audio_duration")));
        assertEquals(2, c.getInt(c.getColumnIndex("audio_category")));
        assertEquals(1, c.getInt(c.getColumnIndex("audio_selected")));
        c.close();
    }

    @Test
    public void passwordSurvivesEncodingAndBadTextFailsToDecode() {
        // The encoded form must differ from the input and decode back exactly, including the
        // non-ASCII ä. Text containing * and ! is not Base64, so decoding it must raise
        // IllegalArgumentException.
        String stored = PasswordCipher.encode("pässword 1");
        assertNotEquals("pässword 1", stored);
        assertEquals("pässword 1", PasswordCipher.decode(stored));
        try {
            PasswordCipher.decode("not*base64!");
            fail("decoded bad text");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void taskWorksOffTheMainThreadAndItsCancelStepRunsOnTheMainLooper() throws Exception {
        // Slot 0 records the background thread and slot 1 the onCancelled thread. The latch lets
        // the test wait for the background step without polling.
        final Thread[] threads = new Thread[2];
        final CountDownLatch done = new CountDownLatch(1);
        CancellableResultTask<String> task = new CancellableResultTask<String>() {
            @Override
            public void doInBackground(Object... params) {
                threads[0] = Thread.currentThread();
                // The string stop sets cancelled to true, and the test then expects onCancelled to
                // be run after this step.
                cancelled = "stop".equals(params[0]);
                done.countDown();
            }

            @Override
            public void onCancelled() {
                threads[1] = Thread.currentThread();
            }
        };
        task.execute("stop");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // onCancelled is posted to the main looper, which Robolectric runs only when it is idled.
        // The loop therefore idles it every 20 ms, 50 times at most (about one second), until slot
        // 1 is filled.
        for (int i = 0; i < 50 && threads[1] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The background step must have run on a thread other than the main looper's, and the
        // cancel step on exactly that thread.
        assertNotEquals(Looper.getMainLooper().getThread(), threads[0]);
        assertEquals(Looper.getMainLooper().getThread(), threads[1]);
    }
}
