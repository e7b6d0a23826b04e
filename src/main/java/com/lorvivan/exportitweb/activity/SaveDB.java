/*
 * Backs up a set of SQLite tables to a text file from a started Android service. onStartCommand
 * reads the target location and a reply Messenger from the intent, then runs a BackupTask. Its
 * doInBackground calls loadParms, loadUsers, loadComments and loadMediaItems, which fill parallel
 * lists and DisplayEntry/ExternalEntry lists from the tables, and then writes them out as tagged
 * sections of pipe-separated lines. All loaders share the static database and dbHelper with
 * AppSettings, reopen them when missing, and read only when the database is open and idle. The
 * task then replies OK or NOTOK and stops the service.
 */
package com.lorvivan.exportitweb.activity;

import app.config.AppSettings;
import app.config.CancellableResultTask;
import app.config.ConfigDatabase;
import app.config.DisplayEntry;
import config.ExternalEntry;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;


import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Started-only service: onBind refuses binding, so work arrives solely through onStartCommand.
 * Most state lives in public fields that the loaders fill and BackupTask reads. Many of those
 * fields are static, so their contents outlive one service instance and are visible to any code
 * that touches this class.
 */
public class SaveDB extends Service {

    /**
     * Set from the intent's "MESSENGER" extra on every start command. BackupTask sends its result
     * here and skips the reply entirely when it is null.
     */
    public static Messenger replyMessenger;
    /**
     * Holds the reply built by BackupTask just before it is sent; read and written only through
     * getPendingMessage and setPendingMessage.
     */
    public Message pendingMessage;
    /**
     * Taken from AppSettings.appContext in onStartCommand. The loaders use it only when they must
     * build a new ConfigDatabase, so it has to be set before any loader runs.
     */
    public Context context;
    /**
     * Shared loop counter for most of the BackupTask section loops. Because it is a field rather
     * than a local, it keeps the last loop's final value after doInBackground returns.
     */
    public int index;
    /**
     * Static handle shared by every loader and seeded from AppSettings. When a loader opens a new
     * one it publishes it back through AppSettings.setDatabase so later callers reuse it.
     */
    public static SQLiteDatabase database;
    /**
     * Helper that opens the database; a loader creates one from context only when neither this
     * field nor AppSettings supplies it.
     */
    public static ConfigDatabase dbHelper;
    /**
     * Each loader clears this flag and sets it again only after the open, unlocked and
     * not-in-transaction checks pass. All reads in that loader are skipped while it is false.
     */
    public boolean dbReady = false;
    // backup location fields
    public String backupFs = "";
    /**
     * These defaults are replaced by the intent extras in onStartCommand before the backup path is
     * built.
     */
    public String backupDir = "exportit";
    public String backupFileName = "";
    // port mapping fields
    public static final ArrayList<Integer> portIds = new ArrayList<>();
    /**
     * Together with portIds above, these ten lists are read by position in the portmapping
     * section, so entry n of each list describes the same mapping. They are final, so they can be
     * cleared or appended to but never replaced.
     */
    public static final ArrayList<String> portNames = new ArrayList<>();
    public static final ArrayList<Integer> portProtocols = new ArrayList<>();
    public static final ArrayList<String> portHosts = new ArrayList<>();
    public static final ArrayList<Integer> portLocalPorts = new ArrayList<>();
    public static final ArrayList<String> portRemoteHosts = new ArrayList<>();
    public static final ArrayList<String> portTexts = new ArrayList<>();
    public static final ArrayList<Integer> portFlagsA = new ArrayList<>();
    public static final ArrayList<Integer> portFlagsB = new ArrayList<>();
    public static final ArrayList<Integer> portTypes = new ArrayList<>();
    // parameters
    public static ArrayList<String> parmNames = new ArrayList<>();
    /**
     * Parallel to parmNames; loadParms replaces both lists on each successful query, and the
     * writer pairs them by index as name=value.
     */
    public static ArrayList<String> parmValues = new ArrayList<>();
    // user fields
    public static ArrayList<String> userNames = new ArrayList<>();
    /**
     * The user lists are parallel by row, and the users section indexes all five with the same
     * position, so they must stay the same length as userNames.
     */
    public static ArrayList<String> userPasswords = new ArrayList<>();
    public static ArrayList<String> userCategories = new ArrayList<>();
    public static ArrayList<String> userPhones = new ArrayList<>();
    public static ArrayList<String> userEmails = new ArrayList<>();
    // categories fields
    public static ArrayList<Integer> categoryIds = new ArrayList<>();
    /**
     * Parallel to categoryIds; loadUsers rebuilds both lists together from the categories table.
     */
    public static ArrayList<String> categoryNames = new ArrayList<>();
    // comments fields
    public static ArrayList<Integer> commentIds = new ArrayList<>();
    /**
     * All comment lists are indexed together by the comments section writer. loadComments resets
     * them before the readiness check, so they are empty whenever the database was not ready.
     */
    public static ArrayList<String> commentTexts = new ArrayList<>();
    public static ArrayList<Integer> commentCategories = new ArrayList<>();
    public static ArrayList<String> commentGroups = new ArrayList<>();
    public static ArrayList<String> commentFileNames = new ArrayList<>();
    public static ArrayList<String> commentUserNames = new ArrayList<>();
    public static ArrayList<String> commentDates = new ArrayList<>();
    public static ArrayList<String> commentTimes = new ArrayList<>();
    public static ArrayList<String> commentLanguages = new ArrayList<>();
    /**
     * Largest comment_id seen by loadComments. It is never reset there, so repeated calls keep the
     * maximum across calls. It stays 0 when every id is zero or negative.
     */
    public int maxCommentId = 0;
    // media item fields
    public String itemId = "";
    /**
     * The item* fields are scratch values. Each media loader overwrites them column by column and
     * builds a DisplayEntry from them, and the writers reuse them while formatting rows. A column
     * missing from a table leaves the previous row's value in place.
     */
    public String itemPath = "";
    public String itemUrl = "";
    public String itemDuration = "0";
    public String itemTitle = "";
    public int itemCategory = 0;
    public boolean itemSelected = false;
    /**
     * loadMediaItems replaces these four lists with new empty ones before reading, so each backup
     * lists only the rows of the current call.
     */
    public ArrayList<DisplayEntry> videos = new ArrayList<>();
    public ArrayList<DisplayEntry> audios = new ArrayList<>();
    public ArrayList<DisplayEntry> images = new ArrayList<>();
    public ArrayList<DisplayEntry> ebooks = new ArrayList<>();
    /**
     * Parallel to certDates: the sitecertificate section writes entry n of each list on one line.
     * loadParms clears both lists in place because they are final.
     */
    public static final ArrayList<String> certIpAddresses = new ArrayList<>();
    public static final ArrayList<String> certDates = new ArrayList<>();
    /**
     * Unlike the four lists above, this list and the external lists are final and are only
     * appended to by loadMediaItems, never cleared there.
     */
    public final ArrayList<DisplayEntry> subtitles = new ArrayList<>();
    // external media item fields
    public String externalTitle = "";
    /**
     * Scratch values for external entries, used the same way as the item* fields. The external
     * writers also overwrite them, and they turn the entry's boolean into externalSelected as 1 or
     * 0.
     */
    public String externalUrl = "";
    public String externalMime = "";
    public String externalEncoding = "";
    public int externalLength = 0;
    public int externalCategory = 0;
    public int externalSelected = 0;
    /**
     * Filled by loadMediaItems from the external tables and written by the matching external
     * sections of BackupTask.
     */
    public final ArrayList<ExternalEntry> externalVideos = new ArrayList<>();
    public final ArrayList<ExternalEntry> externalAudios = new ArrayList<>();
    public final ArrayList<ExternalEntry> externalImages = new ArrayList<>();
    public final ArrayList<ExternalEntry> externalEbooks = new ArrayList<>();

    // class variables
    public String backupPath = "";
    /**
     * Parent directory of backupPath, computed at the start of doInBackground; it is created with
     * mkdirs before the file is opened.
     */
    public String backupDirectory = "";
    /**
     * Counts successful writes of the backup text; BackupTask reports OK when it is above zero. It
     * is an instance field, so it is not reset between start commands on the same instance.
     */
    public int writeCount = 0;
    /**
     * Indexed 0 to 3 by the external video, audio, image and ebook loaders, in that order.
     */
    public final String[] mediaTypes = new String[]{"video", "audio", "images", "books"};

    /**
     * Builds a Messenger around a new ShutdownHandler. The Handler's no-argument constructor ties
     * it to the Looper of the thread that constructs the service.
     */
    public SaveDB() {
        new Messenger(new ShutdownHandler());
    }

    /**
     * Converts each byte to two lowercase hex digits. Adding 0x100 forces a three-digit value, and
     * substring(1) drops the leading 1, so small bytes keep their leading zero. Empty input gives
     * an empty string; a null array throws.
     */
    public static String toHex(byte[] bytes) {
        String hex = "";

        // Example: byte 0x0A gives 10 + 256 = 266, which is "10a", kept as "0a". Byte -1 masks to
        // 255, then 511, which is "1ff", kept as "ff". Concatenating in a loop builds a new String
        // per byte, so cost grows with the square of the length.
        for (int i = 0; i < bytes.length; i++) {
            hex += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return hex;
    }

    /**
     * Loads the users and categories tables into the static parallel lists. Unlike loadComments
     * and loadParms, it first takes dbHelper and database from AppSettings, so it picks up any
     * handle published there. The lists are rebuilt only when the database is ready and the query
     * succeeds; otherwise they keep their earlier contents.
     */
    public final void loadUsers() {
        dbReady = false;
        // Overwrites the static fields with the global handles; a null here makes the code below
        // build and publish new ones.
        dbHelper = AppSettings.dbHelper;
        database = AppSettings.database;
        AppSettings.useSecureDatabase().booleanValue();
        AppSettings.useSqlCipher().booleanValue();
        // Building the helper can throw SQLiteException. In that case dbHelper stays null and the
        // rest of the method reads nothing.
        if (dbHelper == null) {
            try {
                dbHelper = new ConfigDatabase(context.getApplicationContext());
                // now set global
                AppSettings.setDbHelper(dbHelper);
            } catch (SQLiteException sqle) {
                dbReady = false;
            }
        }
        if (dbHelper != null) {
            // Opening for writing is done once and shared. WAL mode is enabled on the fresh handle
            // before it is published, so every later user of AppSettings.database gets the same
            // journal mode.
            if (database == null) {
                try {
                    database = dbHelper.getWritableDatabase();
                    database.enableWriteAheadLogging();
                    AppSettings.setDatabase(database);
                } catch (SQLiteException sqle) {
                    database = null;
                    dbReady = false;
                }
            }
            // Reading proceeds only if the handle is open, this thread does not hold its lock and
            // no transaction is active. Any failed check leaves dbReady false and the user and
            // category lists untouched.
            if (database != null) {
                if (database.isOpen()) {
                    if (!database.isDbLockedByCurrentThread()) {
                        if (!database.inTransaction()) {
                            dbReady = true;
                        }
                    }
                }
            }
        }
        // process user info
        if (dbReady) {
            // user names
            try {
                // A failure of the query itself lands in the outer catch. In that case the lists
                // are not replaced, because the reset below sits inside the try after the query.
                Cursor cursor = database.rawQuery("SELECT * FROM users", null);
                try {
                    // The lists are replaced, not cleared, right after a successful query. An
                    // empty table therefore leaves all five empty, while an earlier result is kept
                    // only when the query itself fails.
                    userNames = new ArrayList<>();
                    userPasswords  = new ArrayList<>();
                    userCategories = new ArrayList<>();
                    userPhones = new ArrayList<>();
                    userEmails = new ArrayList<>();
                    // moveToFirst returns false on an empty result, so the do-while never runs on
                    // a cursor without rows.
                    if (cursor.moveToFirst()) {
                        int o = 0;
                        String s = "";
                        String password = "";
                        do {
                            // getColumnIndex returns -1 for a column the table lacks. That
                            // column's value is then simply not added, which would make that list
                            // shorter than userNames.
                            o = cursor.getColumnIndex("userName");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                userNames.add(s);
                            }
                            try {
                                password = "";
                                o = cursor.getColumnIndex("userPswd");
                                if (o >= 0) {
                                    // save the password in hex of its stored, encoded form; it is
                                    // never decoded
                                    password = toHex(cursor.getString(o)
                                            .getBytes(Charset.forName("UTF-8")));
                                }
                            } catch (Exception ignore) {
                            }
                            // Added for every row, even when the column is missing or reading it
                            // throws, for example on a null value. In those cases the entry is an
                            // empty string, so userPasswords always has one entry per row.
                            // Example: a stored "ab" becomes bytes 0x61 0x62 and is saved as
                            // "6162".
                            userPasswords.add(password);
                            o = cursor.getColumnIndex("userCategories");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                userCategories.add(s);
                            }
                            o = cursor.getColumnIndex("userPhone");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                userPhones.add(s);
                            }
                            o = cursor.getColumnIndex("userEmail");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                userEmails.add(s);
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    // Closing in finally releases the cursor even when a row read throws; a
                    // failure while closing is ignored so it cannot hide the original outcome.
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
            }
            // category names
            try {
                // Same pattern as the users query: both category lists are rebuilt only after the
                // query succeeds, and categoryIds is read as an int from categoryCat.
                Cursor cursor = database.rawQuery("SELECT * FROM categories", null);
                try {
                    categoryIds = new ArrayList<>();
                    categoryNames = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        int o = 0;
                        int i = 0;
                        String s = "";
                        do {
                            o = cursor.getColumnIndex("categoryCat");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                categoryIds.add(Integer.valueOf(i));
                            }
                            o = cursor.getColumnIndex("categoryName");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                categoryNames.add(s);
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads every comment row into the comment lists and tracks the largest comment_id. It reuses
     * the static database and dbHelper without first reading AppSettings, so it relies on a handle
     * set earlier, for example by loadParms or onStartCommand.
     */
    public final void loadComments() {
        // Resetting before the readiness check means the comments section is written empty
        // whenever the database is not ready, rather than repeating stale rows.
        commentIds = new ArrayList<>();
        commentTexts = new ArrayList<>();
        commentCategories = new ArrayList<>();
        commentGroups = new ArrayList<>();
        commentFileNames = new ArrayList<>();
        commentUserNames = new ArrayList<>();
        commentDates = new ArrayList<>();
        commentTimes = new ArrayList<>();
        commentLanguages = new ArrayList<>();
        dbReady = false;
        // Only creates and publishes a helper when none is held; an existing static handle is used
        // as is.
        if (dbHelper == null) {
            try {
                dbHelper = new ConfigDatabase(context.getApplicationContext());
                // now set global
                AppSettings.setDbHelper(dbHelper);
            } catch (SQLiteException sqle) {
                dbReady = false;
            }
        }
        if (dbHelper != null) {
            if (database == null) {
                try {
                    database = dbHelper.getWritableDatabase();
                    database.enableWriteAheadLogging();
                    AppSettings.setDatabase(database);
                } catch (SQLiteException sqle) {
                    database = null;
                    dbReady = false;
                }
            }
            if (database != null) {
                if (database.isOpen()) {
                    if (!database.isDbLockedByCurrentThread()) {
                        if (!database.inTransaction()) {
                            dbReady = true;
                        }
                    }
                }
            }
        }
        // process comments info
        if (dbReady) {
            // Counting first lets an empty table skip the cursor entirely. The statement is closed
            // by try-with-resources. Any exception from it is not caught inside this method.
            String query = "SELECT COUNT(*) FROM comments";
            long count;
            try (SQLiteStatement statement = database.compileStatement(query)) {
                count = statement.simpleQueryForLong();
            }
            // With a zero count the comment lists stay empty from the reset above.
            if (count > 0) {
                try {
                    Cursor cursor = database.rawQuery("SELECT * FROM comments", null);
                    try {
                        if (cursor.moveToFirst()) {
                            int o = 0;
                            int i = 0;
                            String s = "";
                            do {
                                // A row without a usable comment_id column adds nothing to any
                                // list. All other columns are read only inside this block, so the
                                // lists stay aligned on comment_id.
                                o = cursor.getColumnIndex("comment_id");
                                if (o >= 0) {
                                    i = cursor.getInt(o);
                                    // The column is read a second time here rather than reusing i;
                                    // both reads give the same row value.
                                    commentIds.add(Integer.valueOf(cursor.getInt(o)));
                                    // Example: ids 3, 7 and 5 leave maxCommentId at 7. Because the
                                    // field is not reset, a larger value from an earlier call
                                    // would be kept.
                                    if (i > maxCommentId) {
                                        maxCommentId = i;
                                    }
                                    o = cursor.getColumnIndex("commentText");
                                    if (o >= 0) {
                                        s = cursor.getString(o);
                                        commentTexts.add(s);
                                    } else {
                                        // A missing commentText column still adds a single space,
                                        // so commentTexts keeps one entry per id even then.
                                        s = " ";
                                        commentTexts.add(s);
                                    }
                                    o = cursor.getColumnIndex("commentCat");
                                    if (o >= 0) {
                                        i = cursor.getInt(o);
                                        commentCategories.add(Integer.valueOf(i));
                                    }
                                    o = cursor.getColumnIndex("commentGroup");
                                    if (o >= 0) {
                                        s = cursor.getString(o);
                                        commentGroups.add(s);
                                    }
                                    o = cursor.getColumnIndex("commentFileName");
                                    if (o >= 0) {
                                        s = cursor.getString(o);
                                        commentFileNames.add(s);
                                    }
                                    o = cursor.getColumnIndex("commentUserName");
                                    if (o >= 0) {
                                        s = cursor.getString(o);
                                        commentUserNames.add(s);
                                    }
                                    o = cursor.getColumnIndex("commentDate");
                                    if (o >= 0) {
                                        s = cursor.getString(o);
                                        commentDates.add(s);
                                    }
                                    o = cursor.getColumnIndex("commentTime");
                                    if (o >= 0) {
                                        s = cursor.getString(o);
                                        commentTimes.add(s);
                                    }
                                    o = cursor.getColumnIndex("commentLang");
                                    if (o >= 0) {
                                        s = cursor.getString(o);
                                        commentLanguages.add(s);
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        try {
                            cursor.close();
                        } catch (Exception ignore) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Loads the parms table into parmNames and parmValues, then the sitecertificate table into
     * certDates and certIpAddresses. doInBackground calls it first, so if a helper or database has
     * to be created, it is created and published here.
     */
    public final void loadParms() {
        dbReady = false;
        // Same readiness sequence as the other loaders: create the helper if missing, open and
        // publish a writable handle, then require it to be open, unlocked by this thread and
        // outside a transaction.
        if (dbHelper == null) {
            try {
                dbHelper = new ConfigDatabase(context.getApplicationContext());
                // now set global
                AppSettings.setDbHelper(dbHelper);
            } catch (SQLiteException sqle) {
                dbReady = false;
            }
        }
        if (dbHelper != null) {
            if (database == null) {
                try {
                    database = dbHelper.getWritableDatabase();
                    database.enableWriteAheadLogging();
                    AppSettings.setDatabase(database);
                } catch (SQLiteException sqle) {
                    database = null;
                    dbReady = false;
                }
            }
            if (database != null) {
                if (database.isOpen()) {
                    if (!database.isDbLockedByCurrentThread()) {
                        if (!database.inTransaction()) {
                            dbReady = true;
                        }
                    }
                }
            }
        }
        if (dbReady) {
            try {
                // parmNames and parmValues are replaced only after the query succeeds. A query
                // failure keeps the previous parameters, while an empty table leaves both lists
                // empty.
                Cursor cursor = database.rawQuery("SELECT * FROM parms", null);
                try {
                    parmNames = new ArrayList<>();
                    parmValues = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        int o = 0;
                        String s = "";
                        do {
                            o = cursor.getColumnIndex("parmName");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                parmNames.add(s);
                            }
                            o = cursor.getColumnIndex("parmValue");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                parmValues.add(s);
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
            }
            // process site certificates info
            if (dbReady) {
                // The certificate lists are final, so they are cleared in place before reading. A
                // failed query then leaves them empty rather than stale.
                certDates.clear();
                certIpAddresses.clear();
                try {
                    Cursor cursor = database.rawQuery("SELECT * FROM sitecertificate", null);
                    try {
                        if (cursor.moveToFirst()) {
                            int o = 0;
                            // These two user lists are reset only when at least one certificate
                            // row exists. doInBackground calls loadUsers after this method, which
                            // rebuilds all user lists from the users table before they are
                            // written.
                            userNames = new ArrayList<>();
                            userPasswords = new ArrayList<>();
                            String s = "";
                            do {
                                o = cursor.getColumnIndex("sitecertificateDate");
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    certDates.add(s);
                                }
                                o = cursor.getColumnIndex("sitecertificateIpAddr");
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    certIpAddresses.add(s);
                                }
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        try {
                            cursor.close();
                        } catch (Exception ignore) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Stops the service when it receives message code 7000 whose obj is a String. Any other code
     * or payload is ignored.
     */
    public final class ShutdownHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            // The String contents are not inspected; only the type of msg.obj matters. A null obj
            // is ignored.
            switch (msg.what) {
                case 7000:
                    if (msg.obj != null) {
                        if (msg.obj instanceof String) {
                            onDestroy();
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Builds the whole backup in memory, then writes it to backupPath in one call and reports the
     * outcome. The section order in sb is fixed: parms, sitecertificate, users, categories,
     * comments, the four media types, the four external types, portmapping and subtitle.
     */
    public final class BackupTask extends CancellableResultTask<String> {

        /**
         * Accumulates the complete backup text. It is final and never cleared, so running one task
         * instance twice would repeat the content.
         */
        public final StringBuilder sb = new StringBuilder();
        /**
         * Stays null when the FileWriter cannot be created; the write and close below are then
         * skipped and writeCount is not incremented.
         */
        public BufferedWriter bw = null;

        @Override
        public final void doInBackground(Object... params) {
            // get backup path from location
            backupDirectory = backupPath.substring(0, backupPath.lastIndexOf('/'));
            // backupPath always contains a '/' because onStartCommand joins its parts with '/'.
            // Example: "/sdcard/exportit/db.txt" gives the directory "/sdcard/exportit".
            File backupDirectoryPath = new File(backupDirectory);
            // load database contents
            loadParms();
            // Order matters here: loadParms resets userNames and userPasswords when certificate
            // rows exist, so loadUsers must run after it to refill them.
            loadUsers();
            loadComments();
            // loadMediaItems takes the handles from AppSettings again, so it works with whatever
            // the earlier loaders published.
            loadMediaItems();
            // add parms section
            sb.append("<parms>\r\n");
            // One line per parameter as name=value with CRLF endings. Example: parmName "port" and
            // parmValue "8080" become "port=8080". A null value from the cursor is appended as the
            // text "null".
            for (index = 0; index < parmNames.size(); index++) {
                sb.append(parmNames.get(index));
                sb.append("=");
                sb.append(parmValues.get(index));
                sb.append("\r\n");
            }
            sb.append("</parms>\r\n");
            // site certificate data
            sb.append("<sitecertificate>\r\n");
            // Each line is date|address, paired by index; certIpAddresses must be at least as long
            // as certDates.
            for (int i = 0; i < certDates.size(); i++) {
                sb.append(certDates.get(i));
                sb.append("|");
                sb.append(certIpAddresses.get(i));
                sb.append("\r\n");
            }
            sb.append("</sitecertificate>\r\n");
            // users data
            sb.append("<users>\r\n");
            // Fields go name|password-hex|categories|phone|email on one line. A user list shorter
            // than userNames would make get throw here.
            for (index = 0; index < userNames.size(); index++) {
                sb.append(userNames.get(index));
                sb.append("|");
                sb.append(userPasswords.get(index));
                sb.append("|");
                sb.append(userCategories.get(index));
                sb.append("|");
                sb.append(userPhones.get(index));
                sb.append("|");
                sb.append(userEmails.get(index));
                sb.append("\r\n");
            }
            sb.append("</users>\r\n");
            // category data
            sb.append("<categories>\r\n");
            // Example: id 2 with name "Music" is written as "2|Music".
            for (index = 0; index < categoryIds.size(); index++) {
                int i = categoryIds.get(index).intValue();
                sb.append(Integer.toString(i));
                sb.append("|");
                sb.append(categoryNames.get(index));
                sb.append("\r\n");
            }
            sb.append("</categories>\r\n");
            // add comments section
            sb.append("<comments>\r\n");
            // A comment record spans several lines because its text sits between <text> and
            // </text> lines. Example: id 4 with text "hi" and category 1 gives "4|<text>", "hi",
            // "</text>|", then "1|group|file|user|date|time|lang".
            for (index = 0; index < commentIds.size(); index++) {
                sb.append(Integer.toString(commentIds.get(index).intValue()));
                sb.append("|");
                // Putting the text on its own lines keeps any line breaks inside it from being
                // mixed up with the fixed fields that follow.
                sb.append("<text>\r\n");
                sb.append(commentTexts.get(index));
                sb.append("\r\n</text>");
                sb.append("|");
                sb.append("\r\n");
                sb.append(Integer.toString(commentCategories.get(index).intValue()));
                sb.append("|");
                sb.append(commentGroups.get(index));
                sb.append("|");
                sb.append(commentFileNames.get(index));
                sb.append("|");
                sb.append(commentUserNames.get(index));
                sb.append("|");
                sb.append(commentDates.get(index));
                sb.append("|");
                sb.append(commentTimes.get(index));
                sb.append("|");
                sb.append(commentLanguages.get(index));
                sb.append("\r\n");
            }
            sb.append("</comments>\r\n");
            // add videos
            sb.append("<video>\r\n");
            // Writes each DisplayEntry as title|category|value|description|label|priority|enabled.
            // The item* fields are refilled from the entry on every pass, so they end up holding
            // the last written video.
            for (index = 0; index < videos.size(); index++) {
                DisplayEntry rowViewHolder = videos.get(index);
                itemId = rowViewHolder.title;
                itemTitle = rowViewHolder.category;
                itemPath = rowViewHolder.value;
                itemUrl = rowViewHolder.description;
                itemDuration = rowViewHolder.label;
                itemCategory = rowViewHolder.priority;
                itemSelected = rowViewHolder.enabled;
                // Example: an entry with title "12", category "Trip", value "/v/a.mp4",
                // description "", label "95", priority 3 and enabled true is written as
                // "12|Trip|/v/a.mp4||95|3|1".
                sb.append(itemId + "|" + itemTitle + "|" + 
                        itemPath + "|" + itemUrl + "|" + itemDuration + "|");
                sb.append(Integer.toString(itemCategory) + "|");
                // The boolean is written as 1 or 0, the same encoding the loader reads back as
                // selected > 0.
                if (itemSelected) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                sb.append("\r\n");
            }
            sb.append("</video>\r\n");
            // add audio
            sb.append("<audio>\r\n");
            // Same format as the video section, for the audios list.
            for (index = 0; index < audios.size(); index++) {
                DisplayEntry rowViewHolder = audios.get(index);
                itemId = rowViewHolder.title;
                itemTitle = rowViewHolder.category;
                itemPath = rowViewHolder.value;
                itemUrl = rowViewHolder.description;
                itemDuration = rowViewHolder.label;
                itemCategory = rowViewHolder.priority;
                itemSelected = rowViewHolder.enabled;
                sb.append(itemId + "|" + itemTitle + "|" + 
                        itemPath + "|" + itemUrl + "|" + itemDuration + "|");
                sb.append(Integer.toString(itemCategory) + "|");
                if (itemSelected) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                sb.append("\r\n");
            }
            sb.append("</audio>\r\n");
            // add images
            sb.append("<image>\r\n");
            // Same format as the video section; the tag is <image>, although the table read is
            // named image and the list images.
            for (index = 0; index < images.size(); index++) {
                DisplayEntry rowViewHolder = images.get(index);
                itemId = rowViewHolder.title;
                itemTitle = rowViewHolder.category;
                itemPath = rowViewHolder.value;
                itemUrl = rowViewHolder.description;
                itemDuration = rowViewHolder.label;
                itemCategory = rowViewHolder.priority;
                itemSelected = rowViewHolder.enabled;
                sb.append(itemId + "|" + itemTitle + "|" + 
                        itemPath + "|" + itemUrl + "|" + itemDuration + "|");
                sb.append(Integer.toString(itemCategory) + "|");
                if (itemSelected) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                sb.append("\r\n");
            }
            sb.append("</image>\r\n");
            // add books
            sb.append("<ebook>\r\n");
            // Same format as the video section, for the ebooks list.
            for (index = 0; index < ebooks.size(); index++) {
                DisplayEntry rowViewHolder = ebooks.get(index);
                itemId = rowViewHolder.title;
                itemTitle = rowViewHolder.category;
                itemPath = rowViewHolder.value;
                itemUrl = rowViewHolder.description;
                itemDuration = rowViewHolder.label;
                itemCategory = rowViewHolder.priority;
                itemSelected = rowViewHolder.enabled;
                sb.append(itemId + "|" + itemTitle + "|" + 
                        itemPath + "|" + itemUrl + "|" + itemDuration + "|");
                sb.append(Integer.toString(itemCategory) + "|");
                if (itemSelected) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                sb.append("\r\n");
            }
            sb.append("</ebook>\r\n");
            // add external video
            sb.append("<externalvideo>\r\n");
            // External entries are written as title|url|mime|encoding|length|category|selected,
            // with selected turned from a boolean into 1 or 0.
            for (index = 0; index < externalVideos.size(); index++) {
                ExternalEntry externalEntry = externalVideos.get(index);
                externalTitle = externalEntry.title;
                externalUrl = externalEntry.url;
                externalMime = externalEntry.mime;
                externalEncoding = externalEntry.encoding;
                externalLength = externalEntry.length;
                externalCategory = externalEntry.category;
                if (externalEntry.selected) {
                    externalSelected = 1;
                } else {
                    externalSelected = 0;
                }
                // Example: title "Clip", url "u", mime "video/mp4", encoding "", length 100,
                // category 2 and selected true give "Clip|u|video/mp4||100|2|1".
                sb.append(externalTitle + "|" + externalUrl + "|" + 
                        externalMime + "|" + externalEncoding + "|");
                sb.append(Integer.toString(externalLength) + "|");
                sb.append(Integer.toString(externalCategory) + "|");
                sb.append(Integer.toString(externalSelected));
                sb.append("\r\n");
            }
            sb.append("</externalvideo>\r\n");
            // add external audio
            sb.append("<externalaudio>\r\n");
            // Same format as the external video section, for externalAudios.
            for (index = 0; index < externalAudios.size(); index++) {
                ExternalEntry externalEntry = externalAudios.get(index);
                externalTitle = externalEntry.title;
                externalUrl = externalEntry.url;
                externalMime = externalEntry.mime;
                externalEncoding = externalEntry.encoding;
                externalLength = externalEntry.length;
                externalCategory = externalEntry.category;
                if (externalEntry.selected) {
                    externalSelected = 1;
                } else {
                    externalSelected = 0;
                }
                sb.append(externalTitle + "|" + externalUrl + "|" + 
                        externalMime + "|" + externalEncoding + "|");
                sb.append(Integer.toString(externalLength) + "|");
                sb.append(Integer.toString(externalCategory) + "|");
                sb.append(Integer.toString(externalSelected));
                sb.append("\r\n");
            }
            sb.append("</externalaudio>\r\n");
            // add external images
            sb.append("<externalimage>\r\n");
            // Same format as the external video section, for externalImages.
            for (index = 0; index < externalImages.size(); index++) {
                ExternalEntry externalEntry = externalImages.get(index);
                externalTitle = externalEntry.title;
                externalUrl = externalEntry.url;
                externalMime = externalEntry.mime;
                externalEncoding = externalEntry.encoding;
                externalLength = externalEntry.length;
                externalCategory = externalEntry.category;
                if (externalEntry.selected) {
                    externalSelected = 1;
                } else {
                    externalSelected = 0;
                }
                sb.append(externalTitle + "|" + externalUrl + "|" + 
                        externalMime + "|" + externalEncoding + "|");
                sb.append(Integer.toString(externalLength) + "|");
                sb.append(Integer.toString(externalCategory) + "|");
                sb.append(Integer.toString(externalSelected));
                sb.append("\r\n");
            }
            sb.append("</externalimage>\r\n");
            // add external books
            sb.append("<externalebook>\r\n");
            // Same format as the external video section, for externalEbooks.
            for (index = 0; index < externalEbooks.size(); index++) {
                ExternalEntry externalEntry = externalEbooks.get(index);
                externalTitle = externalEntry.title;
                externalUrl = externalEntry.url;
                externalMime = externalEntry.mime;
                externalEncoding = externalEntry.encoding;
                externalLength = externalEntry.length;
                externalCategory = externalEntry.category;
                if (externalEntry.selected) {
                    externalSelected = 1;
                } else {
                    externalSelected = 0;
                }
                sb.append(externalTitle + "|" + externalUrl + "|" + 
                        externalMime + "|" + externalEncoding + "|");
                sb.append(Integer.toString(externalLength) + "|");
                sb.append(Integer.toString(externalCategory) + "|");
                sb.append(Integer.toString(externalSelected));
                sb.append("\r\n");
            }
            sb.append("</externalebook>\r\n");
            // add port mappings
            sb.append("<portmapping>\r\n");
            // Each mapping is id|name|protocol|host|localPort|remoteHost|type|<text>, then its
            // text, then </text>|, then flagsA|flagsB. All ten port lists are indexed by the
            // position in portIds. With empty lists only the opening and closing tags are written.
            for (index = 0; index < portIds.size(); index++) {
                int i = portIds.get(index).intValue();
                sb.append(Integer.toString(i));
                sb.append("|");
                sb.append(portNames.get(index));
                sb.append("|");
                i = portProtocols.get(index).intValue();
                sb.append(Integer.toString(i));
                sb.append("|");
                sb.append(portHosts.get(index));
                sb.append("|");
                i = portLocalPorts.get(index).intValue();
                sb.append(Integer.toString(i));
                sb.append("|");
                sb.append(portRemoteHosts.get(index));
                sb.append("|");
                i = portTypes.get(index).intValue();
                sb.append(Integer.toString(i));
                sb.append("|");
                // As in the comments section, the free text sits on its own lines, so the record
                // continues after </text>| with the two flag values.
                sb.append("<text>\r\n");
                sb.append(portTexts.get(index));
                sb.append("\r\n</text>");
                sb.append("|");
                sb.append("\r\n");
                i = portFlagsA.get(index).intValue();
                sb.append(Integer.toString(i));
                sb.append("|");
                i = portFlagsB.get(index).intValue();
                sb.append(Integer.toString(i));
                sb.append("\r\n");
            }
            sb.append("</portmapping>\r\n");
            // add subtitles
            sb.append("<subtitle>\r\n");
            // Same format as the video section. The subtitles list is appended to by every
            // loadMediaItems call on this instance.
            for (index = 0; index < subtitles.size(); index++) {
                DisplayEntry rowViewHolder = subtitles.get(index);
                itemId = rowViewHolder.title;
                itemTitle = rowViewHolder.category;
                itemPath = rowViewHolder.value;
                itemUrl = rowViewHolder.description;
                itemDuration = rowViewHolder.label;
                itemCategory = rowViewHolder.priority;
                itemSelected = rowViewHolder.enabled;
                sb.append(itemId + "|" + itemTitle + "|" + 
                        itemPath + "|" + itemUrl + "|" + itemDuration + "|");
                sb.append(Integer.toString(itemCategory) + "|");
                if (itemSelected) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                sb.append("\r\n");
            }
            sb.append("</subtitle>\r\n");
            // ensure data directory exists
            if (!backupDirectoryPath.exists()) {
                // mkdirs also creates missing parents. Its result is not checked; if the directory
                // still cannot be made, opening the writer below fails and is logged.
                backupDirectoryPath.mkdirs();
            }
            // open file
            try {
                // Any unexpected exception from here on is caught by the outer catch. stopSelf
                // below still runs, but then no reply is sent.
                File file = new File(backupPath);
                if (!file.exists()) {
                    try {
                        // A failure to create the file is only logged; the FileWriter below makes
                        // its own attempt to open the path.
                        file.createNewFile();
                    } catch (IOException fnfe) {
                        Log.v("eXport-it-SaveDB", "SaveDB IOException creating file " + fnfe);
                    }
                }
                File fileWithinMyDir = file.getAbsoluteFile();
                try {
                    // FileWriter opens the file for overwrite, so any earlier backup at this path
                    // is replaced, not appended to. It encodes with the platform default charset.
                    bw = new BufferedWriter(new FileWriter(fileWithinMyDir));
                } catch (IOException ioe) {
                    Log.v("eXport-it-SaveDB", "SaveDB IOException creating writer " + ioe);
                }
                if (bw != null) {
                    try {
                        // The whole backup goes out in one write call. writeCount increases only
                        // when that call returns without an IOException.
                        bw.write(sb.toString());
                        // count writes
                        writeCount++;
                    } catch (IOException ioe) {
                        Log.v("eXport-it-SaveDB", "SaveDB IOException writing file " + ioe);
                    }
                    try {
                        // Close flushes the buffered writer; an IOException here is ignored and
                        // does not change writeCount.
                        bw.close();
                    } catch (IOException ioe) {
                    }
                }
                // respond to requestor
                if (SaveDB.getReplyMessenger() != null) {
                    // Status 1 means at least one write on this service instance has succeeded.
                    // Because writeCount is not reset, an earlier successful write keeps it at 1.
                    int writeStatus = 0;
                    if (writeCount > 0) {
                        writeStatus = 1;
                    }
                    if (writeStatus > 0) {
                        // Replies use codes 3601 with obj "OK" and 3602 with obj "NOTOK", both
                        // with arg1 and arg2 set to 0. The message is stored on this service and
                        // then sent through the static reply Messenger.
                        SaveDB.setPendingMessage(SaveDB.this, Message.obtain(null, 3601, 0, 0, "OK"));
                    } else {
                        SaveDB.setPendingMessage(SaveDB.this, Message.obtain(null, 3602, 0, 0, "NOTOK"));
                    }
                    try {
                        // A RemoteException, for example when the receiving side is gone, is
                        // ignored; the task still stops the service.
                        SaveDB.getReplyMessenger().send(SaveDB.getPendingMessage(SaveDB.this));
                    } catch (RemoteException rex1) {
                    }
                }
            } catch (Exception e) {
            }
            // Reached whether the backup succeeded or failed, so the service stops after each task
            // run.
            stopSelf();
        }

    }

    /**
     * Static access to the Messenger set by the most recent start command.
     */
    public static Messenger getReplyMessenger() {
        return replyMessenger;
    }

    /**
     * Static accessor taking the service instance explicitly, because BackupTask calls it with
     * SaveDB.this.
     */
    public static Message getPendingMessage(SaveDB loader) {
        return loader.pendingMessage;
    }

    /**
     * Replaces the stored reply on the given instance; the previous Message is simply dropped.
     */
    public static void setPendingMessage(SaveDB loader,
                                         Message pendingMessage) {
        loader.pendingMessage = pendingMessage;
    }

    /**
     * Sets up context and database handles, reads the reply Messenger and the backup location from
     * the intent, then starts a BackupTask. The intent must carry extras, since bundle.get is
     * called on them without a null check.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // set contextual values
        context = AppSettings.appContext;
        // get data exchange
        dbHelper = AppSettings.dbHelper;
        // Seeds the shared handles from AppSettings; the loaders create and publish new ones only
        // if these are null.
        database = AppSettings.database;
        // set app configuration parameters
        AppSettings.useSecureDatabase().booleanValue();
        AppSettings.useSqlCipher().booleanValue();
        Bundle bundle = intent.getExtras();
        // Replaces the static reply target on every start, so the result of a task goes to
        // whichever Messenger is stored when it sends.
        replyMessenger = (Messenger) bundle.get("MESSENGER");
        // get backup file location
        intent.getStringExtra("backup_file");
        // A missing extra returns null, and string concatenation turns it into the text "null"
        // inside backupPath.
        backupFs = intent.getStringExtra("backup_fs");
        backupDir = intent.getStringExtra("backup_dir");
        backupFileName = intent.getStringExtra("backup_fn");
        // Example: backup_fs "/sdcard", backup_dir "exportit" and backup_fn "db.txt" give
        // "/sdcard/exportit/db.txt".
        backupPath = backupFs + "/" + backupDir + "/" + backupFileName;
        // create backup
        // the task stops the service once the backup is written
        new BackupTask().execute();
        // service is not restarted
        return Service.START_NOT_STICKY;
    }

    /**
     * Binding always throws, so callers must use startService and receive results through the
     * reply Messenger.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void onCreate() {
        getResources();
    }

    /**
     * Also called directly by ShutdownHandler. stopSelf after super.onDestroy asks the system to
     * stop this started service.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    /**
     * Loads the video, audio, image and ebook tables into new DisplayEntry lists, subtitles into
     * the subtitles list, and the four external tables into ExternalEntry lists. Like loadUsers,
     * it first takes the handles from AppSettings. Each table is read in its own try, so a failure
     * on one table does not stop the others.
     */
    public final void loadMediaItems() {
        dbReady = false;
        dbHelper = AppSettings.dbHelper;
        database = AppSettings.database;
        AppSettings.useSecureDatabase().booleanValue();
        AppSettings.useSqlCipher().booleanValue();
        if (dbHelper == null) {
            try {
                dbHelper = new ConfigDatabase(context.getApplicationContext());
                // now set global
                AppSettings.setDbHelper(dbHelper);
            } catch (SQLiteException sqle) {
                dbReady = false;
            }
        }
        if (dbHelper != null) {
            if (database == null) {
                try {
                    database = dbHelper.getWritableDatabase();
                    database.enableWriteAheadLogging();
                    AppSettings.setDatabase(database);
                } catch (SQLiteException sqle) {
                    database = null;
                    dbReady = false;
                }
            }
            if (database != null) {
                if (database.isOpen()) {
                    if (!database.isDbLockedByCurrentThread()) {
                        if (!database.inTransaction()) {
                            dbReady = true;
                        }
                    }
                }
            }
        }
        // process media items info
        if (dbReady) {
            // Only these four lists are replaced per call; the subtitle and external lists keep
            // earlier entries and get this call's rows appended.
            videos = new ArrayList<>();
            audios = new ArrayList<>();
            images = new ArrayList<>();
            ebooks = new ArrayList<>();
            // video
            try {
                // Each row fills the item* scratch fields and then builds one DisplayEntry. A
                // query or row failure ends this table only, keeping any rows already added.
                Cursor cursor = database.rawQuery("SELECT * FROM video", null);
                try {
                    if (cursor.moveToFirst()) {
                        int o = 0;
                        int i = 0;
                        String s = "";
                        do {
                            // A column missing from the table leaves the scratch field with its
                            // value from the previous row or previous table, so that value is
                            // copied into the new entry.
                            o = cursor.getColumnIndex("video_id");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemId = s;
                            }
                            o = cursor.getColumnIndex("video_title");
                            if (o >= 0) {
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    itemTitle = s;
                                }
                            }
                            o = cursor.getColumnIndex("video_path");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemPath = s;
                            }
                            o = cursor.getColumnIndex("video_url");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemUrl = s;
                            }
                            o = cursor.getColumnIndex("video_duration");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemDuration = s;
                            }
                            o = cursor.getColumnIndex("video_category");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                itemCategory = i;
                            }
                            // This index is not checked for -1. A missing selected column makes
                            // getInt throw, and the outer catch then ends reading this table.
                            i = cursor.getInt(cursor.getColumnIndex("video_selected"));
                            if (i > 0) {
                                itemSelected = true;
                            } else {
                                itemSelected = false;
                            }
                            // add it to the list
                            DisplayEntry mp = new DisplayEntry(
                                    itemId,
                                    itemTitle,
                                    itemPath,
                                    itemUrl,
                                    itemDuration,
                                    itemCategory, itemSelected);
                            // add item to list
                            videos.add(mp);
                        } while (cursor.moveToNext());
                        i = videos.size();
                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
            }
            // audio
            try {
                // Same row handling as the video table, reading the audio_* columns into audios.
                Cursor cursor = database.rawQuery("SELECT * FROM audio", null);
                try {
                    if (cursor.moveToFirst()) {
                        int o = 0;
                        int i = 0;
                        String s = "";
                        do {
                            o = cursor.getColumnIndex("audio_id");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemId = s;
                            }
                            o = cursor.getColumnIndex("audio_title");
                            if (o >= 0) {
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    itemTitle = s;
                                }
                            }
                            o = cursor.getColumnIndex("audio_path");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemPath = s;
                            }
                            o = cursor.getColumnIndex("audio_url");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemUrl = s;
                            }
                            o = cursor.getColumnIndex("audio_duration");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemDuration = s;
                            }
                            o = cursor.getColumnIndex("audio_category");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                itemCategory = i;
                            }
                            i = cursor.getInt(cursor.getColumnIndex("audio_selected"));
                            if (i > 0) {
                                itemSelected = true;
                            } else {
                                itemSelected = false;
                            }
                            // add it to the list
                            DisplayEntry mp = new DisplayEntry(
                                    itemId,
                                    itemTitle,
                                    itemPath,
                                    itemUrl,
                                    itemDuration,
                                    itemCategory, itemSelected);
                            // add item to list
                            audios.add(mp);
                        } while (cursor.moveToNext());
                        i = audios.size();
                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
            }
            // image
            try {
                // Same row handling as the video table, reading the image_* columns into images.
                Cursor cursor = database.rawQuery("SELECT * FROM image", null);
                try {
                    if (cursor.moveToFirst()) {
                        int o = 0;
                        int i = 0;
                        String s = "";
                        do {
                            o = cursor.getColumnIndex("image_id");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemId = s;
                            }
                            o = cursor.getColumnIndex("image_title");
                            if (o >= 0) {
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    itemTitle = s;
                                }
                            }
                            o = cursor.getColumnIndex("image_path");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemPath = s;
                            }
                            o = cursor.getColumnIndex("image_url");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemUrl = s;
                            }
                            o = cursor.getColumnIndex("image_duration");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemDuration = s;
                            }
                            o = cursor.getColumnIndex("image_category");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                itemCategory = i;
                            }
                            i = cursor.getInt(cursor.getColumnIndex("image_selected"));
                            if (i > 0) {
                                itemSelected = true;
                            } else {
                                itemSelected = false;
                            }
                            // add it to the list
                            DisplayEntry mp = new DisplayEntry(
                                    itemId,
                                    itemTitle,
                                    itemPath,
                                    itemUrl,
                                    itemDuration,
                                    itemCategory, itemSelected);
                            // add item to list
                            images.add(mp);
                        } while (cursor.moveToNext());
                        i = images.size();
                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
            }
            // ebook
            try {
                // Same row handling as the video table, reading the ebook_* columns into ebooks.
                Cursor cursor = database.rawQuery("SELECT * FROM ebook", null);
                try {
                    if (cursor.moveToFirst()) {
                        int o = 0;
                        int i = 0;
                        String s = "";
                        do {
                            o = cursor.getColumnIndex("ebook_id");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemId = s;
                            }
                            o = cursor.getColumnIndex("ebook_title");
                            if (o >= 0) {
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    itemTitle = s;
                                }
                            }
                            o = cursor.getColumnIndex("ebook_path");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemPath = s;
                            }
                            o = cursor.getColumnIndex("ebook_url");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemUrl = s;
                            }
                            o = cursor.getColumnIndex("ebook_duration");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                itemDuration = s;
                            }
                            o = cursor.getColumnIndex("ebook_category");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                itemCategory = i;
                            }
                            i = cursor.getInt(cursor.getColumnIndex("ebook_selected"));
                            if (i > 0) {
                                itemSelected = true;
                            } else {
                                itemSelected = false;
                            }
                            // add it to the list
                            DisplayEntry mp = new DisplayEntry(
                                    itemId,
                                    itemTitle,
                                    itemPath,
                                    itemUrl,
                                    itemDuration,
                                    itemCategory, itemSelected);
                            // add item to list
                            ebooks.add(mp);
                        } while (cursor.moveToNext());
                        i = ebooks.size();
                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
            }
            // subtitle
            if (dbReady) {
                // Runs only in the dbReady branch like the other tables; the extra check here is
                // always true at this point.
                try {
                    // Same row handling as the video table, reading the subtitle_* columns, but
                    // each entry is appended to the final subtitles list.
                    Cursor cursor = database.rawQuery("SELECT * FROM subtitle", null);
                    try {
                        if (cursor.moveToFirst()) {
                            int o = 0;
                            int i = 0;
                            String s = "";
                            do {
                                o = cursor.getColumnIndex("subtitle_id");
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    itemId = s;
                                }
                                o = cursor.getColumnIndex("subtitle_title");
                                if (o >= 0) {
                                    if (o >= 0) {
                                        s = cursor.getString(o);
                                        itemTitle = s;
                                    }
                                }
                                o = cursor.getColumnIndex("subtitle_path");
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    itemPath = s;
                                }
                                o = cursor.getColumnIndex("subtitle_url");
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    itemUrl = s;
                                }
                                o = cursor.getColumnIndex("subtitle_duration");
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    itemDuration = s;
                                }
                                o = cursor.getColumnIndex("subtitle_category");
                                if (o >= 0) {
                                    i = cursor.getInt(o);
                                    itemCategory = i;
                                }
                                i = cursor.getInt(cursor.getColumnIndex("subtitle_selected"));
                                if (i > 0) {
                                    itemSelected = true;
                                } else {
                                    itemSelected = false;
                                }
                                // add it to the list
                                DisplayEntry mp = new DisplayEntry(
                                        itemId,
                                        itemTitle,
                                        itemPath,
                                        itemUrl,
                                        itemDuration,
                                        itemCategory, itemSelected);
                                // add subtitle to list
                                subtitles.add(mp);
                            } while (cursor.moveToNext());
                            i = subtitles.size();
                        }
                    } finally {
                        try {
                            cursor.close();
                        } catch (Exception ignore) {
                        }
                    }
                } catch (Exception e) {
                }
            }
            // external video
            try {
                // External rows fill the external* scratch fields and build one ExternalEntry
                // each. A failure ends this table only, keeping the entries already added.
                Cursor cursor = database.rawQuery("SELECT * FROM externalvideo", null);
                try {
                    if (cursor.moveToFirst()) {
                        int o = 0;
                        int i = 0;
                        String s = "";
                        do {
                            o = cursor.getColumnIndex("externalvideoTitle");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalTitle = s;
                            }
                            o = cursor.getColumnIndex("externalvideoUrl");
                            if (o >= 0) {
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    externalUrl = s;
                                }
                            }
                            o = cursor.getColumnIndex("externalvideoMime");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalMime = s;
                            }
                            o = cursor.getColumnIndex("externalvideoEncoding");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalEncoding = s;
                            }
                            o = cursor.getColumnIndex("externalvideoLength");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                externalLength = i;
                            }
                            o = cursor.getColumnIndex("externalvideoCategory");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                externalCategory = i;
                            }
                            // The selected flag goes into itemSelected, shared with the media rows
                            // above, before it is passed to the ExternalEntry constructor. As with
                            // the media tables, a missing column makes getInt throw and ends this
                            // table.
                            i = cursor.getInt(cursor.getColumnIndex("externalvideoSelected"));
                            if (i > 0) {
                                itemSelected = true;
                            } else {
                                itemSelected = false;
                            }
                            String mediaType = mediaTypes[0];
                            // add it to the list
                            ExternalEntry mp = new ExternalEntry(
                                    externalTitle,
                                    externalUrl,
                                    externalMime,
                                    externalEncoding,
                                    externalLength,
                                    externalCategory,
                                    itemSelected);
                            // add item to list
                            externalVideos.add(mp);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
            }
            // external audio
            try {
                // Same row handling as the external video table, reading the externalaudio*
                // columns into externalAudios.
                Cursor cursor = database.rawQuery("SELECT * FROM externalaudio", null);
                try {
                    if (cursor.moveToFirst()) {
                        int o = 0;
                        int i = 0;
                        String s = "";
                        do {
                            o = cursor.getColumnIndex("externalaudioTitle");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalTitle = s;
                            }
                            o = cursor.getColumnIndex("externalaudioUrl");
                            if (o >= 0) {
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    externalUrl = s;
                                }
                            }
                            o = cursor.getColumnIndex("externalaudioMime");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalMime = s;
                            }
                            o = cursor.getColumnIndex("externalaudioEncoding");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalEncoding = s;
                            }
                            o = cursor.getColumnIndex("externalaudioLength");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                externalLength = i;
                            }
                            o = cursor.getColumnIndex("externalaudioCategory");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                externalCategory = i;
                            }
                            i = cursor.getInt(cursor.getColumnIndex("externalaudioSelected"));
                            if (i > 0) {
                                itemSelected = true;
                            } else {
                                itemSelected = false;
                            }
                            String mediaType = mediaTypes[1];
                            // add it to the list
                            ExternalEntry mp = new ExternalEntry(
                                    externalTitle,
                                    externalUrl,
                                    externalMime,
                                    externalEncoding,
                                    externalLength,
                                    externalCategory,
                                    itemSelected);
                            // add item to list
                            externalAudios.add(mp);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
            }
            // external image
            try {
                // Same row handling as the external video table, reading the externalimage*
                // columns into externalImages.
                Cursor cursor = database.rawQuery("SELECT * FROM externalimage", null);
                try {
                    if (cursor.moveToFirst()) {
                        int o = 0;
                        int i = 0;
                        String s = "";
                        do {
                            o = cursor.getColumnIndex("externalimageTitle");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalTitle = s;
                            }
                            o = cursor.getColumnIndex("externalimageUrl");
                            if (o >= 0) {
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    externalUrl = s;
                                }
                            }
                            o = cursor.getColumnIndex("externalimageMime");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalMime = s;
                            }
                            o = cursor.getColumnIndex("externalimageEncoding");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalEncoding = s;
                            }
                            o = cursor.getColumnIndex("externalimageLength");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                externalLength = i;
                            }
                            o = cursor.getColumnIndex("externalimageCategory");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                externalCategory = i;
                            }
                            i = cursor.getInt(cursor.getColumnIndex("externalimageSelected"));
                            if (i > 0) {
                                itemSelected = true;
                            } else {
                                itemSelected = false;
                            }
                            String mediaType = mediaTypes[2];
                            // add it to the list
                            ExternalEntry mp = new ExternalEntry(
                                    externalTitle,
                                    externalUrl,
                                    externalMime,
                                    externalEncoding,
                                    externalLength,
                                    externalCategory,
                                    itemSelected);
                            // add item to list
                            externalImages.add(mp);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
            }
            // external ebook
            try {
                // Same row handling as the external video table, reading the externalebook*
                // columns into externalEbooks.
                Cursor cursor = database.rawQuery("SELECT * FROM externalebook", null);
                try {
                    if (cursor.moveToFirst()) {
                        int o = 0;
                        int i = 0;
                        String s = "";
                        do {
                            o = cursor.getColumnIndex("externalebookTitle");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalTitle = s;
                            }
                            o = cursor.getColumnIndex("externalebookUrl");
                            if (o >= 0) {
                                if (o >= 0) {
                                    s = cursor.getString(o);
                                    externalUrl = s;
                                }
                            }
                            o = cursor.getColumnIndex("externalebookMime");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalMime = s;
                            }
                            o = cursor.getColumnIndex("externalebookEncoding");
                            if (o >= 0) {
                                s = cursor.getString(o);
                                externalEncoding = s;
                            }
                            o = cursor.getColumnIndex("externalebookLength");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                externalLength = i;
                            }
                            o = cursor.getColumnIndex("externalebookCategory");
                            if (o >= 0) {
                                i = cursor.getInt(o);
                                externalCategory = i;
                            }
                            i = cursor.getInt(cursor.getColumnIndex("externalebookSelected"));
                            if (i > 0) {
                                itemSelected = true;
                            } else {
                                itemSelected = false;
                            }
                            String mediaType = mediaTypes[3];
                            // add it to the list
                            ExternalEntry mp = new ExternalEntry(
                                    externalTitle,
                                    externalUrl,
                                    externalMime,
                                    externalEncoding,
                                    externalLength,
                                    externalCategory,
                                    itemSelected);
                            // add item to list
                            externalEbooks.add(mp);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
            }
        }

    }
}
