/*
 * Exposes two SQLite tables, audio and tag, through content URIs. The static UriMatcher sorts each
 * incoming URI into a whole-table or single-row case, and every CRUD method switches on that code
 * to pick the table and, for a row, add an _ID condition. onCreate only creates the
 * DatabaseHelper; the database is opened on each call through getWritableDatabase or
 * getReadableDatabase. Writes call notifyChange on the affected URI, and query registers the URI
 * on its cursor, so loaders watching it reload after a change.
 */
package com.belnelio.recorder.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.belnelio.recorder.utils.ErrorLogger;

/**
 * Class for Recorder app's content provider
 */
public class RecorderProvider extends ContentProvider {
    // Use this URI to point to an item in the List of Recordings
    public static final Uri AUDIO_URI = Uri
            .parse("content://com.belnelio.recorder.provider.recorderprovider/audio");
    
    // Use this URI to point to an item in the List of Tags
    public static final Uri TAG_URI = Uri
            .parse("content://com.belnelio.recorder.provider.recorderprovider/tag");
    
    // Use this URI to point to the whole Directory, for doing bulk operations
    public static final Uri AUDIO_DIR_URI = Uri
            .parse("content://com.belnelio.recorder.provider.recorderprovider/audio");

    // These are used in our UriMatcher below to determine which table we want to query
    private static final int AUDIO_DIR = 100;
    /**
     * The codes follow a pattern: the hundreds digit picks the table (1 audio, 2 tag) and the last
     * digit picks the whole table (0) or one row (1). Every switch below relies on exactly these
     * four values.
     */
    private static final int AUDIO_ITEM = 101;
    private static final int TAG_DIR = 200;
    private static final int TAG_ITEM = 201;
    
    // Our UriMatcher
    public static UriMatcher URI_MATCHER = buildUriMatcher();


    // The SQLite database
    private DatabaseHelper dbHelper;

    /**
     * Method for deleting records
     * @param uri Content URI (single or multiple)
     * @param s Where clause (can be null)
     * @param strings Values to substitute for ? in the WHERE clause (can be null)
     * @return number of tuples deleted
     */
    @Override
    public int delete(Uri uri, String s, String[] strings) {
        // Gets a writable database, will call DatabaseHelper's onCreate automatically if
        // needed
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Stays 0 when the URI matches none of the four codes, so an unmatched URI deletes nothing
        // yet still reaches notifyChange below.
        int retCode = 0;

        // Look at the incoming Uri to figure out which table we want to delete from, and
        // then perform a delete call to that database.
        switch (URI_MATCHER.match(uri)) {
            case AUDIO_DIR:
                // A whole-table delete passes the selection through untouched; with a null
                // selection every row of audio is removed.
                retCode = db.delete("audio", s, strings);
                break;
            case AUDIO_ITEM:
                // For a row URI ending in audio/7, getPathSegments() is [audio, 7], so get(1) is
                // the id, and sqlEscapeString quotes it as '7'. The caller's selection is ANDed in
                // inside parentheses, so its own OR terms cannot widen the match beyond that row.
                retCode = db.delete("audio", "_ID = "
                        + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1))
                        + (!TextUtils.isEmpty(s) ? " AND (" + s + ')' : ""), strings);
                break;
            case TAG_DIR:
                retCode = db.delete("tag", s, strings);
                break;
            case TAG_ITEM:
                retCode = db.delete("tag", "_ID = "
                        + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1))
                        + (!TextUtils.isEmpty(s) ? " AND (" + s + ')' : ""), strings);
                break;
            default:
                break;
        }

        // This tells the ContentResolver that calls to this Uri have changed, so
        // ContentResolvers know to update if needed.
        getContext().getContentResolver().notifyChange(uri, null);
        return retCode;
    }
  
    /**
     * Method for getting the type of Content Provider required
     * @param uri Content URI (single or multiple)
     * @return item type if Uri has an id segment, dir type otherwise, null if unknown
     */
    @Override
    public String getType(Uri uri) {
        // Query the UriMatcher to find out which query that will be matched
        // and return the corresponding MIME type
        String mimeType = null;
        // Dir types describe a cursor of many rows and item types a single row; a URI the matcher
        // does not know yields null.
        switch (URI_MATCHER.match(uri)) {
            case AUDIO_DIR:
                mimeType = "vnd.android.cursor.dir/vnd.belnelio.audio";
                break;
            case AUDIO_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.belnelio.audio";
                break;
            case TAG_DIR:
                mimeType = "vnd.android.cursor.dir/vnd.belnelio.tag";
                break;
            case TAG_ITEM:
                mimeType = "vnd.android.cursor.item/vnd.belnelio.tag";
                break;
            default:
                break;
        }
        return mimeType;
    }

    /**
     * Method to insert KV pairs in the database
     * @param uri Content URI (single or multiple)
     * @param contentValues Key Value pairs to add
     * @return Uri which was added to
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Dir and item URIs of a table both insert into that table. The id in an item URI is
        // ignored, because the new row's id comes from the database.
        String tableName = new String();
        // Gets a writable database, will call DatabaseHelper's onCreate automatically if
        // needed
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // To determine which URI was passed in so we know which Table we want to insert
        // into.
        switch (URI_MATCHER.match(uri)) {
            case AUDIO_DIR:
                tableName = "audio";
                break;
            case AUDIO_ITEM:
                tableName = "audio";
                break;
            case TAG_DIR:
                tableName = "tag";
                break;
            case TAG_ITEM:
                tableName = "tag";
                break;
            default:
                break;
        }

        // db.insert returns the new row id, or -1 when the insert fails, so only a positive id
        // builds a return URI.
        long addedId = db.insert(tableName,
                null,
                contentValues);

        // Creates a Uri pointing to this item.
        Uri uriReturn = null;
        // On success the result is the table URI plus the new id: id 12 in tag gives a URI ending
        // in tag/12, and the notification is sent for that row URI. On failure null is returned
        // with no notification.
        if (addedId > 0) {
            if (tableName.equals("tag")) {
                uriReturn = ContentUris.withAppendedId(TAG_URI, addedId);
            } else {
                uriReturn = ContentUris.withAppendedId(AUDIO_URI, addedId);
            }
            // Notify the ContentResolver that the data has changed.
            getContext().getContentResolver().notifyChange(uriReturn, null);
        }
        return uriReturn;
    }

    /**
     * On create callback
     * @return True if Content Provider was successfully created, false otherwise
     */
    @Override
    public boolean onCreate() {
        // Returns true without opening anything; the helper opens the database only when a CRUD
        // method first asks for it.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Method to query the database
     * @param uri URI to query
     * @param strings List of columns to return
     * @param s Sets selection criteria
     * @param strings1 Selects criteria arguments
     * @param s2 Returned list order (passed on to SQLiteQueryBuilder method)
     * @return Cursor which includes all rows and columns matching the selection criteria
     */
    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s2) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // For a row, the _ID condition is added with appendWhere, and the builder combines it with
        // the caller's selection in s, so both must hold.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // To return a new Cursor object after querying
        Cursor retCursor = null;
        switch (URI_MATCHER.match(uri)) {
            // If the incoming URI was for all of AUDIO, we create a Cursor
            // on the entire table.
            case AUDIO_DIR:
                queryBuilder.setTables("audio");
                break;
            case AUDIO_ITEM:
                queryBuilder.setTables("audio");
                queryBuilder.appendWhere("_ID = "
                        + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
                break;
            case TAG_DIR:
                queryBuilder.setTables("tag");
                break;
            case TAG_ITEM:
                queryBuilder.setTables("tag");
                queryBuilder.appendWhere("_ID = "
                        + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
                break;
            default:
                break;
        }
        
        try {
            // Grouping and having are passed as null and s2 is the sort order. Any exception here,
            // from the query or from setting the notification URI, is logged and turned into a
            // null cursor instead of being thrown.
            retCursor = queryBuilder.query(db,
                    strings,
                    s,
                    strings1,
                    null,
                    null,
                    s2);

            // Tells the Cursor what URI to watch, so it knows when its source
            // data changes
            retCursor.setNotificationUri(getContext().getContentResolver(),
                    uri);
        } catch (Exception e) {
            ErrorLogger.logError(e);
            retCursor = null;
        }
        return retCursor;
    }

    /**
     * Method to update rows in the database
     * @param uri Content URI (single or multiple)
     * @param contentValues Key Value pairs to be changed
     * @param s Where clause (can be null)
     * @param strings Replaces all instances of ? in the whereClause (can be null)
     * @return number of rows that were changed
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        String queryString = new String();
        // Gets a writable database, will call DatabaseHelper's onCreate automatically if
        // needed
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // To return the number of rows updated
        int numberUpdates = 0;
        // Unlike delete and insert, an unmatched URI throws IllegalArgumentException in the
        // default branch, before anything is written or notified.
        int uriType = URI_MATCHER.match(uri);

        // To update the table with the new ContentValues provided in the
        // contentValues
        // parameter received into this function
        switch (uriType) {
            case AUDIO_DIR:
                numberUpdates = db.update("audio",
                        contentValues,
                        s,
                        strings);
                break;
            case AUDIO_ITEM:
                // Same row condition as delete. For a URI ending in audio/3 with s = "name = ?",
                // the clause becomes _ID = '3' AND (name = ?), and strings still fill the ?
                // placeholders in s.
                queryString = "_ID"
                        + " = "
                        + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1))
                        + (!TextUtils.isEmpty(s)
                        ? " AND ("
                        + s
                        + ')'
                        : "");

                numberUpdates = db.update("audio",
                        contentValues,
                        queryString,
                        strings);
                break;
            case TAG_DIR:
                numberUpdates = db.update("tag",
                        contentValues,
                        s,
                        strings);
                break;
            case TAG_ITEM:
                queryString = "_ID"
                        + " = "
                        + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1))
                        + (!TextUtils.isEmpty(s)
                        ? " AND ("
                        + s
                        + ')'
                        : "");
                numberUpdates = db.update("tag",
                        contentValues,
                        queryString,
                        strings);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI "
                        + uri);
        }
        // Notifies the URI as passed even when zero rows changed, so observers may reload without
        // new data.
        getContext().getContentResolver().notifyChange(uri, null);

        // Returns the number of rows updated
        return numberUpdates;
    }

    /**
     * Get the URI Matcher and add the URIs we use
     * @return Uri Matcher
     */
    public static UriMatcher buildUriMatcher() {
        // NO_MATCH makes match() return -1 for the bare authority or any other path. The *
        // wildcard accepts any single segment, so audio/abc also matches AUDIO_ITEM, while a
        // deeper path such as audio/1/x matches nothing.
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("com.belnelio.recorder.provider.recorderprovider",
                "audio",
                AUDIO_DIR);
        matcher.addURI("com.belnelio.recorder.provider.recorderprovider",
                "audio/*",
                AUDIO_ITEM);
        matcher.addURI("com.belnelio.recorder.provider.recorderprovider",
                "tag",
                TAG_DIR);
        matcher.addURI("com.belnelio.recorder.provider.recorderprovider",
                "tag/*",
                TAG_ITEM);
        return matcher;
    }
}
