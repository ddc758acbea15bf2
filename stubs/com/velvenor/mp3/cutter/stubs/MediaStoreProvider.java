/*
 * Stand-in for the phone's media store, which Robolectric lacks: the audio rows of each volume
 * (content://media/<volume>/audio/media) in an in-memory SQLite table, with the columns that the
 * app reads and writes. The start and the tests register it for MediaStore.AUTHORITY.
 */
package com.velvenor.mp3.cutter.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT,"
                + " _data TEXT, title TEXT, artist TEXT, album TEXT, mime_type TEXT, date_added INTEGER,"
                + " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
        return true;
    }

    private static String where(String selection) {
        return selection == null ? "volume = ?" : "volume = ? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = uri.getPathSegments().get(0);
        for (int i = 0; i < count; i++) args[i + 1] = selectionArgs[i];
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query("audio", projection, where(selection), whereArgs(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        return ContentUris.withAppendedId(uri, db.insert("audio", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", where(selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes no row and returns 0 in this stub, unlike the platform's media store, which
        // updates the matching rows and returns their count.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, where the platform's media store gives a MIME type for its audio URIs.
        return null;
    }
}
