/*
 * Stores feed channels and their entries in two SQLite tables and exposes them through three
 * content URIs matched by uriMatcher. Inserts are de-duplicated: a channel is keyed by its link,
 * and an entry by its channel_id and link. findId looks up an existing _id before the code chooses
 * between inserting and updating. The insertInternal, updateInternal and deleteInternal overrides
 * write through database and queue change notifications with addPendingNotification. query reads
 * through openHelper and registers the returned cursor for notifications on the requested URI.
 */
package com.ixlerel.dev20707.app690550;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Content provider for the feed channels and their entries, kept in one SQLite database.
 */
public class RSSFeedProvider extends SQLiteContentProvider {

    private static final String AUTHORITY = "com.ixlerel.dev20707.app690550.provider.RSSFeed";

    private static final int CHANNELS = 1;
    private static final int CHANNEL_ID = 2;
    private static final int ENTRIES = 3;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The # wildcard matches only a numeric segment, so channels/5 maps to CHANNEL_ID while
        // channels/abc matches nothing and later throws.
        uriMatcher.addURI(AUTHORITY, "channels", CHANNELS);
        uriMatcher.addURI(AUTHORITY, "channels/#", CHANNEL_ID);
        uriMatcher.addURI(AUTHORITY, "entries", ENTRIES);
    }

    /**
     * Creates the channels and entries tables.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 1 is passed here. Raising it would send existing databases through
            // onUpgrade, which leaves the schema as it is.
            super(context, "rssfeed.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, "
                    + "link TEXT UNIQUE, last_update TEXT)");
            // The UNIQUE (channel_id, link) constraint backs the lookup in insertInternal:
            // inserting the same pair through insertOrThrow without that lookup would throw
            // SQLiteConstraintException.
            db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, "
                    + "title TEXT, summary TEXT, description TEXT, content TEXT, link TEXT, media_link TEXT, "
                    + "pubdate TEXT, _data TEXT, thumb TEXT, last_update TEXT, UNIQUE (channel_id, link))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }

    @Override
    public SQLiteOpenHelper createOpenHelper(Context context) {
        return new DatabaseHelper(context);
    }

    /**
     * A channel whose link is already stored is not inserted again: its row's URI is returned. An
     * entry whose channel_id and link are already stored updates that row.
     */
    @Override
    public Uri insertInternal(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case CHANNELS: {
                // Worked case: inserting link L twice returns channels/N both times, with the same
                // N, but only the first insert queues a notification.
                long id = findId("channels", "link = ?", new String[]{values.getAsString("link")});
                if (id == -1) {
                    id = database.insertOrThrow("channels", null, values);
                    addPendingNotification(uri);
                }
                return ContentUris.withAppendedId(uri, id);
            }
            case ENTRIES: {
                String[] args = {values.getAsString("channel_id"), values.getAsString("link")};
                long id = findId("entries", "channel_id = ? AND link = ?", args);
                if (id == -1) {
                    id = database.insertOrThrow("entries", null, values);
                } else {
                    database.update("entries", values, "_id = ?", new String[]{Long.toString(id)});
                }
                // Entries notify on both paths, because an update in place also changes what list
                // cursors show.
                addPendingNotification(uri);
                return ContentUris.withAppendedId(uri, id);
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private long findId(String table, String selection, String[] selectionArgs) {
        Cursor cursor = database.query(table, new String[]{"_id"}, selection, selectionArgs, null, null, null);
        try {
            // -1 means no row. AUTOINCREMENT ids start at 1, so -1 cannot collide with a stored
            // _id.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    @Override
    public int updateInternal(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // getTable throws for CHANNEL_ID, so a single channel can be changed only through the
        // channels URI with its own selection. The same holds for delete.
        int count = database.update(getTable(uri), values, selection, selectionArgs);
        addPendingNotification(uri);
        return count;
    }

    @Override
    public int deleteInternal(Uri uri, String selection, String[] selectionArgs) {
        int count = database.delete(getTable(uri), selection, selectionArgs);
        addPendingNotification(uri);
        return count;
    }

    /**
     * Without a sort order, rows come in the order they were first stored.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (sortOrder == null) {
            // Sorting by _id gives insertion order because AUTOINCREMENT never reuses ids. An
            // entry updated in place by insertInternal keeps its first _id and therefore its
            // position.
            sortOrder = "_id";
        }
        SQLiteDatabase db = openHelper.getReadableDatabase();
        Cursor cursor;
        if (uriMatcher.match(uri) == CHANNEL_ID) {
            // For channels/N, the id comes from the last path segment, and any selection and
            // selectionArgs passed by the caller are ignored.
            cursor = db.query("channels", projection, "_id = ?", new String[]{uri.getLastPathSegment()},
                    null, null, sortOrder);
        } else {
            cursor = db.query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }
        // Registers the cursor so that a change notification on this URI reaches the cursor's
        // observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case CHANNELS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".channels";
            case CHANNEL_ID:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".channels";
            case ENTRIES:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".entries";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String getTable(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case CHANNELS:
                return "channels";
            case ENTRIES:
                return "entries";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
