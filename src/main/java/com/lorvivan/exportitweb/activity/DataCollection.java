/*
 * Runs an Android started service that builds lists of local media files and keeps them in SQLite
 * tables. On each start it sends an opening message to the client Messenger passed in the intent.
 * It then loads the stored video, audio, image, ebook and subtitle rows into static lists, reads a
 * few settings from the parms table and hands off to ScanTask. The scan queries MediaStore for
 * videos, audio, images and other files. For each file it keeps, it builds an HTTP URL from the
 * server address, port and encoded file path, and reuses stored values when the path was already
 * known. It reports counts to the client after each kind, sorts the lists, then rewrites all five
 * tables in one transaction. Most per-row values pass through shared instance and static fields,
 * so the load in onStartCommand must finish before the scan for stored titles, URLs, categories
 * and selected flags to be carried over.
 */
package com.lorvivan.exportitweb.activity;

import app.config.AppSettings;
import app.config.CancellableResultTask;
import app.config.ConfigDatabase;
import app.config.DisplayEntry;
import app.config.EffectUtils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;

import util.StringUtils;

/**
 * A started-only service: onBind throws, so clients must use startService with a Messenger extra.
 * Many instance fields below are not long-lived state but scratch slots that the load and scan
 * loops overwrite row by row and read back through the static getters and setters at the end of
 * the class.
 */
public class DataCollection extends Service {

    /**
     * Application context, set in onStartCommand and set again at the start of the scan; every
     * MediaStore query resolves its ContentResolver through it.
     */
    public Context context;
    public AppSettings settings;
    /**
     * Handed to the client inside the received intent under "LOCALMESSENGER"; messages sent to it
     * land in IncomingHandler on the thread that created the service.
     */
    public final Messenger localMessenger = new Messenger(new IncomingHandler());
    /**
     * Static, so one client at a time: each start replaces it with the intent's "MESSENGER" extra,
     * and IncomingHandler sets it to null on message 9999. Every progress send first checks it for
     * null, so a cleared messenger silently stops all further reports.
     */
    public static Messenger clientMessenger;
    /**
     * Holds the most recent Message built for the client; each report overwrites it before
     * sending, so it never queues more than one message.
     */
    public Message replyMessage;
    /**
     * Per-row id slot. The database load copies the stored id into it; the scan rebuilds it from a
     * kind prefix plus the MediaStore _ID (or a running index for ebooks and subtitles) before
     * each entry is created.
     */
    public String mediaId;
    /**
     * Static slot for the DisplayEntry most recently built or read; the table-writing loops also
     * reuse it as their current element.
     */
    public static DisplayEntry lastItem;
    /**
     * The four *Count fields are reset at the start of each scan and raised by one per kept file.
     * totalCount adds video, audio, image and ebook only, so subtitles never contribute to it.
     */
    public int totalCount = 0;
    public int videoCount = 0;
    public int audioCount = 0;
    public int imageCount = 0;
    public int ebookCount = 0;
    public int subtitleCount = 0;
    /**
     * The *Total fields are only ever incremented in this class, never reset, so within one
     * service instance they accumulate across scans; they go out as arg1 of the per-kind progress
     * messages, with the matching *Count in arg2.
     */
    public int videoTotal = 0;
    public int audioTotal = 0;
    public int imageTotal = 0;
    public int ebookTotal = 0;
    public int subtitleTotal = 0;
    /**
     * Set false before each row's extension and MIME checks and true when one of them matches; a
     * row is added to a list only while this is true.
     */
    public boolean supported = false;
    /**
     * Passed as the last DisplayEntry constructor argument: TRUE for a file not found among the
     * stored rows, otherwise the stored selected flag of the matching row.
     */
    public Boolean newItemFlag = Boolean.TRUE;
    /**
     * Selected flag of the current row; the load takes it from the *_selected column (false when
     * the column is absent), and the scan copies the stored flag here when a path matches.
     */
    public boolean selected = true;
    /**
     * Loop counter for the table-writing loops; the ebook branch also writes the position of the
     * last slash of the title into it.
     */
    public int index = 0;
    /**
     * Shared loop counter for the path-segment encoding loops; the ebook and subtitle branches
     * also store the last slash position of the path in it before the loops reuse it.
     */
    public int segmentIndex = 0;
    /**
     * Path slot filled by the database load and, on a path match, by the scan; entries built by
     * the scan take their path from the scanned data instead.
     */
    public String filePath = "";
    /**
     * Path of the current MediaStore video row; the video branch reads it for the extension, file
     * name, path match, URL and entry.
     */
    public String dataPath = "";
    /**
     * Last path segment of the current row, e.g. "clip.mp4" from "/sdcard/Movies/clip.mp4"; it
     * becomes the entry title for kept videos, audio, images and ebooks.
     */
    public String fileName = "";
    public String url = "";
    public String title = "";
    /**
     * The six saved* fields receive the values of each stored entry in turn while the match loops
     * search; after a loop with no match they hold the last stored entry examined, but only a
     * match copies them into the current row.
     */
    public String savedTitle = "";
    public String savedPath = "";
    public String savedUrl = "";
    public String savedDuration = "";
    public int savedCategory = 0;
    public boolean savedSelected = false;
    /**
     * Scan result lists, static so they outlive the service instance; each scan replaces them with
     * new empty lists first, and after sorting they are the source for the table rewrite.
     */
    public static ArrayList<DisplayEntry> videoItems = new ArrayList<DisplayEntry>();
    public static ArrayList<DisplayEntry> audioItems = new ArrayList<DisplayEntry>();
    public static ArrayList<DisplayEntry> imageItems = new ArrayList<DisplayEntry>();
    public static ArrayList<DisplayEntry> ebookItems = new ArrayList<DisplayEntry>();
    public static ArrayList<DisplayEntry> subtitleItems = new ArrayList<DisplayEntry>();
    /**
     * Rows loaded from the tables in onStartCommand; the scan only reads them, to find stored
     * values for a path. A list is replaced only when its table has rows, so an empty table leaves
     * whatever list was there before.
     */
    public static ArrayList<DisplayEntry> dbVideoItems = new ArrayList<DisplayEntry>();
    public static ArrayList<DisplayEntry> dbAudioItems = new ArrayList<DisplayEntry>();
    public static ArrayList<DisplayEntry> dbImageItems = new ArrayList<DisplayEntry>();
    public static ArrayList<DisplayEntry> dbEbookItems = new ArrayList<DisplayEntry>();
    public static ArrayList<DisplayEntry> dbSubtitleItems = new ArrayList<DisplayEntry>();
    public String serverAddress = "";
    /**
     * 8192 is the default. When the database is ready, onStartCommand replaces it with
     * AppSettings.port
     */
    public int port = 8192;
    /**
     * Duration slot as text: milliseconds for video and audio, "0" for images, new ebooks and
     * subtitles, or whatever the stored row held.
     */
    public String duration;
    /**
     * Read as strings from the parms rows named DefaultCategory and UpnpDefaultCategory, with "0"
     * kept when a row is missing or the read fails.
     */
    public String defaultCategory = "0";
    public String upnpDefaultCategory = "0";
    /**
     * Category of the current row; new files get defaultCategoryId, matched files the stored
     * category, and subtitles always 0.
     */
    public int category = 0;
    /**
     * Estimated audio bitrate in bits per second, snapped to a fixed step in the audio branch.
     */
    public Long bitrate = 0L;
    /**
     * Static category id for files not yet in the tables, parsed from defaultCategory in
     * onStartCommand: "3" gives 3, while a value with a non-digit such as "3a" gives 0.
     */
    public static int defaultCategoryId = 0;
    /**
     * Static connection shared with AppSettings.database, so the service, the scan and other code
     * holding AppSettings use one SQLiteDatabase object.
     */
    public static SQLiteDatabase database = null;
    /**
     * True only after the connection was found open, not held by the current thread and not inside
     * a transaction; the settings load and the final table rewrite both run only while it is true.
     */
    public boolean dbReady = false;
    /**
     * Set when the matching table had at least one row on start; the scan searches the stored list
     * for a path only when its flag is set.
     */
    public boolean hasVideoRows = false;
    public boolean hasAudioRows = false;
    public boolean hasImageRows = false;
    public boolean hasEbookRows = false;
    /**
     * Static SQLiteOpenHelper-style wrapper, also published through AppSettings.setDbHelper so
     * later starts reuse it instead of opening another.
     */
    public static ConfigDatabase databaseHelper = null;
    /**
     * Static slot for the stored entry under test in the path-match loops.
     */
    public static DisplayEntry loopItem;
    /**
     * Starts at -1, the value Cursor.getColumnIndex returns for an absent column; each read first
     * stores the looked-up index here and checks it is not negative.
     */
    public int columnIndex = -1;

    /**
     * Binding is refused; the only entry point is startService, whose intent carries the client
     * Messenger.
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
     * The service is starting, due to a call to startService()
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        // Precondition: the start intent must carry extras with a Messenger under "MESSENGER";
        // with no extras getExtras returns null and this line throws, and a value of another type
        // fails the cast.
        clientMessenger = (Messenger) intent.getExtras().get("MESSENGER");
        intent.putExtra("LOCALMESSENGER", localMessenger);
        // The first report, what 5571 with "OK", is sent before any database work; delivery errors
        // (RemoteException when the client process is gone, or a runtime failure) are swallowed so
        // startup always goes on.
        if (clientMessenger != null) {
            int what = 5571;
            replyMessage = Message.obtain(null, what, 0, 0, "OK");
            try {
                clientMessenger.send(replyMessage);
            } catch (RemoteException ex) {

            } catch (RuntimeException ex) {

            }
        }

        // From here the start repeats the database setup that the scan repeats later: reuse the
        // shared helper and connection, create either one if missing, then test it is usable.
        context = getApplicationContext();
        settings = new AppSettings();
        serverAddress = AppSettings.host;
        dbReady = false;
        // Reusing the objects published in AppSettings keeps one helper and one connection for the
        // whole process instead of opening a new one on every start.
        setDatabaseHelper(AppSettings.dbHelper);
        setDatabase(AppSettings.database);
        boolean dbLoggingEnabled = AppSettings.useSecureDatabase();
        boolean dbSyncEnabled = AppSettings.useSqlCipher();
        // A helper is created only when none is shared yet; a SQLiteException from the constructor
        // leaves the helper null, so the block after is skipped and dbReady stays false.
        if (getDatabaseHelper() == null) {
            try {
                setDatabaseHelper(new ConfigDatabase(context.getApplicationContext()));
                AppSettings.setDbHelper(getDatabaseHelper());
            } catch (SQLiteException exd) {
                dbReady = false;
            }
        }
        // With a helper but no open connection, a writable one is opened, switched to write-ahead
        // logging and published; on SQLiteException the static connection is reset to null and the
        // database counts as not ready.
        if (getDatabaseHelper() != null) {
            if (getDatabase() == null) {
                try {
                    setDatabase(getDatabaseHelper().getWritableDatabase());
                    getDatabase().enableWriteAheadLogging();
                    AppSettings.setDatabase(getDatabase());
                } catch (SQLiteException exd) {
                    setDatabase(null);
                    dbReady = false;
                }
            }
            if (getDatabase() != null) {
                // The open, not-held-by-this-thread and not-in-transaction checks keep the reads
                // below from running while this thread is in the middle of other database work.
                if (getDatabase().isOpen()
                        && !getDatabase().isDbLockedByCurrentThread()
                        && !getDatabase().inTransaction()) {
                    dbReady = true;
                } else {
                    dbReady = false;
                }
            }
        }

        // When ready, the branch loads settings and stored rows, then sets counts and defaults and
        // starts the scan; when not, the client only gets the final code 5561 with arg1 0 and no
        // scan runs.
        if (dbReady) {
            // A failing row count stops loading the remaining tables
            try {
                // Load settings from database
                if (countRows(getDatabase(), "parms") > 0) {
                    // Every parms lookup is a separate query guarded by its own try, so a missing
                    // row or a non-numeric value only skips that one setting; the value is read
                    // from the third column, index 2.
                    Cursor cursorP = null;
                    try {
                        // A non-numeric value makes parseInt throw NumberFormatException, which
                        // the empty catch swallows, leaving port at its current value.
                        cursorP = getDatabase().rawQuery("SELECT * FROM parms WHERE parmName = 'port'", null);
                        if (cursorP.moveToFirst()) {
                            String portS = cursorP.getString(2);
                            port = Integer.parseInt(portS);
                        }
                    } catch (Exception ee) {
                    } finally {
                        // cursorP is still null when rawQuery itself threw, so the close call is
                        // wrapped to absorb the NullPointerException.
                        try {
                            cursorP.close();
                        } catch (Exception exp) {
                        }
                    }
                    try {
                        cursorP = getDatabase().rawQuery("SELECT * FROM parms WHERE parmName = 'external_port'", null);
                        if (cursorP.moveToFirst()) {
                            String portS = cursorP.getString(2);
                            int ext_port = Integer.parseInt(portS);
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursorP.close();
                        } catch (Exception exp) {
                        }
                    }
                    try {
                        cursorP = getDatabase().rawQuery("SELECT * FROM parms WHERE parmName = 'MediaServerport'", null);
                        if (cursorP.moveToFirst()) {
                            String portS = cursorP.getString(2);
                            int mp_port = Integer.parseInt(portS);
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursorP.close();
                        } catch (Exception exp) {
                        }
                    }
                    try {
                        cursorP = getDatabase().rawQuery("SELECT * FROM parms WHERE parmName = 'G1Selected'", null);
                        if (cursorP.moveToFirst()) {
                            String g1Val = cursorP.getString(2);
                            int gval = Integer.parseInt(g1Val);
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursorP.close();
                        } catch (Exception exp) {
                        }
                    }
                    try {
                        cursorP = getDatabase().rawQuery("SELECT * FROM parms WHERE parmName = 'G2Selected'", null);
                        if (cursorP.moveToFirst()) {
                            String g2Val = cursorP.getString(2);
                            int gval = Integer.parseInt(g2Val);
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursorP.close();
                        } catch (Exception exp) {
                        }
                    }
                    try {
                        cursorP = getDatabase().rawQuery("SELECT * FROM parms WHERE parmName = 'G3Selected'", null);
                        if (cursorP.moveToFirst()) {
                            String g3Val = cursorP.getString(2);
                            int gval = Integer.parseInt(g3Val);
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursorP.close();
                        } catch (Exception exp) {
                        }
                    }
                    try {
                        cursorP = getDatabase().rawQuery("SELECT * FROM parms WHERE parmName = 'G4Selected'", null);
                        if (cursorP.moveToFirst()) {
                            String g4Val = cursorP.getString(2);
                            int gval = Integer.parseInt(g4Val);
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursorP.close();
                        } catch (Exception exp) {
                        }
                    }
                    try {
                        // Kept as text here; it is turned into defaultCategoryId only after every
                        // table has been loaded.
                        cursorP = getDatabase().rawQuery("SELECT * FROM parms WHERE parmName = 'DefaultCategory'", null);
                        if (cursorP.moveToFirst()) {
                            defaultCategory = cursorP.getString(2);
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursorP.close();
                        } catch (Exception exp) {
                        }
                    }
                    try {
                        // Same pattern for the UPnP default; the string is checked with
                        // isDigitsOnly after loading.
                        cursorP = getDatabase().rawQuery("SELECT * FROM parms WHERE parmName = 'UpnpDefaultCategory'", null);
                        if (cursorP.moveToFirst()) {
                            upnpDefaultCategory = cursorP.getString(2);
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursorP.close();
                        } catch (Exception exp) {
                        }
                    }
                }

                // Load From database: Video Items
                if (countRows(getDatabase(), "video") > 0) {
                    // The flag is set as soon as the row count is positive, before the rows are
                    // read, so the scan searches this list even when reading stopped partway.
                    hasVideoRows = true;
                    // A new list replaces the static one; any failure while reading leaves it
                    // holding only the rows read so far, because the catch below is empty.
                    dbVideoItems = new ArrayList<DisplayEntry>();
                    Cursor cursor = null;
                    try {
                        // Columns are looked up by name on each row, so the table's column order
                        // does not matter; an absent column leaves the shared field with the
                        // previous row's value.
                        cursor = getDatabase().rawQuery("SELECT * FROM video", null);
                        if (cursor.moveToFirst()) {
                            do {
                                // The id column is read as a string whatever its stored type, so a
                                // numeric id such as 7 becomes "7".
                                columnIndex = cursor.getColumnIndex("video_id");
                                if (columnIndex >= 0) {
                                    mediaId = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("video_title");
                                if (columnIndex >= 0) {
                                    title = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("video_path");
                                if (columnIndex >= 0) {
                                    filePath = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("video_url");
                                if (columnIndex >= 0) {
                                    url = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("video_duration");
                                if (columnIndex >= 0) {
                                    duration = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("video_category");
                                if (columnIndex >= 0) {
                                    category = cursor.getInt(columnIndex);
                                }
                                // selected is the only field forced to a value when its column is
                                // absent: false; a stored 1 or any larger int reads as true, and 0
                                // or a negative reads as false.
                                columnIndex = cursor.getColumnIndex("video_selected");
                                if (columnIndex >= 0) {
                                    selected = cursor.getInt(columnIndex) > 0;
                                } else {
                                    selected = false;
                                }
                                // Rows without an id or title are left out of the list but were
                                // still counted by countRows, so a list can be shorter than its
                                // table.
                                if (mediaId != null && title != null) {
                                    // Argument order for every DisplayEntry built in this class is
                                    // id, title, path, URL, duration, category, selected or
                                    // new-item flag.
                                    lastItem = new DisplayEntry(mediaId, title, filePath, url, duration, category, selected);
                                    dbVideoItems.add(lastItem);
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursor.close();
                        } catch (Exception exp) {
                        }
                    }
                }

                // Load From database: Audio Items
                if (countRows(getDatabase(), "audio") > 0) {
                    // The audio, image and ebook loads repeat the video pattern exactly, with
                    // their own table and column prefix and their own list and rows-found flag.
                    hasAudioRows = true;
                    dbAudioItems = new ArrayList<DisplayEntry>();
                    Cursor cursor = null;
                    try {
                        cursor = getDatabase().rawQuery("SELECT * FROM audio", null);
                        if (cursor.moveToFirst()) {
                            do {
                                columnIndex = cursor.getColumnIndex("audio_id");
                                if (columnIndex >= 0) {
                                    mediaId = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("audio_title");
                                if (columnIndex >= 0) {
                                    title = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("audio_path");
                                if (columnIndex >= 0) {
                                    filePath = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("audio_url");
                                if (columnIndex >= 0) {
                                    url = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("audio_duration");
                                if (columnIndex >= 0) {
                                    duration = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("audio_category");
                                if (columnIndex >= 0) {
                                    category = cursor.getInt(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("audio_selected");
                                if (columnIndex >= 0) {
                                    selected = cursor.getInt(columnIndex) > 0;
                                } else {
                                    selected = false;
                                }
                                if (mediaId != null && title != null) {
                                    lastItem = new DisplayEntry(mediaId, title, filePath, url, duration, category, selected);
                                    dbAudioItems.add(lastItem);
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursor.close();
                        } catch (Exception exp) {
                        }
                    }
                }

                // Load From database: Image Items
                if (countRows(getDatabase(), "image") > 0) {
                    // Image rows are loaded the same way; image_duration is read like the others
                    // even though the scan writes "0" for every new image.
                    hasImageRows = true;
                    dbImageItems = new ArrayList<DisplayEntry>();
                    Cursor cursor = null;
                    try {
                        cursor = getDatabase().rawQuery("SELECT * FROM image", null);
                        if (cursor.moveToFirst()) {
                            do {
                                columnIndex = cursor.getColumnIndex("image_id");
                                if (columnIndex >= 0) {
                                    mediaId = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("image_title");
                                if (columnIndex >= 0) {
                                    title = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("image_path");
                                if (columnIndex >= 0) {
                                    filePath = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("image_url");
                                if (columnIndex >= 0) {
                                    url = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("image_duration");
                                if (columnIndex >= 0) {
                                    duration = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("image_category");
                                if (columnIndex >= 0) {
                                    category = cursor.getInt(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("image_selected");
                                if (columnIndex >= 0) {
                                    selected = cursor.getInt(columnIndex) > 0;
                                } else {
                                    selected = false;
                                }
                                if (mediaId != null && title != null) {
                                    lastItem = new DisplayEntry(mediaId, title, filePath, url, duration, category, selected);
                                    dbImageItems.add(lastItem);
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursor.close();
                        } catch (Exception exp) {
                        }
                    }
                }

                // Load From database: eBook Items
                if (countRows(getDatabase(), "ebook") > 0) {
                    // Ebook rows are loaded into dbEbookItems, which the ebook branch of the scan
                    // matches on the exact stored path.
                    hasEbookRows = true;
                    dbEbookItems = new ArrayList<DisplayEntry>();
                    Cursor cursor = null;
                    try {
                        cursor = getDatabase().rawQuery("SELECT * FROM ebook", null);
                        if (cursor.moveToFirst()) {
                            do {
                                columnIndex = cursor.getColumnIndex("ebook_id");
                                if (columnIndex >= 0) {
                                    mediaId = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("ebook_title");
                                if (columnIndex >= 0) {
                                    title = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("ebook_path");
                                if (columnIndex >= 0) {
                                    filePath = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("ebook_url");
                                if (columnIndex >= 0) {
                                    url = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("ebook_duration");
                                if (columnIndex >= 0) {
                                    duration = cursor.getString(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("ebook_category");
                                if (columnIndex >= 0) {
                                    category = cursor.getInt(columnIndex);
                                }
                                columnIndex = cursor.getColumnIndex("ebook_selected");
                                if (columnIndex >= 0) {
                                    selected = cursor.getInt(columnIndex) > 0;
                                } else {
                                    selected = false;
                                }
                                if (mediaId != null && title != null) {
                                    lastItem = new DisplayEntry(mediaId, title, filePath, url, duration, category, selected);
                                    dbEbookItems.add(lastItem);
                                }
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursor.close();
                        } catch (Exception exp) {
                        }
                    }
                }

                // Load From database: Subtitle Items
                if (countRows(getDatabase(), "subtitle") > 0) {
                    // Unlike the other kinds no rows-found flag is set, because the scan never
                    // searches stored subtitles; subtitles are always rebuilt from the file query.
                    dbSubtitleItems = new ArrayList<DisplayEntry>();
                    Cursor cursor = null;
                    boolean distinct = true;
                    String table = "subtitle";
                    String[] columns = null;
                    String selection = "subtitle_path=?";
                    String[] selectionArgs = {filePath};
                    String groupBy = null;
                    String having = null;
                    String orderBy = null;
                    String limit = null;
                    try {
                        // SQLiteDatabase.query with distinct=true and a bound "?" argument; only
                        // the first row of the result is turned into an entry, and subtitleCount
                        // grows by one for it.
                        cursor = getDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                        if (cursor.moveToFirst()) {
                            columnIndex = cursor.getColumnIndex("subtitle_id");
                            columnIndex = cursor.getColumnIndex("subtitle_title");
                            if (columnIndex >= 0) {
                                title = cursor.getString(columnIndex);
                            }
                            columnIndex = cursor.getColumnIndex("subtitle_path");
                            if (columnIndex >= 0) {
                                filePath = cursor.getString(columnIndex);
                            }
                            columnIndex = cursor.getColumnIndex("subtitle_url");
                            if (columnIndex >= 0) {
                                url = cursor.getString(columnIndex);
                            }
                            columnIndex = cursor.getColumnIndex("subtitle_duration");
                            if (columnIndex >= 0) {
                                duration = cursor.getString(columnIndex);
                            }
                            columnIndex = cursor.getColumnIndex("subtitle_category");
                            if (columnIndex >= 0) {
                                category = cursor.getInt(columnIndex);
                            }
                            columnIndex = cursor.getColumnIndex("subtitle_selected");
                            if (columnIndex >= 0) {
                                selected = cursor.getInt(columnIndex) > 0;
                            } else {
                                selected = false;
                            }
                            // The id check uses whatever mediaId the earlier loads left, since
                            // this branch never assigns it.
                            if (mediaId != null && title != null) {
                                lastItem = new DisplayEntry(mediaId, title, filePath, url, duration, category, selected);
                                dbSubtitleItems.add(lastItem);
                                subtitleCount += 1;
                            }
                        }
                    } catch (Exception ee) {
                    } finally {
                        try {
                            cursor.close();
                        } catch (Exception exp) {
                        }
                    }
                }
            } catch (Exception ee) {
            }
            // Before the scan finishes, the counts describe the stored rows, which is what the
            // scan later resets and recounts.
            videoCount = dbVideoItems.size();
            audioCount = dbAudioItems.size();
            imageCount = dbImageItems.size();
            ebookCount = dbEbookItems.size();
            // Subtitles stay out of the total here and in the scan.
            totalCount = videoCount + audioCount + imageCount + ebookCount;
            port = AppSettings.port;
            // Example: DefaultCategory "5" sets defaultCategoryId to 5; "five" or "-1" fail
            // isDigitsOnly and give 0.
            if (TextUtils.isDigitsOnly(defaultCategory)) {
                defaultCategoryId = Integer.parseInt(defaultCategory);
            } else {
                defaultCategoryId = 0;
            }
            if (TextUtils.isDigitsOnly(upnpDefaultCategory)) {
                int upnpDefaultCategoryId = Integer.parseInt(upnpDefaultCategory);
            }
            // The scan is handed to ScanTask with no arguments; doInBackground ignores its
            // parameters and calls scanMedia.
            new ScanTask().execute(new String[0]);
        } else if (clientMessenger != null) {
            // The same code 5561 ends a successful scan with the total count in arg1; here arg1 is
            // 0 because nothing was scanned.
            int what = 5561;
            replyMessage = Message.obtain(null, what, 0, 0, "OK");
            try {
                clientMessenger.send(replyMessage);
            } catch (RemoteException ex) {

            } catch (RuntimeException ex) {

            }
        }
        // stopSelf is requested right after the scan is handed off, without waiting for it; the
        // scan lists and the connection it uses are static, so they do not depend on this instance
        // staying alive.
        stopSelf();
        // START_STICKY is still returned even though stopSelf was just requested.
        return Service.START_STICKY;
    }

    /**
     * Called when The service is no longer used and is being destroyed
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Declared as an inner class so each Handler is tied to a service instance; the no-argument
     * Handler constructor binds it to the Looper of the thread creating the service.
     */
    public final class IncomingHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            // Only what 9999 has an effect: it clears the static client messenger so all later
            // progress sends are skipped. Any other code is ignored.
            switch (msg.what) {
                case 9999:
                    clientMessenger = null;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps the scan so it runs through CancellableResultTask; the String type parameter matches
     * the empty String array passed by onStartCommand.
     */
    public final class ScanTask extends CancellableResultTask<String> {

        /**
         * Order of work: reset lists and counts, ensure a usable connection, scan video, audio and
         * image MediaStore tables, then the generic Files table for ebooks and subtitles, sending
         * a report after each; finally sort, rewrite all tables and send the total. Always returns
         * null.
         */
        public final Void scanMedia() {
            // Alias of the outer instance, passed to the static accessors that read and write
            // per-instance fields.
            DataCollection collection = DataCollection.this;
            String logMessage = "";
            // the address as a URL writes it: an IPv6 one in brackets
            String urlHost = serverAddress.contains(":") ? "[" + serverAddress + "]" : serverAddress;
            // subtitleCount is not reset here, so subtitle ids and counts continue from the value
            // left by the database load or an earlier scan.
            videoCount = 0;
            audioCount = 0;
            imageCount = 0;
            ebookCount = 0;
            // New list objects replace the static ones; code still holding the previous lists
            // keeps their old contents.
            setVideoItems(new ArrayList<DisplayEntry>());
            setAudioItems(new ArrayList<DisplayEntry>());
            setImageItems(new ArrayList<DisplayEntry>());
            setEbookItems(new ArrayList<DisplayEntry>());
            setSubtitleItems(new ArrayList<DisplayEntry>());

            setContext(collection, collection.getApplicationContext());
            setDbReady(collection, false);
            readSettings(collection);
            // Same connection setup as onStartCommand, except that dbReady is only ever set to
            // true here, never back to false, when the checks pass.
            setDatabaseHelper(AppSettings.dbHelper);
            if (getDatabaseHelper() == null) {
                try {
                    setDatabaseHelper(new ConfigDatabase(getContext(collection).getApplicationContext()));
                    readSettings(collection);
                    AppSettings.setDbHelper(getDatabaseHelper());
                } catch (SQLiteException exdb) {
                    setDbReady(collection, false);
                }
            }
            // The connection is opened here only when no static one exists; an existing static
            // connection is reused as it stands, then checked.
            if (getDatabaseHelper() != null) {
                if (getDatabase() == null) {
                    try {
                        setDatabase(getDatabaseHelper().getWritableDatabase());
                        getDatabase().enableWriteAheadLogging();
                        readSettings(collection);
                        AppSettings.setDatabase(getDatabase());
                    } catch (SQLiteException exdb) {
                        setDatabase(null);
                        setDbReady(collection, false);
                    }
                }
                // A connection that fails the state checks leaves dbReady false but is still used
                // by the scan below only through its stored lists; the database itself is next
                // touched at the final rewrite.
                if (getDatabase() != null) {
                    if (getDatabase().isOpen()
                            && !getDatabase().isDbLockedByCurrentThread()
                            && !getDatabase().inTransaction()) {
                        setDbReady(collection, true);
                    }
                }
            }

            // Columns requested from MediaStore for each video; only _ID, TITLE, DATA, MIME_TYPE
            // and DURATION influence the entry that is built.
            String[] proj = {MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.ARTIST,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.RESOLUTION};

            Cursor itemCursor = null;
            // On API 29 and later the external collection is named through
            // getContentUri("external"); earlier versions use EXTERNAL_CONTENT_URI. A
            // SecurityException (for example without storage permission) or any other failure is
            // logged and leaves the cursor null, so the video section is skipped and zero counts
            // are reported.
            try {
                if (Build.VERSION.SDK_INT >= 29) {
                    itemCursor = getContext(collection).getContentResolver().query(MediaStore.Video.Media.getContentUri("external"),
                            proj, null, null, null);
                } else {
                    itemCursor = getContext(collection).getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            proj, null, null, null);
                }
            } catch (SecurityException ex) {
                Log.v("eXport-DataCollection", "Query MediaStore SecurityException " + ex.toString());
            } catch (Exception ex) {
                Log.v("eXport-DataCollection", "Query MediaStore Exception " + ex.toString());
            }

            // A null cursor and an empty cursor both skip the loop; only a non-null cursor is
            // closed afterwards.
            if (itemCursor != null) {
                if (itemCursor.moveToFirst()) {
                    do {
                        // This loop uses a local columnIndex that hides the field, unlike the
                        // audio and image loops, which go through setColumnIndex.
                        int columnIndex = itemCursor.getColumnIndex(MediaStore.Video.Media._ID);
                        if (columnIndex >= 0) {
                            // Ids are zero-padded to at least five digits: _ID 42 gives
                            // "VIDEO00042"; a larger id is not cut, so 123456 gives "VIDEO123456".
                            mediaId = "VIDEO" + String.format("%05d", itemCursor.getInt(columnIndex));
                        } else {
                            // Without an _ID column the id comes from the list position: the
                            // fourth kept video gets "VIDEO00004".
                            mediaId = "VIDEO" + String.format("%05d", (getVideoItems().size() + 1));
                        }
                        // A null title becomes "" so the length test below cannot throw; an absent
                        // TITLE column leaves the previous row's title in place.
                        columnIndex = itemCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                        if (columnIndex >= 0) {
                            setTitle(collection, itemCursor.getString(columnIndex));
                            if (getTitle(collection) == null) {
                                setTitle(collection, "");
                            }
                        }

                        // A null path becomes "" so the substring calls below cannot throw.
                        columnIndex = itemCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                        if (columnIndex >= 0) {
                            setDataPath(collection, itemCursor.getString(columnIndex));
                            if (getDataPath(collection) == null) {
                                setDataPath(collection, "");
                            }
                        }
                        // The extension is everything after the last dot:
                        // "/sdcard/Movies/Clip.MP4" gives "MP4" and file name "Clip.MP4". A path
                        // with no dot has lastIndexOf -1, so the whole path becomes the extension
                        // and only a MIME type match can keep the file.
                        String ext = getDataPath(collection).substring(getDataPath(collection).lastIndexOf('.') + 1);
                        // With no slash in the path the whole path becomes the file name, since
                        // lastIndexOf returns -1 and substring starts at 0.
                        setFileName(collection, getDataPath(collection).substring(getDataPath(collection).lastIndexOf('/') + 1));

                        String mime_type = "";
                        columnIndex = itemCursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
                        if (columnIndex >= 0) {
                            mime_type = itemCursor.getString(columnIndex);
                            if (mime_type == null) {
                                mime_type = "";
                            }
                        }
                        long size = 0L;
                        columnIndex = itemCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                        if (columnIndex >= 0) {
                            size = itemCursor.getLong(columnIndex);
                        }
                        // MediaStore reports duration in milliseconds; it stays 0 when the column
                        // is absent.
                        long duration = 0;
                        columnIndex = itemCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                        if (columnIndex >= 0) {
                            duration = itemCursor.getLong(columnIndex);
                        }
                        String resolution = "";
                        columnIndex = itemCursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
                        if (columnIndex >= 0) {
                            resolution = itemCursor.getString(columnIndex);
                            if (resolution == null) {
                                resolution = "";
                            }
                        }
                        // Reuse the stored values when the file is already known
                        boolean foundItem = false;
                        // Linear search through the stored videos; the first stored entry whose
                        // path contains the scanned path wins, so a stored "/a/clip.mp4" matches a
                        // scanned "/a/clip.mp4".
                        if (isVideoRowsFound(collection)) {
                            for (int i = 0; i < getDbVideoItems().size(); i++) {
                                // The stored entry's title is read through getCategory, its path
                                // through getValue, its URL through getDescription, its duration
                                // through getLabel, its category through getPriority and its
                                // selected flag through isEnabled
                                setLoopItem((DisplayEntry) getDbVideoItems().get(i));
                                ignoreItemId(collection, getLoopItem().getTitle());
                                setSavedTitle(collection, getLoopItem().getCategory());
                                setSavedPath(collection, getLoopItem().getValue());
                                setSavedUrl(collection, getLoopItem().getDescription());
                                setSavedDuration(collection, getLoopItem().getLabel());
                                setSavedCategory(collection, getLoopItem().getPriority());
                                setSavedSelected(collection, getLoopItem().isEnabled());
                                // The test is containment, not equality: a stored path that merely
                                // includes the scanned path as a substring also counts as a match.
                                if (getSavedPath(collection).contains(getDataPath(collection))) {
                                    foundItem = true;
                                    setTitle(collection, getSavedTitle(collection));
                                    setFilePath(collection, getSavedPath(collection));
                                    setUrl(collection, getSavedUrl(collection));
                                    setDuration(collection, getSavedDuration(collection));
                                    setCategory(collection, getSavedCategory(collection));
                                    setSelected(collection, isSavedSelected(collection));
                                    break;
                                }
                            }
                        }
                        // A row is considered only if its path is longer than one character and
                        // its title is not empty; the title may be the one copied from a stored
                        // match.
                        setSupported(collection, false);
                        if ((getDataPath(collection).length() > 1) && (getTitle(collection).length() > 0)) {
                            // The extension is lower-cased with the English locale, so "MKV" and
                            // "mkv" both match; alternatively an exact MIME type string match
                            // keeps the file even when the extension is unknown.
                            if (ext.toLowerCase(Locale.ENGLISH).equals("mp4")
                                    || ext.toLowerCase(Locale.ENGLISH).equals("m4v")
                                    || ext.toLowerCase(Locale.ENGLISH).equals("m4p")
                                    || mime_type.equals("video/mp4")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("3gp") || ext.toLowerCase(Locale.ENGLISH).equals("3gpp")
                                    || mime_type.equals("video/3gpp")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("ogv") || mime_type.equals("video/x-mpeg")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("avi") || mime_type.equals("video/x-msvideo")
                                    || mime_type.equals("video/avi")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("mpg") || ext.toLowerCase(Locale.ENGLISH).equals("mpeg")
                                    || mime_type.equals("video/mpeg")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("webm")
                                    || ext.toLowerCase(Locale.ENGLISH).equals("mkv") || mime_type.equals("video/webm")
                                    || mime_type.equals("video/x-matroska")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("3g2") || ext.toLowerCase(Locale.ENGLISH).equals("3gpp2")
                                    || mime_type.equals("video/3gpp2")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("mov") || ext.toLowerCase(Locale.ENGLISH).equals("moov")
                                    || ext.toLowerCase(Locale.ENGLISH).equals("qt") || mime_type.equals("video/quicktime")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("h264") || mime_type.equals("video/h264")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("wmv") || mime_type.equals("video/x-ms-wmv")
                                    || mime_type.equals("video/wmv")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("flv") || ext.toLowerCase(Locale.ENGLISH).equals("f4v")
                                    || mime_type.equals("video/x-flv") || ext.toLowerCase(Locale.ENGLISH).equals("vob")
                                    || mime_type.equals("video/vob")) {
                                setSupported(collection, true);
                            } else {
                                Log.v("eXport-DataCollection", "prepareMediaServer unknown Video file extension found " + ext);
                            }
                            // Kept files are titled by file name, so the MediaStore or stored
                            // title only served the check above and never reaches the entry.
                            if (isSupported(collection)) {
                                setTitle(collection, getFileName(collection));
                                // The path is split on "/" and each segment made only of letters,
                                // digits and dots is kept; any other segment is percent-encoded
                                // with Uri.encode, e.g. "My Movies" becomes "My%20Movies".
                                String[] pathSegments = getDataPath(collection).split("/");
                                for (segmentIndex = 0; segmentIndex < pathSegments.length; segmentIndex++) {
                                    if (!pathSegments[segmentIndex].matches("[a-zA-Z0-9.]*")) {
                                        pathSegments[segmentIndex] = Uri.encode(pathSegments[segmentIndex]);
                                    }
                                }
                                // Segment 0 of an absolute path is the empty text before the first
                                // slash, so joining starts at segment 1 and puts a "/" before
                                // each. "/storage/emulated/0/My Movies/a.mp4" gives
                                // "/storage/emulated/0/My%20Movies/a.mp4"; a path with no slash
                                // gives just "/".
                                String relativeUri = "";
                                if (pathSegments.length <= 1) {
                                    relativeUri = "/";
                                } else {
                                    for (segmentIndex = 1; segmentIndex < pathSegments.length; segmentIndex++) {
                                        relativeUri = StringUtils.append(relativeUri, "/").append(pathSegments[segmentIndex]).toString();
                                    }
                                }

                                String h = String.format("%02d", (duration / (1000 * 60 * 60)));
                                String m = String.format("%02d", (duration % (1000 * 60 * 60) / (60 * 1000)));
                                String s = String.format("%02d", (duration % (1000 * 60) / 1000));
                                long mils = duration % 1000;
                                // The stored duration is the raw millisecond count as text, e.g. a
                                // 1 h 23 m 45 s video gives "5025000".
                                setDuration(collection, Long.toString(duration));
                                setNewItemFlag(collection, Boolean.TRUE);
                                // A known file keeps its stored URL and category, and its stored
                                // selected flag becomes the entry's flag; a new file is flagged
                                // TRUE, gets a URL built from the current host and port, and the
                                // default category.
                                if (foundItem) {
                                    setNewItemFlag(collection, isSelected(collection));

                                } else {
                                    setNewItemFlag(collection, Boolean.TRUE);
                                    setUrl(collection, "http://" + urlHost + ":" + getPort(collection) + relativeUri);
                                    setCategory(collection, getDefaultCategoryId());
                                }
                                // The entry takes the scanned path, not the stored one, even when
                                // a stored row matched.
                                if (getMediaId(collection) != null && getTitle(collection) != null) {
                                    setLastItem(new DisplayEntry(getMediaId(collection), getTitle(collection), getDataPath(collection),
                                            getUrl(collection), getDuration(collection), getCategory(collection), getNewItemFlag(collection)));
                                    getVideoItems().add(getLastItem());
                                    // The per-scan count and the running total rise together.
                                    videoCount += 1;
                                    videoTotal += 1;
                                }
                            }
                        }
                    } while (itemCursor.moveToNext());
                }
                // Closing is wrapped so a failing close cannot stop the audio and later sections.
                try {
                    itemCursor.close();
                } catch (Exception exp) {
                }
            }

            // Video report: what 5551, arg1 the running video total, arg2 the videos kept in this
            // scan.
            if (getClientMessenger() != null) {
                setReplyMessage(collection, Message.obtain(null, 5551, videoTotal, videoCount, "OK"));
                try {
                    getClientMessenger().send(getReplyMessage(collection));
                } catch (RemoteException ex) {

                } catch (RuntimeException ex) {

                }
            }

            // Audio columns; ARTIST, ALBUM, TRACK and YEAR are read below but do not reach the
            // entry.
            String[] audioProj = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.YEAR};

            itemCursor = null;
            try {
                if (Build.VERSION.SDK_INT >= 29) {
                    itemCursor = getContext(collection).getContentResolver().query(MediaStore.Audio.Media.getContentUri("external"),
                            audioProj, null, null, null);
                } else {
                    itemCursor = getContext(collection).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            audioProj, null, null, null);
                }
            } catch (SecurityException ex) {
                Log.v("eXport-DataCollection", "Query MediaStore.Audio SecurityException " + ex.toString());
            } catch (Exception ex) {
                Log.v("eXport-DataCollection", "Query MediaStore.Audio Exception " + ex.toString());
            }

            // Same flow as video, except the audio title and path are kept in locals instead of
            // the shared title and dataPath fields.
            if (itemCursor != null) {
                if (itemCursor.moveToFirst()) {
                    do {
                        // The audio and image loops store every looked-up index in the shared
                        // columnIndex field and read it back through getColumnIndex.
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        if (getColumnIndex(collection) >= 0) {
                            // Same padding rule as video: _ID 7 gives "AUDIO00007".
                            mediaId = "AUDIO" + String.format("%05d", itemCursor.getInt(getColumnIndex(collection)));
                        } else {
                            mediaId = "AUDIO" + String.format("%05d", getAudioItems().size() + 1);
                        }
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                        String audioTitle = "";
                        if (getColumnIndex(collection) >= 0) {
                            audioTitle = itemCursor.getString(getColumnIndex(collection));
                            // A null title becomes "" so the length test below cannot throw
                            if (audioTitle == null) audioTitle = "";
                        }
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        String artist = "";
                        if (getColumnIndex(collection) >= 0) {
                            artist = itemCursor.getString(getColumnIndex(collection));
                        }
                        // When the DATA column is absent, data and ext stay "" and the file name
                        // keeps the previous row's value; the length test below then drops the
                        // row.
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        String data = "";
                        String ext = "";
                        if (getColumnIndex(collection) >= 0) {
                            data = itemCursor.getString(getColumnIndex(collection));
                            // A null path becomes "" so the substring calls cannot throw
                            if (data == null) data = "";
                            ext = data.substring(data.lastIndexOf('.') + 1);
                            setFileName(collection, data.substring(data.lastIndexOf('/') + 1));
                        }
                        String mime_type = "";
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                        if (getColumnIndex(collection) >= 0) {
                            mime_type = itemCursor.getString(getColumnIndex(collection));
                            if (mime_type == null) mime_type = "";
                        }
                        long size = 0L;
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                        if (getColumnIndex(collection) >= 0) {
                            size = itemCursor.getInt(getColumnIndex(collection));
                        }
                        // Duration in milliseconds, used both for the stored text and for the
                        // bitrate estimate.
                        long duration = 0;
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        if (getColumnIndex(collection) >= 0) {
                            duration = itemCursor.getLong(getColumnIndex(collection));
                        }
                        String album = "";
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        if (getColumnIndex(collection) >= 0) {
                            album = itemCursor.getString(getColumnIndex(collection));
                        }
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Audio.Media.TRACK));
                        if (getColumnIndex(collection) >= 0) {
                            itemCursor.getString(getColumnIndex(collection));
                        }
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Audio.Media.YEAR));
                        if (getColumnIndex(collection) >= 0) {
                            itemCursor.getString(getColumnIndex(collection));
                        }
                        // Reuse the stored values when the file is already known
                        boolean foundItem = false;
                        // Same containment match as video, against the stored audio list and the
                        // local path.
                        if (isAudioRowsFound(collection)) {
                            for (int i = 0; i < getDbAudioItems().size(); i++) {
                                setLoopItem((DisplayEntry) getDbAudioItems().get(i));
                                ignoreItemId(collection, getLoopItem().getTitle());
                                setSavedTitle(collection, getLoopItem().getCategory());
                                setSavedPath(collection, getLoopItem().getValue());
                                setSavedUrl(collection, getLoopItem().getDescription());
                                setSavedDuration(collection, getLoopItem().getLabel());
                                setSavedCategory(collection, getLoopItem().getPriority());
                                setSavedSelected(collection, getLoopItem().isEnabled());
                                if (getSavedPath(collection).contains(data)) {
                                    foundItem = true;
                                    // The stored title is copied only into the local used for the
                                    // length check; the entry is titled by file name.
                                    audioTitle = getSavedTitle(collection);
                                    setFilePath(collection, getSavedPath(collection));
                                    setUrl(collection, getSavedUrl(collection));
                                    setDuration(collection, getSavedDuration(collection));
                                    setCategory(collection, getSavedCategory(collection));
                                    setSelected(collection, isSavedSelected(collection));
                                    break;
                                }
                            }
                        }
                        // Rows need a path longer than one character and a non-empty title, then a
                        // recognised extension or MIME type.
                        setSupported(collection, false);
                        if ((data.length() > 1) && (audioTitle.length() > 0)) {
                            if (ext.toLowerCase(Locale.ENGLISH).equals("mp3")
                                    || mime_type.equals("audio/mpeg")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("m4a")
                                    || mime_type.equals("audio/mp4a-latm")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("oga") || ext.toLowerCase(Locale.ENGLISH).equals("ogg")
                                    || mime_type.equals("application/ogg") || mime_type.equals("audio/ogg")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("mka")
                                    || mime_type.equals("audio/x-matroska")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("wav")
                                    || mime_type.equals("audio/wav")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("mid") || ext.toLowerCase(Locale.ENGLISH).equals("midi")
                                    || mime_type.equals("audio/midi")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("aif") || ext.toLowerCase(Locale.ENGLISH).equals("aiff")
                                    || ext.toLowerCase(Locale.ENGLISH).equals("aifc") || mime_type.equals("audio/x-aiff")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("flac")
                                    || mime_type.equals("audio/flac")) {
                                setSupported(collection, true);
                            } else {
                                Log.v("eXport-DataCollection", "prepareMediaServer unknown Audio file ext found " + ext);
                            }
                            if (isSupported(collection)) {
                                // Title of the entry: the last path segment, e.g. "song.mp3".
                                String mediaTitle = getFileName(collection);
                                // Same segment encoding and joining as the video branch.
                                String[] pathSegments = data.split("/");
                                for (segmentIndex = 0; segmentIndex < pathSegments.length; segmentIndex++) {
                                    if (!pathSegments[segmentIndex].matches("[a-zA-Z0-9.]*")) {
                                        pathSegments[segmentIndex] = Uri.encode(pathSegments[segmentIndex]);
                                    }
                                }
                                String relativeUri = "";
                                if (pathSegments.length <= 1) {
                                    relativeUri = "/";
                                } else {
                                    for (segmentIndex = 1; segmentIndex < pathSegments.length; segmentIndex++) {
                                        relativeUri = StringUtils.append(relativeUri, "/").append(pathSegments[segmentIndex]).toString();
                                    }
                                }
                                // The URL is rebuilt from the current host and port before the
                                // match is consulted, so even a known audio file ends up with a
                                // fresh URL rather than its stored one.
                                setUrl(collection, "http://" + urlHost + ":" + getPort(collection) + relativeUri);
                                // Round the estimated bitrate to a common value
                                setBitrate(collection, 128000L);
                                // Estimate: bytes × 8 × 1000 / milliseconds. Example: 4,800,000
                                // bytes over 240,000 ms gives 160,000, which is under 176,000 and
                                // is set to 160,000. A duration of one second or less keeps
                                // 128,000.
                                if (duration > 1000) {
                                    setBitrate(collection, size * 1000 * 8 / duration);
                                    // Bands: under 144 k gives 128 k, under 176 k gives 160 k,
                                    // under 230 k gives 192 k, under 284 k gives 256 k, anything
                                    // higher gives 320 k.
                                    if (getBitrate(collection) < 144000L) {
                                        setBitrate(collection, 128000L);
                                    } else if (getBitrate(collection) < 176000L) {
                                        setBitrate(collection, 160000L);
                                    } else if (getBitrate(collection) < 230000L) {
                                        setBitrate(collection, 192000L);
                                    } else if (getBitrate(collection) < 284000L) {
                                        setBitrate(collection, 256000L);
                                    } else {
                                        setBitrate(collection, 320000L);
                                    }
                                }
                                int port = getPort(collection);
                                String h = String.format("%02d", (duration / (1000 * 60 * 60)));
                                String m = String.format("%02d", (duration % (1000 * 60 * 60) / (60 * 1000)));
                                String s = String.format("%02d", (duration % (1000 * 60) / 1000));
                                long mils = duration % 1000;
                                // As with video, the raw millisecond count becomes the stored
                                // duration text.
                                setDuration(collection, Long.toString(duration));
                                setNewItemFlag(collection, Boolean.TRUE);
                                // Known files take their stored selected flag and category; new
                                // ones are flagged TRUE and get the default category. Both paths
                                // leave the freshly built URL.
                                if (foundItem) {
                                    setNewItemFlag(collection, isSelected(collection));
                                } else {
                                    setNewItemFlag(collection, Boolean.TRUE);
                                    setUrl(collection, "http://" + urlHost + ":" + getPort(collection) + relativeUri);
                                    setCategory(collection, getDefaultCategoryId());
                                }
                                // The entry stores the scanned path and the file-name title.
                                if (getMediaId(collection) != null && mediaTitle != null) {
                                    setLastItem(new DisplayEntry(getMediaId(collection), mediaTitle, data,
                                            getUrl(collection), getDuration(collection), getCategory(collection), getNewItemFlag(collection)));
                                    getAudioItems().add(getLastItem());
                                    audioCount += 1;
                                    audioTotal += 1;
                                }
                            }
                        }
                    } while (itemCursor.moveToNext());
                }
                try {
                    itemCursor.close();
                } catch (Exception exp) {
                }
            }

            if (getClientMessenger() != null) {
                // Audio report: what 5552, arg1 running audio total, arg2 audio kept in this scan.
                setReplyMessage(collection, Message.obtain(null, 5552, audioTotal, audioCount, "OK"));
                try {
                    getClientMessenger().send(getReplyMessage(collection));
                } catch (RemoteException ex) {

                } catch (RuntimeException ex) {

                }
            }

            // Image columns; SIZE, HEIGHT, WIDTH and DESCRIPTION are read below but do not reach
            // the entry.
            String[] imageProj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DESCRIPTION,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH};
            itemCursor = null;
            try {
                if (Build.VERSION.SDK_INT >= 29) {
                    itemCursor = getContext(collection).getContentResolver().query(MediaStore.Images.Media.getContentUri("external"),
                            imageProj, null, null, null);
                } else {
                    itemCursor = getContext(collection).getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            imageProj, null, null, null);
                }
            } catch (SecurityException ex) {
                Log.v("eXport-DataCollection", "Query MediaStore.Images SecurityException " + ex.toString());
            } catch (Exception ex) {
                Log.v("eXport-DataCollection", "Query MediaStore.Images Exception " + ex.toString());
            }
            // Images follow the video flow with the shared title field, but the path is kept in a
            // local.
            if (itemCursor != null) {
                if (itemCursor.moveToFirst()) {
                    do {
                        // The padded id is built first, then replaced by "IMAGE" plus the raw _ID
                        // text when the column exists, so _ID 42 ends as "IMAGE42"; the padded
                        // form, such as "IMAGE00005", remains only when the column is absent.
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        if (getColumnIndex(collection) >= 0) {
                            mediaId = "IMAGE" + String.format("%05d", itemCursor.getInt(getColumnIndex(collection)));
                        } else {
                            mediaId = "IMAGE" + String.format("%05d", getImageItems().size() + 1);
                        }
                        if (getColumnIndex(collection) >= 0) {
                            mediaId = "IMAGE" + itemCursor.getString(getColumnIndex(collection));
                        }
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                        if (getColumnIndex(collection) >= 0) {
                            setTitle(collection, itemCursor.getString(getColumnIndex(collection)));
                        }
                        // Unlike video, the null check runs even when TITLE is absent, so the
                        // title is never null before the length test.
                        if (getTitle(collection) == null) {
                            setTitle(collection, "");
                        }
                        // A null path becomes "" so the substring calls cannot throw.
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        String data = "";
                        String ext = "";
                        if (getColumnIndex(collection) >= 0) {
                            data = itemCursor.getString(getColumnIndex(collection));
                            // A null path becomes "" so the substring calls cannot throw
                            if (data == null) data = "";
                            ext = data.substring(data.lastIndexOf('.') + 1);
                            setFileName(collection, data.substring(data.lastIndexOf('/') + 1));
                        }
                        String mime_type = "";
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                        if (getColumnIndex(collection) >= 0) {
                            mime_type = itemCursor.getString(getColumnIndex(collection));
                        }
                        // A null MIME type becomes "" so the equals calls below cannot throw.
                        if (mime_type == null) {
                            mime_type = "";
                        }
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        if (getColumnIndex(collection) >= 0) {
                            itemCursor.getInt(getColumnIndex(collection));
                        }
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        if (getColumnIndex(collection) >= 0) {
                            itemCursor.getString(getColumnIndex(collection));
                        }
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        if (getColumnIndex(collection) >= 0) {
                            itemCursor.getString(getColumnIndex(collection));
                        }
                        setColumnIndex(collection, itemCursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION));
                        if (getColumnIndex(collection) >= 0) {
                            itemCursor.getString(getColumnIndex(collection));
                        }

                        // selected is reset to true before matching, so a new image does not
                        // inherit the previous row's stored flag.
                        setSelected(collection, true);
                        // Reuse the stored values when the file is already known
                        boolean foundItem = false;
                        // Same containment match against the stored image list.
                        if (isImageRowsFound(collection)) {
                            for (int i = 0; i < getDbImageItems().size(); i++) {
                                setLoopItem((DisplayEntry) getDbImageItems().get(i));
                                ignoreItemId(collection, getLoopItem().getTitle());
                                setSavedTitle(collection, getLoopItem().getCategory());
                                setSavedPath(collection, getLoopItem().getValue());
                                setSavedUrl(collection, getLoopItem().getDescription());
                                setSavedDuration(collection, getLoopItem().getLabel());
                                setSavedCategory(collection, getLoopItem().getPriority());
                                setSavedSelected(collection, getLoopItem().isEnabled());
                                if (getSavedPath(collection).contains(data)) {
                                    foundItem = true;
                                    setTitle(collection, getSavedTitle(collection));
                                    setFilePath(collection, getSavedPath(collection));
                                    setUrl(collection, getSavedUrl(collection));
                                    setDuration(collection, getSavedDuration(collection));
                                    setCategory(collection, getSavedCategory(collection));
                                    setSelected(collection, isSavedSelected(collection));
                                    break;
                                }
                            }
                        }
                        setSupported(collection, false);
                        // Same gate as video: path longer than one character and a non-empty
                        // title.
                        if ((data.length() > 1) && (getTitle(collection).length() > 0)) {
                            // JPEG, GIF, PNG and WebP, by lower-cased extension or exact MIME
                            // type.
                            if (ext.toLowerCase(Locale.ENGLISH).equals("jpg") || ext.toLowerCase(Locale.ENGLISH).equals("jpeg")
                                    || mime_type.equals("image/jpeg")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("gif") || mime_type.equals("image/gif")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("png") || mime_type.equals("image/png")) {
                                setSupported(collection, true);
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("webp") || mime_type.equals("image/webp")) {
                                setSupported(collection, true);
                            } else {
                                Log.v("eXport-DataCollection", "prepareMediaServer unknown Image file ext found " + ext);
                            }
                            if (isSupported(collection)) {
                                // Kept images are titled by file name, as videos are.
                                setTitle(collection, getFileName(collection));
                                String[] pathSegments = data.split("/");
                                for (segmentIndex = 0; segmentIndex < pathSegments.length; segmentIndex++) {
                                    if (!pathSegments[segmentIndex].matches("[a-zA-Z0-9.]*")) {
                                        pathSegments[segmentIndex] = Uri.encode(pathSegments[segmentIndex]);
                                    }
                                }
                                String relativeUri = "";
                                if (pathSegments.length <= 1) {
                                    relativeUri = "/";
                                } else {
                                    for (segmentIndex = 1; segmentIndex < pathSegments.length; segmentIndex++) {
                                        relativeUri = StringUtils.append(relativeUri, "/").append(pathSegments[segmentIndex]).toString();
                                    }
                                }

                                // Images have no duration, so "0" is stored for every image, known
                                // or new.
                                setDuration(collection, "0");
                                setNewItemFlag(collection, Boolean.TRUE);
                                // Known images keep their stored URL and category, with the stored
                                // selected flag as the entry's flag; new ones get a built URL and
                                // the default category.
                                if (foundItem) {
                                    setNewItemFlag(collection, isSelected(collection));
                                } else {
                                    setNewItemFlag(collection, Boolean.TRUE);
                                    setUrl(collection, "http://" + urlHost + ":" + getPort(collection) + relativeUri);
                                    setCategory(collection, getDefaultCategoryId());
                                }
                                // The entry takes the scanned path.
                                if (getMediaId(collection) != null && getTitle(collection) != null) {
                                    setLastItem(new DisplayEntry(getMediaId(collection), getTitle(collection), data,
                                            getUrl(collection), getDuration(collection), getCategory(collection), getNewItemFlag(collection)));
                                    getImageItems().add(getLastItem());
                                    imageCount += 1;
                                    imageTotal += 1;
                                }
                            }
                        }
                        // The loop advances explicitly and stops once the cursor is past the last
                        // row; the first row was checked by moveToFirst above.
                        itemCursor.moveToNext();
                    } while (!itemCursor.isAfterLast());
                }
                try {
                    itemCursor.close();
                } catch (Exception exp) {
                }
            }

            if (getClientMessenger() != null) {
                // Image report: what 5553, arg1 running image total, arg2 images kept in this
                // scan.
                setReplyMessage(collection, Message.obtain(null, 5553, imageTotal, imageCount, "OK"));
                try {
                    getClientMessenger().send(getReplyMessage(collection));
                } catch (RemoteException ex) {

                } catch (RuntimeException ex) {

                }
            }

            setContext(collection, collection.getApplicationContext());
            getContext(collection).getContentResolver();
            MediaStore.Files.getContentUri("external");
            // Columns of the generic Files collection; the query has no selection, so every
            // indexed file is returned and the extension test below picks out ebooks and
            // subtitles.
            String[] pdfProjection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME
                    , MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.MediaColumns.DATA
                    , MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE};
            // Holds rows of every file type, not only PDFs; the outer try logs any exception
            // thrown while walking it and lets the rest of the scan continue.
            Cursor allPDFs = null;
            try {
                try {
                    if (Build.VERSION.SDK_INT >= 29) {
                        Set<String> volumeNames = MediaStore.getExternalVolumeNames(getContext(collection));
                        if (volumeNames != null) {
                            for (String volumeName : volumeNames) {
                            }
                        }
                        // Both API branches issue the same query on the external Files collection.
                        allPDFs = getContext(collection).getContentResolver().query(MediaStore.Files.getContentUri("external"),
                                pdfProjection, null, null, null);
                    } else {
                        allPDFs = getContext(collection).getContentResolver().query(MediaStore.Files.getContentUri("external"),
                                pdfProjection, null, null, null);
                    }
                } catch (SecurityException ex) {
                    Log.v("eXport-DataCollection", "Query MediaStore.Files SecurityException " + ex.toString());
                } catch (Exception ex) {
                    Log.v("eXport-DataCollection", "Query MediaStore.Files Exception " + ex.toString());
                }

                // A null cursor leaves the ebook and subtitle lists empty; their reports still go
                // out with zero counts.
                if (allPDFs == null) {
                    Log.v("eXport-DataCollection", "allPDFs cursor is NULL !!!");
                } else {
                    allPDFs.getCount();
                    // Each row is tested by path extension only; MIME type and display name do not
                    // decide anything.
                    if (allPDFs.moveToFirst()) {
                        // Ebook ids come from this counter, which rises only when an ebook
                        // extension matches, so the first ebook in cursor order is "EBOOK00001",
                        // the second "EBOOK00002", and so on.
                        int itemIndex = 1;
                        do {
                            int idPDFColumn = allPDFs.getColumnIndex(MediaStore.Files.FileColumns._ID);
                            String ext;
                            String path;
                            if (itemIndex >= 0) {
                                allPDFs.getInt(idPDFColumn);
                                int physicalColumn = allPDFs.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                                String displayTitle;
                                if (physicalColumn >= 0) {
                                    displayTitle = allPDFs.getString(physicalColumn);
                                } else {
                                    displayTitle = "";
                                }
                                if (displayTitle == null) {
                                    displayTitle = "";
                                }
                                int slashIndex = displayTitle.lastIndexOf('/');
                                index = slashIndex;
                                if (slashIndex > 0) {
                                    displayTitle = displayTitle.substring(slashIndex + 1);
                                }
                                int dotIndex = displayTitle.lastIndexOf('.');
                                if (dotIndex > 0) {
                                    displayTitle.substring(0, dotIndex);
                                }
                                // A null path is replaced by "" and gets no extension, so the row
                                // is skipped.
                                physicalColumn = allPDFs.getColumnIndex(MediaStore.MediaColumns.DATA);
                                if (physicalColumn >= 0) {
                                    path = allPDFs.getString(physicalColumn);
                                } else {
                                    path = "";
                                }
                                if (path != null) {
                                    // A path with no dot has no extension. Otherwise the text
                                    // after the last dot is used: "/sdcard/Books/x.PDF" gives
                                    // "PDF", while "/sdcard/v2.0/readme" gives "0/readme" and
                                    // matches nothing.
                                    String elements[] = path.split("\\.");
                                    if (elements.length > 1) {
                                        ext = path.substring(path.lastIndexOf('.') + 1);
                                    } else {
                                        ext = "";
                                    }
                                } else {
                                    ext = "";
                                    path = "";
                                }
                            } else {
                                ext = "";
                                path = "";
                            }
                            // Ebook extensions after lower-casing: pdf, epub, mobi, prc.
                            if (ext.toLowerCase(Locale.ENGLISH).equals("pdf") || ext.toLowerCase(Locale.ENGLISH).equals("epub") || ext.toLowerCase(Locale.ENGLISH).equals("mobi") || ext.toLowerCase(Locale.ENGLISH).equals("prc")) {
                                setFileName(collection, path.substring(path.lastIndexOf('/') + 1));
                                // Unlike the MediaStore kinds, the id comes from the running index
                                // and not from _ID.
                                mediaId = "EBOOK" + String.format("%05d", itemIndex);
                                itemIndex++;
                                segmentIndex = path.lastIndexOf('/');
                                String fileName_whitespace = path.substring(segmentIndex + 1);
                                String ext2 = fileName_whitespace.substring(fileName_whitespace.lastIndexOf('.') + 1);
                                if (!ext2.toLowerCase(Locale.ENGLISH).equals("epub") && !ext2.toLowerCase(Locale.ENGLISH).equals("prc")
                                        && !ext.toLowerCase(Locale.ENGLISH).equals("mobi")
                                        && !ext2.toLowerCase(Locale.ENGLISH).equals("pdb")
                                        && !ext2.toLowerCase(Locale.ENGLISH).equals("djvu")) {
                                    ext2.toLowerCase(Locale.ENGLISH).equals("pdf");
                                }
                                // The file name is the entry title unless a stored row with the
                                // same path supplies its saved title.
                                String ebookTitle = getFileName(collection);
                                int sizeColumn = allPDFs.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                                if (sizeColumn >= 0) {
                                    allPDFs.getLong(sizeColumn);
                                }
                                // Category is reset before matching so a new ebook does not
                                // inherit the previous row's value.
                                setCategory(collection, 0);
                                // Reuse the stored values when the file is already known
                                boolean foundItem = false;
                                // Ebooks are only looked up when the ebook table had rows on
                                // start.
                                if (isEbookRowsFound(collection)) {
                                    for (int i = 0; i < getDbEbookItems().size(); i++) {
                                        setLoopItem((DisplayEntry) getDbEbookItems().get(i));
                                        ignoreItemId(collection, getLoopItem().getTitle());
                                        setSavedTitle(collection, getLoopItem().getCategory());
                                        setSavedPath(collection, getLoopItem().getValue());
                                        setSavedUrl(collection, getLoopItem().getDescription());
                                        setSavedDuration(collection, getLoopItem().getLabel());
                                        setSavedCategory(collection, getLoopItem().getPriority());
                                        setSavedSelected(collection, getLoopItem().isEnabled());
                                        // Ebooks are matched on their whole path, so a moved file
                                        // or one of the same name elsewhere is a new entry
                                        if (getSavedPath(collection).equals(path)) {
                                            // A match supplies title, URL, duration, category and
                                            // selected flag; the path is unchanged, since it was
                                            // equal.
                                            foundItem = true;
                                            ebookTitle = getSavedTitle(collection);
                                            path = getSavedPath(collection);
                                            setUrl(collection, getSavedUrl(collection));
                                            setDuration(collection, getSavedDuration(collection));
                                            setCategory(collection, getSavedCategory(collection));
                                            setSelected(collection, isSavedSelected(collection));
                                            break;
                                        }
                                    }
                                }
                                // The entry is built only when java.io.File reports the path as
                                // existing, so indexed files that cannot be seen at their path are
                                // dropped.
                                if (new File(path).exists()) {
                                    // Same segment encoding as the other kinds, joined with plain
                                    // string concatenation.
                                    String[] pathSegments = path.split("/");
                                    for (int i = 0; i < pathSegments.length; i++) {
                                        if (!pathSegments[i].matches("[a-zA-Z0-9.]*")) {
                                            pathSegments[i] = Uri.encode(pathSegments[i]);
                                        }
                                    }
                                    // Example: "/sdcard/Books/My Book.pdf" gives
                                    // "/sdcard/Books/My%20Book.pdf"; a path with no slash gives
                                    // "/".
                                    String relativeUri = "";
                                    if (pathSegments.length <= 1) {
                                        relativeUri = "/";
                                    } else {
                                        for (segmentIndex = 1; segmentIndex < pathSegments.length; segmentIndex++) {
                                            relativeUri += "/" + pathSegments[segmentIndex];
                                        }
                                    }
                                    // Same gate as the other kinds: a path longer than one
                                    // character and a non-empty title.
                                    if ((path.length() > 1) && (ebookTitle.length() > 0)) {
                                        setNewItemFlag(collection, Boolean.TRUE);
                                        // For a known ebook, the stored URL is replaced by one
                                        // built from the current server address and port, while
                                        // its stored duration and category are kept and its
                                        // selected flag becomes the entry's flag.
                                        if (foundItem) {
                                            setNewItemFlag(collection, isSelected(collection));
                                            // The ebook and subtitle branches bracket IPv6 hosts
                                            // inline, with the same ':' test used for urlHost.
                                            if (serverAddress.contains(":")) {
                                                setUrl(collection, "http://[" + serverAddress + "]:" + getPort(collection) + relativeUri);
                                            } else {
                                                setUrl(collection, "http://" + serverAddress + ":" + getPort(collection) + relativeUri);
                                            }
                                        } else {
                                            // New ebooks are flagged TRUE, given duration "0" and
                                            // the default category.
                                            setNewItemFlag(collection, Boolean.TRUE);
                                            if (serverAddress.contains(":")) {
                                                setUrl(collection, "http://[" + serverAddress + "]:" + getPort(collection) + relativeUri);
                                            } else {
                                                setUrl(collection, "http://" + serverAddress + ":" + getPort(collection) + relativeUri);
                                            }
                                            setDuration(collection, "0");
                                            setCategory(collection, getDefaultCategoryId());
                                        }
                                        // The entry takes the ebook title chosen above, which is
                                        // either the file name or the stored title.
                                        setLastItem(new DisplayEntry(getMediaId(collection), ebookTitle, path,
                                                getUrl(collection), getDuration(collection), getCategory(collection), getNewItemFlag(collection)));
                                        getEbookItems().add(getLastItem());
                                        ebookCount += 1;
                                        ebookTotal += 1;
                                    }
                                }
                            } else if (ext.toLowerCase(Locale.ENGLISH).equals("srt") || ext.toLowerCase(Locale.ENGLISH).equals("sub")
                                    || ext.toLowerCase(Locale.ENGLISH).equals("vtt")) {
                                // Subtitle extensions: srt, sub, vtt. Subtitles are not matched
                                // against stored rows, so each one is rebuilt with category 0 and
                                // a false flag.
                                setFileName(collection, path.substring(path.lastIndexOf('/') + 1));
                                segmentIndex = path.lastIndexOf('/');
                                // The file name including its extension becomes the subtitle
                                // title, e.g. "movie.en.srt".
                                String subtitleTitle = path.substring(segmentIndex + 1);
                                setDuration(collection, "0");
                                if (!ext.toLowerCase(Locale.ENGLISH).equals("srt") && !ext.toLowerCase(Locale.ENGLISH).equals("sub")) {
                                    ext.toLowerCase(Locale.ENGLISH).equals("vtt");
                                }
                                // As with ebooks, only paths that exist on the file system produce
                                // an entry.
                                if (new File(path).exists()) {
                                    String[] pathSegments = path.split("/");
                                    for (int i = 0; i < pathSegments.length; i++) {
                                        if (!pathSegments[i].matches("[a-zA-Z0-9.]*")) {
                                            pathSegments[i] = Uri.encode(pathSegments[i]);
                                        }
                                    }
                                    // Same segment joining as the ebook branch; a path with no
                                    // slash gives "/".
                                    String relativeUri = "";
                                    if (pathSegments.length > 1) {
                                        for (segmentIndex = 1; segmentIndex < pathSegments.length; segmentIndex++) {
                                            relativeUri += "/" + pathSegments[segmentIndex];
                                        }
                                    } else {
                                        relativeUri = "/";
                                    }
                                    if (serverAddress.contains(":")) {
                                        setUrl(collection, "http://[" + serverAddress + "]:" + getPort(collection) + relativeUri);
                                    } else {
                                        setUrl(collection, "http://" + serverAddress + ":" + getPort(collection) + relativeUri);
                                    }
                                    // Subtitle ids are not padded and continue from subtitleCount:
                                    // with a count of 3 the id is "SUBTITLE3".
                                    mediaId = "SUBTITLE" + subtitleCount;
                                    // Category 0 and selected false are fixed for every subtitle
                                    // entry.
                                    setLastItem(new DisplayEntry(getMediaId(collection), subtitleTitle, path,
                                            getUrl(collection), getDuration(collection), 0, false));
                                    getSubtitleItems().add(getLastItem());
                                    subtitleCount += 1;
                                    subtitleTotal += 1;
                                }
                            }
                        } while (allPDFs.moveToNext());
                    }
                    try {
                        allPDFs.close();
                    } catch (Exception exp3) {
                    }
                }
            } catch (Exception ex) {
                // Any exception while walking the file rows is logged; the lists keep the entries
                // added before it, and the reports, sort and rewrite still run.
                EffectUtils.logException("allPdfFiles searching exception ", ex, "eXport-DataCollection");
            }
            // Ebook report: what 5554, arg1 running ebook total, arg2 ebooks kept in this scan.
            if (getClientMessenger() != null) {
                setReplyMessage(collection, Message.obtain(null, 5554, ebookTotal, ebookCount, "OK"));
                try {
                    getClientMessenger().send(getReplyMessage(collection));
                } catch (RemoteException ex) {

                } catch (RuntimeException ex) {

                }
            }

            // Subtitle report: what 5555, arg1 running subtitle total, arg2 subtitles added.
            if (getClientMessenger() != null) {
                setReplyMessage(collection, Message.obtain(null, 5555, subtitleTotal, subtitleCount, "OK"));
                try {
                    getClientMessenger().send(getReplyMessage(collection));
                } catch (RemoteException ex) {

                } catch (RuntimeException ex) {

                }
            }

            // Recomputed from this scan's counts; subtitles are excluded, as on start.
            totalCount = videoCount + audioCount + imageCount + ebookCount;

            // Sorting happens before the rewrite, so rows are inserted in sorted order.
            setVideoItems(sortItems(getVideoItems()));
            setAudioItems(sortItems(getAudioItems()));
            setImageItems(sortItems(getImageItems()));
            setEbookItems(sortItems(getEbookItems()));
            setSubtitleItems(sortItems(getSubtitleItems()));

            // The connection is checked again before writing, because the scan may have run for
            // some time since the last check.
            setDbReady(collection, false);
            if (getDatabaseHelper() != null) {
                readSettings(collection);
                // This time the connection published in AppSettings replaces the static one, and
                // if none is there a new writable one is opened but not published.
                setDatabase(AppSettings.database);
                if (getDatabase() == null) {
                    try {
                        setDatabase(getDatabaseHelper().getWritableDatabase());
                        getDatabase().enableWriteAheadLogging();
                    } catch (SQLiteException exdb) {
                        setDatabase(null);
                        setDbReady(collection, false);
                    }
                }
                // A null connection is only logged; dbReady stays false, so no table is touched.
                if (getDatabase() == null) {
                    logMessage = "dbW is NULL !!!";
                    Log.v("eXport-DataCollection", logMessage);
                } else if (getDatabase().isOpen()
                        && !getDatabase().isDbLockedByCurrentThread()
                        && !getDatabase().inTransaction()) {
                    setDbReady(collection, true);
                } else {
                    // A connection that is closed, held by this thread or inside a transaction is
                    // dropped from the static field, and the tables are left as they were.
                    setDatabase(null);
                    logMessage = "dbW invalid status ==> NULL !!!";
                    Log.v("eXport-DataCollection", logMessage);
                }
            } else {
                logMessage = "dbHelper is NULL !!!";
                Log.v("eXport-DataCollection", logMessage);
            }

            // Runs only when the last check found a usable connection.
            if (isDbReady(collection)) {
                // Clears all five tables and rewrites them from the scan lists in one transaction.
                // A failing delete is only logged; any exception in the inserts rolls back the
                // deletes too, so the tables keep their previous rows
                try {
                    // From here until endTransaction every delete and insert belongs to one
                    // transaction, committed only if setTransactionSuccessful is reached.
                    getDatabase().beginTransaction();
                    try {
                        // Passing null as the where clause deletes every row of each table.
                        getDatabase().delete("video", null, null);
                        getDatabase().delete("audio", null, null);
                        getDatabase().delete("image", null, null);
                        getDatabase().delete("ebook", null, null);
                        getDatabase().delete("subtitle", null, null);
                    } catch (IllegalStateException ee) {
                        Log.v("eXport-DataCollection", "delete Items tables  IllegalStateException " + ee);
                    } catch (Exception ee) {
                        Log.v("eXport-DataCollection", "delete Items tables  exception " + ee);
                    }
                    // Each kind is written in list order; an entry whose getCategory text contains
                    // U+FEFF is skipped, yet the count reported afterwards still includes it.
                    for (index = 0; index < getVideoItems().size(); index++) {
                        setLastItem((DisplayEntry) getVideoItems().get(index));
                        setTitle(collection, getLastItem().getCategory());
                        if (!getTitle(collection).contains("\ufeff")) {
                            ConfigDatabase.insertVideo(getDatabase(), getLastItem());
                        }
                    }

                    // The write report for each kind goes out inside the transaction, before
                    // anything is committed, so a later failure can undo rows the client was
                    // already told about.
                    if (getClientMessenger() != null) {
                        // Write reports carry the kind's count in arg1 and 0 in arg2: 5556 video,
                        // 5557 audio, 5558 image, 5559 ebook. Subtitles have no write report.
                        setReplyMessage(collection, Message.obtain(null, 5556, videoCount, 0, "OK"));
                        try {
                            getClientMessenger().send(getReplyMessage(collection));
                        } catch (RemoteException ex) {

                        } catch (RuntimeException ex) {

                        }
                    }

                    // Audio entries are written with insertAudio under the same U+FEFF rule.
                    for (index = 0; index < getAudioItems().size(); index++) {
                        setLastItem((DisplayEntry) getAudioItems().get(index));
                        setTitle(collection, getLastItem().getCategory());
                        if (!getTitle(collection).contains("\ufeff")) {
                            ConfigDatabase.insertAudio(getDatabase(), getLastItem());
                        }
                    }
                    if (getClientMessenger() != null) {
                        setReplyMessage(collection, Message.obtain(null, 5557, audioCount, 0, "OK"));
                        try {
                            getClientMessenger().send(getReplyMessage(collection));
                        } catch (RemoteException ex) {

                        } catch (RuntimeException ex) {

                        }
                    }

                    for (index = 0; index < getImageItems().size(); index++) {
                        setLastItem((DisplayEntry) getImageItems().get(index));
                        setTitle(collection, getLastItem().getCategory());
                        if (!getTitle(collection).contains("\ufeff")) {
                            ConfigDatabase.insertImage(getDatabase(), getLastItem());
                        }
                    }
                    if (getClientMessenger() != null) {
                        setReplyMessage(collection, Message.obtain(null, 5558, imageCount, 0, "OK"));
                        try {
                            getClientMessenger().send(getReplyMessage(collection));
                        } catch (RemoteException ex) {

                        } catch (RuntimeException ex) {

                        }
                    }

                    // Ebooks follow the same rule, and each written ebook is also logged with its
                    // text, category and enabled flag.
                    for (index = 0; index < getEbookItems().size(); index++) {
                        setLastItem((DisplayEntry) getEbookItems().get(index));
                        setTitle(collection, getLastItem().getCategory());
                        if (!getTitle(collection).contains("\ufeff")) {
                            // The log line reads the category through getPriority and the flag
                            // through isEnabled.
                            Log.v("eXport-DataCollection", "DataCollection addeBook title: " + getTitle(collection)
                                    + "   category: " + getLastItem().getPriority() + "  selected: " + getLastItem().isEnabled());
                            ConfigDatabase.insertEbook(getDatabase(), getLastItem());
                        }
                    }
                    if (getClientMessenger() != null) {
                        setReplyMessage(collection, Message.obtain(null, 5559, ebookCount, 0, "OK"));
                        try {
                            getClientMessenger().send(getReplyMessage(collection));
                        } catch (RemoteException ex) {

                        } catch (RuntimeException ex) {

                        }
                    }

                    // Subtitles are written last; any exception here still rolls back every table.
                    for (index = 0; index < getSubtitleItems().size(); index++) {
                        setLastItem((DisplayEntry) getSubtitleItems().get(index));
                        setTitle(collection, getLastItem().getCategory());
                        if (!getTitle(collection).contains("\ufeff")) {
                            ConfigDatabase.insertSubtitle(getDatabase(), getLastItem());
                        }
                    }
                    // Reached only when every insert returned without throwing.
                    getDatabase().setTransactionSuccessful();
                } catch (Exception ee) {
                    Log.v("eXport-DataCollection", "recreate Items tables exception " + ee);
                } finally {
                    // endTransaction runs on every path: it commits after setTransactionSuccessful
                    // and otherwise rolls back, restoring the deleted rows.
                    getDatabase().endTransaction();
                }
            }
            // Final report: what 5561 with totalCount in arg1, sent whether or not the tables were
            // rewritten.
            if (getClientMessenger() != null) {
                setReplyMessage(collection, Message.obtain(null, 5561, totalCount, 0, "OK"));
                try {
                    getClientMessenger().send(getReplyMessage(collection));
                } catch (RemoteException ex) {

                } catch (RuntimeException ex) {

                }
            }
            // The Void return carries no result; everything the scan produces is in the static
            // lists, the counters and the tables.
            return null;
        }

        /**
         * Ignores its parameters and runs the whole scan on whatever thread the task framework
         * uses.
         */
        @Override
        public final void doInBackground(Object[] params) {
            scanMedia();
        }
    }

    public static void ignoreItemId(DataCollection dataCollection, String id) {

    }

    public static void readSettings(DataCollection dataCollection) {

    }

    /**
     * Returns the row count of the named table with one compiled statement; a missing table makes
     * compileStatement throw SQLiteException, which is passed to the caller.
     */
    public static long countRows(SQLiteDatabase db, String tableName) {
        long count = 0;
        // The table name is joined into the SQL text because names cannot be bound as arguments;
        // every caller here passes a fixed literal.
        String sql = "SELECT COUNT(*) FROM " + tableName;
        // try-with-resources closes the statement even when simpleQueryForLong throws.
        try (SQLiteStatement statement = db.compileStatement(sql)) {
            count = statement.simpleQueryForLong();
        }
        // 0 for an empty table, which callers treat as nothing to load.
        return count;
    }

    /**
     * Read by every progress send, which skips the send when it returns null.
     */
    public static Messenger getClientMessenger() {
        return clientMessenger;
    }

    /**
     * Sorts a list of DisplayEntry in place and returns the same list; null yields a new empty
     * list, and an empty list is returned unsorted.
     */
    public static ArrayList sortItems(ArrayList list) {

        // Callers assign the result back, which matters only for the null case, where a fresh list
        // is returned.
        if (list != null) {
            if (list.size() > 0) {
                // Collections.sort is stable, so entries that compare equal keep the order in
                // which the scan added them.
                Collections.sort(list, new Comparator() {
                    @Override
                    public final int compare(final Object object1, final Object object2) {
                        int result = 0;
                        // A null element compares equal to anything, so it stays where the stable
                        // sort leaves it.
                        if (object1 != null && object2 != null) {
                            DisplayEntry item1 = (DisplayEntry) object1;
                            String category1 = item1.category;
                            // A null category field sorts as "", ahead of any non-empty value.
                            if (category1 == null) {
                                category1 = "";
                            }
                            DisplayEntry item2 = (DisplayEntry) object2;
                            String category2 = item2.category;
                            if (category2 == null) {
                                category2 = "";
                            }
                            // String.compareTo is case-sensitive and goes by UTF-16 code unit, so
                            // "Zebra" sorts before "apple".
                            result = category1.compareTo(category2);
                            // Entries with equal category fields are ordered by their title field,
                            // e.g. ("A","b") before ("A","c").
                            if (result == 0) {
                                result = item1.title.compareTo(item2.title);
                            }
                        }
                        return result;
                    }
                });
            }
        } else {
            // The replacement list is not stored anywhere here; only the caller's assignment keeps
            // it.
            list = new ArrayList<DisplayEntry>();
        }

        // For a non-null argument this is the argument itself, now sorted.
        return list;
    }

    /**
     * Accessors that take a DataCollection read or write that instance's fields; the ones without
     * it act on static fields shared by every instance.
     */
    public static Message getReplyMessage(DataCollection dataCollection) {
        return dataCollection.replyMessage;
    }

    public static void setReplyMessage(DataCollection dataCollection, Message replyMessage) {
        dataCollection.replyMessage = replyMessage;
    }

    /**
     * Returns the live static list, so changes made through the result are seen by every reader.
     */
    public static ArrayList getVideoItems() {
        return videoItems;
    }

    /**
     * Replaces the static reference; lists already handed out are not changed.
     */
    public static void setVideoItems(ArrayList videoItems) {
        DataCollection.videoItems = videoItems;
    }

    /**
     * Returns the index last stored by setColumnIndex, -1 when that column was absent.
     */
    public static int getColumnIndex(DataCollection dataCollection) {
        return dataCollection.columnIndex;
    }

    public static void setColumnIndex(DataCollection dataCollection, int columnIndex) {
        dataCollection.columnIndex = columnIndex;
    }

    public static ArrayList getAudioItems() {
        return audioItems;
    }

    /**
     * Read when each entry is built; by then the scan has set it to that row's prefixed id.
     */
    public static String getMediaId(DataCollection dataCollection) {
        return dataCollection.mediaId;
    }

    /**
     * True only when the audio table had rows on start.
     */
    public static boolean isAudioRowsFound(DataCollection dataCollection) {
        return dataCollection.hasAudioRows;
    }

    public static void setMediaId(DataCollection dataCollection, String mediaId) {
        dataCollection.mediaId = mediaId;
    }

    public static ArrayList getDbAudioItems() {
        return dbAudioItems;
    }

    public static void setAudioItems(ArrayList audioItems) {
        DataCollection.audioItems = audioItems;
    }

    /**
     * A Long box; the scan always stores a value before reading it, and the field starts at 0.
     */
    public static Long getBitrate(DataCollection dataCollection) {
        return dataCollection.bitrate;
    }

    /**
     * The shared title slot; after the video and image matches it may hold a stored title, and
     * after the table writes it holds the last entry's getCategory text.
     */
    public static String getTitle(DataCollection dataCollection) {
        return dataCollection.title;
    }

    public static void setBitrate(DataCollection dataCollection, Long bitrate) {
        dataCollection.bitrate = bitrate;
    }

    public static void setTitle(DataCollection dataCollection, String title) {
        dataCollection.title = title;
    }

    public static ArrayList getSubtitleItems() {
        return subtitleItems;
    }

    /**
     * The video path slot, never null after the scan reads a row, since null becomes "".
     */
    public static String getDataPath(DataCollection dataCollection) {
        return dataCollection.dataPath;
    }

    public static boolean isImageRowsFound(DataCollection dataCollection) {
        return dataCollection.hasImageRows;
    }

    public static void setDataPath(DataCollection dataCollection, String dataPath) {
        dataCollection.dataPath = dataPath;
    }

    public static void setSubtitleItems(ArrayList subtitleItems) {
        DataCollection.subtitleItems = subtitleItems;
    }

    public static String getFileName(DataCollection dataCollection) {
        return dataCollection.fileName;
    }

    public static ArrayList getDbImageItems() {
        return dbImageItems;
    }

    public static void setFileName(DataCollection dataCollection, String fileName) {
        dataCollection.fileName = fileName;
    }

    public static boolean isEbookRowsFound(DataCollection dataCollection) {
        return dataCollection.hasEbookRows;
    }

    public static boolean isVideoRowsFound(DataCollection dataCollection) {
        return dataCollection.hasVideoRows;
    }

    public static ArrayList getDbEbookItems() {
        return dbEbookItems;
    }

    public static ArrayList getDbVideoItems() {
        return dbVideoItems;
    }

    /**
     * Context set at the start of the scan; every MediaStore query goes through its
     * ContentResolver.
     */
    public static Context getContext(DataCollection dataCollection) {
        return dataCollection.context;
    }

    /**
     * The stored entry last examined in any path-match loop.
     */
    public static DisplayEntry getLoopItem() {
        return loopItem;
    }

    public static void setContext(DataCollection dataCollection, Context context) {
        dataCollection.context = context;
    }

    public static void setLoopItem(DisplayEntry loopItem) {
        DataCollection.loopItem = loopItem;
    }

    /**
     * Read once before the table rewrite; it is true only when the final connection check passed.
     */
    public static boolean isDbReady(DataCollection dataCollection) {
        return dataCollection.dbReady;
    }

    public static void setDbReady(DataCollection dataCollection, boolean dbReady) {
        dataCollection.dbReady = dbReady;
    }

    public static String getSavedTitle(DataCollection dataCollection) {
        return dataCollection.savedTitle;
    }

    /**
     * Null until onStartCommand or the scan takes it from AppSettings or creates one.
     */
    public static ConfigDatabase getDatabaseHelper() {
        return databaseHelper;
    }

    public static void setSavedTitle(DataCollection dataCollection, String savedTitle) {
        dataCollection.savedTitle = savedTitle;
    }

    /**
     * Sets only this class's static reference; publishing to AppSettings is a separate call.
     */
    public static void setDatabaseHelper(ConfigDatabase databaseHelper) {
        DataCollection.databaseHelper = databaseHelper;
    }

    public static String getSavedPath(DataCollection dataCollection) {
        return dataCollection.savedPath;
    }

    public static String getSavedUrl(DataCollection dataCollection) {
        return dataCollection.savedUrl;
    }

    public static void setSavedPath(DataCollection dataCollection, String savedPath) {
        dataCollection.savedPath = savedPath;
    }

    /**
     * The connection every query and write in this class uses; it may be null after a failed open
     * or after the final check drops a busy connection.
     */
    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static ArrayList getImageItems() {
        return imageItems;
    }

    /**
     * Port used in every built URL; on start it takes AppSettings.port once the database is ready.
     */
    public static int getPort(DataCollection dataCollection) {
        return dataCollection.port;
    }

    /**
     * Setting null here makes the next setup step open a new connection.
     */
    public static void setDatabase(SQLiteDatabase database) {
        DataCollection.database = database;
    }

    /**
     * Category given to files that have no stored row; 0 unless DefaultCategory held digits.
     */
    public static int getDefaultCategoryId() {
        return defaultCategoryId;
    }

    /**
     * Last entry built or read; the table-writing loops read the element being written through it.
     */
    public static DisplayEntry getLastItem() {
        return lastItem;
    }

    public static void setLastItem(DisplayEntry lastItem) {
        DataCollection.lastItem = lastItem;
    }

    public static void setSavedUrl(DataCollection dataCollection, String savedUrl) {
        dataCollection.savedUrl = savedUrl;
    }

    public static void setImageItems(ArrayList imageItems) {
        DataCollection.imageItems = imageItems;
    }

    /**
     * The URL slot, holding either a stored URL or one built from host, port and encoded path.
     */
    public static String getUrl(DataCollection dataCollection) {
        return dataCollection.url;
    }

    public static void setUrl(DataCollection dataCollection, String url) {
        dataCollection.url = url;
    }

    /**
     * Duration text for the current entry.
     */
    public static String getDuration(DataCollection dataCollection) {
        return dataCollection.duration;
    }

    public static void setDuration(DataCollection dataCollection, String duration) {
        dataCollection.duration = duration;
    }

    public static int getCategory(DataCollection dataCollection) {
        return dataCollection.category;
    }

    public static void setCategory(DataCollection dataCollection, int category) {
        dataCollection.category = category;
    }

    /**
     * May hold TRUE or an autoboxed selected flag; both setters here pass a non-null value.
     */
    public static Boolean getNewItemFlag(DataCollection dataCollection) {
        return dataCollection.newItemFlag;
    }

    public static void setNewItemFlag(DataCollection dataCollection, Boolean newItemFlag) {
        dataCollection.newItemFlag = newItemFlag;
    }

    /**
     * The current row's selected flag, taken from a stored match or reset by the scan.
     */
    public static boolean isSelected(DataCollection dataCollection) {
        return dataCollection.selected;
    }

    public static void setSelected(DataCollection dataCollection, boolean selected) {
        dataCollection.selected = selected;
    }

    public static String getSavedDuration(DataCollection dataCollection) {
        return dataCollection.savedDuration;
    }

    public static void setSavedDuration(DataCollection dataCollection, String savedDuration) {
        dataCollection.savedDuration = savedDuration;
    }

    /**
     * Category copied from the stored entry under test.
     */
    public static int getSavedCategory(DataCollection dataCollection) {
        return dataCollection.savedCategory;
    }

    public static void setSavedCategory(DataCollection dataCollection, int savedCategory) {
        dataCollection.savedCategory = savedCategory;
    }

    /**
     * Selected flag copied from the stored entry under test through isEnabled.
     */
    public static boolean isSavedSelected(DataCollection dataCollection) {
        return dataCollection.savedSelected;
    }

    public static void setSavedSelected(DataCollection dataCollection, boolean savedSelected) {
        dataCollection.savedSelected = savedSelected;
    }

    public static void setFilePath(DataCollection dataCollection, String filePath) {
        dataCollection.filePath = filePath;
    }

    /**
     * True after the current row passed the extension or MIME checks.
     */
    public static boolean isSupported(DataCollection dataCollection) {
        return dataCollection.supported;
    }

    public static void setSupported(DataCollection dataCollection, boolean supported) {
        dataCollection.supported = supported;
    }

    /**
     * Live static ebook list from the latest scan.
     */
    public static ArrayList getEbookItems() {
        return ebookItems;
    }

    public static void setEbookItems(ArrayList ebookItems) {
        DataCollection.ebookItems = ebookItems;
    }

}
