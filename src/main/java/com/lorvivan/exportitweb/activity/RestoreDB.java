/*
 * Runs a restore on the task pool. doInBackground opens the shared database if needed, then reads
 * the backup line by line: a line "<name>" opens a section and a line starting "</" closes it.
 * Section lines become rows through the ConfigDatabase helpers, except comments, which
 * restoreComment reads across several lines, and the external tables, which are filled column by
 * column. All writes sit in one transaction, so any IOException or RuntimeException, such as a
 * short line or a bad number, rolls the whole restore back, and only the failure code is sent.
 */
package com.lorvivan.exportitweb.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.config.AppSettings;
import app.config.CancellableResultTask;
import app.config.ConfigDatabase;
import app.config.DisplayEntry;

/**
 * Reads a backup written by SaveDB back into the tables it was taken from, in one transaction:
 * each section replaces its table, and the users' passwords, saved in hex, are encoded again.
 * Replies 3611 to the messenger when the backup was restored, 3612 otherwise.
 */
public final class RestoreDB extends CancellableResultTask<String> {
    public final Messenger replyMessenger;

    public RestoreDB(Messenger replyMessenger) {
        this.replyMessenger = replyMessenger;
    }

    @Override
    public final void doInBackground(Object... params) {
        boolean restored = false;
        try {
            // The database is opened here when the main screen has not opened it yet. A
            // SQLiteException leaves database null, so the restore is skipped and failure is
            // replied.
            if (AppSettings.dbHelper == null) {
                AppSettings.setDbHelper(new ConfigDatabase(AppSettings.appContext));
            }
            if (AppSettings.database == null) {
                AppSettings.setDatabase(AppSettings.dbHelper.getWritableDatabase());
            }
        } catch (SQLiteException e) {
            Log.v("eXport-it-RestoreDB", "RestoreDB failed " + e);
        }
        SQLiteDatabase database = AppSettings.database;
        if (database != null) {
            database.beginTransaction();
            // params[0] is the full path of the backup. A missing file throws
            // FileNotFoundException, an IOException, which is caught below, and the transaction
            // rolls back.
            try (BufferedReader reader = new BufferedReader(new FileReader(new File((String) params[0]), StandardCharsets.UTF_8))) {
                String section = "";
                int certificateIndex = 0;
                for (String line; (line = reader.readLine()) != null; ) {
                    // A closing tag is tested first, so "</users>" ends the section instead of
                    // being read as a row. A line starting with "<" opens a section only when none
                    // is open; inside a section, such a line is read as data.
                    if (line.startsWith("</")) {
                        section = "";
                    } else if (line.startsWith("<") && section.isEmpty()) {
                        // The angle brackets are cut off, so "<users>" gives "users". The
                        // section's table is emptied before its rows are added, except for
                        // portmapping. Its lines later reach the default case and are ignored,
                        // because the name doesn't start with "external".
                        section = line.substring(1, line.length() - 1);
                        if (!section.equals("portmapping")) {
                            database.delete(section, null, null);
                        }
                    } else if (section.equals("parms")) {
                        // The line is split at the first '=', so a value may itself contain '='.
                        // Example: "HomePage=a=b" stores "a=b" under HomePage. A line with no '='
                        // makes indexOf return -1, substring throws, and the restore aborts.
                        int equals = line.indexOf('=');
                        ConfigDatabase.putValue(database, line.substring(0, equals), line.substring(equals + 1));
                    } else if (section.equals("comments")) {
                        restoreComment(database, line, reader);
                    } else if (!section.isEmpty()) {
                        // The -1 limit keeps trailing empty fields, so "a|b||" gives four fields
                        // and a blank last column still fills its index.
                        String[] fields = line.split("\\|", -1);
                        switch (section) {
                            case "sitecertificate":
                                // Certificate rows are numbered from 0 in file order, and that
                                // number becomes their primary key.
                                ConfigDatabase.saveCertificate(database, certificateIndex++, fields[0], fields[1]);
                                break;
                            case "users":
                                // Each backup line holds name, hex password, categories, phone and
                                // email, so fields[4] and fields[3] are swapped to fit
                                // insertUser's email-then-phone parameters.
                                ConfigDatabase.insertUser(database, fields[0], fromHex(fields[1]), fields[2], fields[4], fields[3]);
                                break;
                            case "categories":
                                ConfigDatabase.insertCategory(database, Integer.parseInt(fields[0]), fields[1]);
                                break;
                            case "video":
                            case "audio":
                            case "image":
                            case "ebook":
                            case "subtitle":
                                ConfigDatabase.insertMedia(database, section, new DisplayEntry(fields[0], fields[1], fields[2], fields[3],
                                        fields[4], Integer.parseInt(fields[5]), fields[6].equals("1")));
                                break;
                            default:
                                if (section.startsWith("external")) {
                                    ContentValues values = new ContentValues();
                                    String[] columns = { "Title", "Url", "Mime", "Encoding", "Length", "Category", "Selected" };
                                    for (int i = 0; i < columns.length; i++) {
                                        // Each column name is the section plus a suffix, for
                                        // example "externalvideoTitle". The first seven fields are
                                        // stored as text, in this order.
                                        values.put(section + columns[i], fields[i]);
                                    }
                                    database.insert(section, null, values);
                                }
                                break;
                        }
                    }
                }
                database.setTransactionSuccessful();
                restored = true;
            } catch (IOException | RuntimeException e) {
                Log.v("eXport-it-RestoreDB", "RestoreDB failed " + e);
            } finally {
                database.endTransaction();
            }
        }
        try {
            // The reply is sent whether or not the restore worked. A RemoteException is dropped,
            // and the caller then never learns the result.
            replyMessenger.send(Message.obtain(null, restored ? 3611 : 3612, 0, 0, restored ? "OK" : "NOTOK"));
        } catch (RemoteException e) {
        }
    }

    /**
     * A comment spans lines: "id|&lt;text&gt;", its text, "&lt;/text&gt;|", then
     * "category|group|file name|user name|date|time|language".
     */
    private static void restoreComment(SQLiteDatabase database, String line, BufferedReader reader) throws IOException {
        ContentValues values = new ContentValues();
        // The id is the text before the first '|', and it is stored as given instead of being
        // assigned by the database.
        values.put("comment_id", Integer.parseInt(line.substring(0, line.indexOf('|'))));
        StringBuilder text = new StringBuilder();
        // Text lines are joined with CRLF between them and none after the last, so lines "a" and
        // "b" give "a\r\nb". If the file ends before the closing line, readLine returns null,
        // equals throws NullPointerException, and the restore rolls back.
        for (String textLine; !(textLine = reader.readLine()).equals("</text>|"); ) {
            text.append(text.length() > 0 ? "\r\n" : "").append(textLine);
        }
        values.put("commentText", text.toString());
        String[] fields = reader.readLine().split("\\|", -1);
        String[] columns = { "commentCat", "commentGroup", "commentFileName", "commentUserName", "commentDate", "commentTime", "commentLang" };
        for (int i = 0; i < columns.length; i++) {
            values.put(columns[i], fields[i]);
        }
        database.insert("comments", null, values);
    }

    /** The text whose UTF-8 bytes the hex digits give, as SaveDB.toHex wrote them: a stored password. */
    public static String fromHex(String hex) {
        // Two hex digits make one byte, and an odd trailing digit is dropped by the integer
        // division. Example: "616263" gives the bytes 0x61 0x62 0x63, which is "abc".
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
