/*
 * Registers a content provider under the media store authority that answers queries from an
 * in-memory list of rows. add builds a row from a path, and remove drops every row with that path.
 * query chooses rows by the URI's second path segment and copies only the projected columns, in
 * projection order. Inserts, updates and deletes through a resolver change nothing.
 */
package com.lorvivan.exportitweb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for runs and tests: rows put here by path and MIME type are what the
 * media scan queries for videos, audio, images and files.
 */
public class MediaStoreStandIn extends ContentProvider {
    public final List<ContentValues> rows = new ArrayList<>();

    public static MediaStoreStandIn install() {
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    public void add(String path, String mimeType, long durationMs) {
        ContentValues row = new ContentValues();
        // _ID is the list size plus one, so an id can repeat after a remove: add a and b (ids 1
        // and 2), remove a, and add c, which gets id 2 again.
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        row.put(MediaStore.MediaColumns.DATA, path);
        // TITLE is the file name without its last extension, so "/v/holiday.mp4" gives "holiday";
        // the path needs a dot after its last slash, or substring throws.
        row.put(MediaStore.MediaColumns.TITLE, path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // Every row reports a size of 1000, whatever the file holds.
        row.put(MediaStore.MediaColumns.SIZE, 1000);
        row.put(MediaStore.MediaColumns.DURATION, durationMs);
        rows.add(row);
    }

    public void remove(String path) {
        rows.removeIf(row -> path.equals(row.getAsString(MediaStore.MediaColumns.DATA)));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = uri.getPathSegments().get(1);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            String mime = row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
            if (kind.equals("file") || (kind.equals("images") ? mime.startsWith("image/") : mime.startsWith(kind + "/"))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projected column the row does not hold is returned as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
