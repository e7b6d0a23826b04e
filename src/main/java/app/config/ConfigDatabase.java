/*
 * Creates the configuration schema once, when the database file does not exist yet, and offers
 * static write helpers. The helpers take an open SQLiteDatabase instead of using the helper's own
 * handle, so callers such as RestoreDB can run them inside their own transaction. The
 * scanned-media tables and the external tables are built from the two name arrays, so each column
 * name is the table name plus a fixed suffix; insertMedia and the restore code rebuild the names
 * the same way. onUpgrade does nothing, so raising DATABASE_VERSION leaves existing tables as they
 * are.
 */
package app.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The server's configuration database: settings (parms), users and categories, site
 * certificates, comments, the scanned media tables and the external media tables.
 */
public class ConfigDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "eXportitWeb.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * RestoreDB matches a backup's section headers against these same table names.
     */
    public static final String[] MEDIA_TABLES = { "video", "audio", "image", "ebook", "subtitle" };
    public static final String[] EXTERNAL_TABLES = { "externalvideo", "externalaudio", "externalimage", "externalebook" };

    public ConfigDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // parmName is UNIQUE, which putValue relies on: its update changes at most one row.
        db.execSQL("CREATE TABLE parms (parm_id INTEGER PRIMARY KEY AUTOINCREMENT, parmName TEXT UNIQUE, parmValue TEXT)");
        db.execSQL("CREATE TABLE users (user_id INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT, userPswd TEXT, "
                + "userCategories TEXT, userPhone TEXT, userEmail TEXT)");
        db.execSQL("CREATE TABLE categories (category_id INTEGER PRIMARY KEY AUTOINCREMENT, categoryCat INTEGER, categoryName TEXT)");
        // sitecertificate_id has no AUTOINCREMENT, so saveCertificate supplies the index itself. A
        // repeated index violates the key, and the plain insert then adds nothing and returns -1
        // instead of replacing the row.
        db.execSQL("CREATE TABLE sitecertificate (sitecertificate_id INTEGER PRIMARY KEY, sitecertificateDate TEXT, sitecertificateIpAddr TEXT)");
        db.execSQL("CREATE TABLE comments (comment_id INTEGER PRIMARY KEY AUTOINCREMENT, commentText TEXT, commentCat INTEGER, "
                + "commentGroup INTEGER, commentFileName TEXT, commentUserName TEXT, commentDate TEXT, commentTime TEXT, commentLang TEXT)");
        for (String t : MEDIA_TABLES) {
            // For "video" this gives the columns video_id, video_title, video_path, video_url,
            // video_duration, video_category and video_selected. The id is TEXT with no key, so
            // the table accepts duplicate ids.
            db.execSQL("CREATE TABLE " + t + " (" + t + "_id TEXT, " + t + "_title TEXT, " + t + "_path TEXT, " + t + "_url TEXT, "
                    + t + "_duration TEXT, " + t + "_category INTEGER, " + t + "_selected INTEGER)");
        }
        for (String t : EXTERNAL_TABLES) {
            // For "externalaudio" the columns are externalaudioTitle, externalaudioUrl and so on,
            // with no underscore, unlike the media tables. RestoreDB builds the same names by
            // appending each suffix to the section name.
            db.execSQL("CREATE TABLE " + t + " (" + t + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + t + "Title TEXT, " + t + "Url TEXT, "
                    + t + "Mime TEXT, " + t + "Encoding TEXT, " + t + "Length INTEGER, " + t + "Category INTEGER, " + t + "Selected INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Sets the setting name to value: the row is replaced when it exists, added otherwise. */
    public static void putValue(SQLiteDatabase db, String name, String value) {
        ContentValues values = new ContentValues();
        values.put("parmName", name);
        values.put("parmValue", value);
        // update returns the number of rows it changed, and 0 means no row has this name yet, so
        // the insert adds one. Example: putValue(db, "DefaultCategory", "0") on an empty table
        // inserts a row, and a second call with "2" updates that same row.
        if (db.update("parms", values, "parmName = ?", new String[] { name }) == 0) {
            db.insert("parms", null, values);
        }
    }

    /** Columns of a media row: id, title, path, url, duration, category (priority), selected (enabled). */
    public static void insertMedia(SQLiteDatabase db, String table, DisplayEntry entry) {
        ContentValues values = new ContentValues();
        values.put(table + "_id", entry.title);
        values.put(table + "_title", entry.category);
        values.put(table + "_path", entry.value);
        values.put(table + "_url", entry.description);
        values.put(table + "_duration", entry.label);
        values.put(table + "_category", entry.priority);
        // The boolean is stored as 1 or 0, the form that RestoreDB reads back by comparing the
        // text with "1".
        values.put(table + "_selected", entry.enabled ? 1 : 0);
        db.insert(table, null, values);
    }

    public static void insertVideo(SQLiteDatabase db, DisplayEntry entry) {
        insertMedia(db, "video", entry);
    }

    public static void insertAudio(SQLiteDatabase db, DisplayEntry entry) {
        insertMedia(db, "audio", entry);
    }

    public static void insertImage(SQLiteDatabase db, DisplayEntry entry) {
        insertMedia(db, "image", entry);
    }

    public static void insertEbook(SQLiteDatabase db, DisplayEntry entry) {
        insertMedia(db, "ebook", entry);
    }

    public static void insertSubtitle(SQLiteDatabase db, DisplayEntry entry) {
        insertMedia(db, "subtitle", entry);
    }

    /**
     * email comes before phone here, the reverse of the table's column order, so callers must pass
     * them in this parameter order.
     */
    public static void insertUser(SQLiteDatabase db, String name, String password, String categories, String email, String phone) {
        ContentValues values = new ContentValues();
        values.put("userName", name);
        values.put("userPswd", password);
        values.put("userCategories", categories);
        values.put("userEmail", email);
        values.put("userPhone", phone);
        db.insert("users", null, values);
    }

    public static void insertCategory(SQLiteDatabase db, int category, String name) {
        ContentValues values = new ContentValues();
        values.put("categoryCat", category);
        values.put("categoryName", name);
        db.insert("categories", null, values);
    }

    /** Row index of the certificate, its date and the domain it was issued for. */
    public static void saveCertificate(SQLiteDatabase db, int index, String date, String domain) {
        ContentValues values = new ContentValues();
        values.put("sitecertificate_id", index);
        values.put("sitecertificateDate", date);
        values.put("sitecertificateIpAddr", domain);
        db.insert("sitecertificate", null, values);
    }
}
