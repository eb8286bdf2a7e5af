/*
 * Exposes the recorder's audio and tag tables as a content provider under one authority. Each
 * operation maps the URI through the shared matcher to a table; for an item URI it also limits the
 * rows to the id in the path, then runs the SQL on the helper's database and notifies observers of
 * the URI. Cursors from query are registered for notification on their URI, so a later insert,
 * update or delete on that URI or one below it lets them reload. The helper is created in
 * onCreate, which the platform runs before the other methods.
 */
package com.belnelio.recorder.data;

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

import com.belnelio.recorder.utils.ExceptionUtils;

public class RecorderProvider extends ContentProvider {

    /**
     * Collection URI for the audio table; appending an id, as insert does, gives an item URI such
     * as .../audio/12 that the matcher maps to AUDIO_ID.
     */
    public static final Uri audioUri = Uri.parse("content://com.belnelio.recorder.provider" +
            ".recorderprovider/audio");

    public static final Uri tagUri = Uri.parse("content://com.belnelio.recorder.provider" +
            ".recorderprovider/tag");

    // Use this URI to point to an item in the List of Tags
    public static final Uri TAGS_CONTENT_URI = Uri
            .parse("content://com.belnelio.recorder.provider.recorderprovider/tag");

    /**
     * Parses to the same URI as audioUri, so it reaches the audio table through the same matcher
     * entry.
     */
    public static final Uri legacyAudioUri = Uri.parse("content://com.belnelio.recorder.provider" +
            ".recorderprovider/audio");

    /**
     * Built once when the class loads and shared by every provider method.
     */
    public static UriMatcher uriMatcher = buildUriMatcher();


    /**
     * Dir types describe many rows from a collection URI, item types a single row from an id URI;
     * getType picks one by match code.
     */
    public interface MIME_TYPE {
        String DIR_AUDIO = "vnd.android.cursor.dir/vnd.belnelio.audio";
        String ITEM_AUDIO = "vnd.android.cursor.item/vnd.belnelio.audio";
        String DIR_TAG = "vnd.android.cursor.dir/vnd.belnelio.tag";
        String ITEM_TAG = "vnd.android.cursor.item/vnd.belnelio.tag";
    }

    public interface Authority {
        String AUTHORITY = "com.belnelio.recorder.provider.recorderprovider";
    }

    /**
     * Codes the matcher returns and every switch below branches on; an unrecognised URI yields
     * UriMatcher.NO_MATCH, which equals none of them.
     */
    public interface RequestCodes {
        int AUDIO = 100;
        int AUDIO_ID = 101;
        int TAG = 200;
        int TAG_ID = 201;
    }

    /* ==========================================
     * ---------------- Variables ---------------
     * ==========================================
     */
    private RecorderDatabase dbHelper;

    /* ==========================================
     * ---------------- Methods -----------------
     * ==========================================
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int deletedRows = 0;
        // For the collection URI the caller's selection alone picks the rows; the id URI also
        // narrows them to the id in its path. An unmatched URI deletes nothing and returns 0.
        switch (uriMatcher.match(uri)) {
            case RequestCodes.AUDIO:
                deletedRows = db.delete(RecorderDatabase.Tables.AUDIO, selection, selectionArgs);
                break;
            case RequestCodes.AUDIO_ID:
                // Both helpers keep the caller's clause and arguments and add the id last: on
                // .../audio/9 with selection "visible = ?" and args ["1"] the clause becomes
                // "(visible = ?) AND (_ID = ?)" with args ["1", "9"]. Path segment 1 is the part
                // after "audio".
                deletedRows = db.delete(RecorderDatabase.Tables.AUDIO, DatabaseUtils.concatenateWhere(selection, RecorderDatabase.Audio.IDENTIFIER + " = ?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)}));
                break;
            case RequestCodes.TAG:
                deletedRows = db.delete(RecorderDatabase.Tables.TAG, selection, selectionArgs);
                break;
            case RequestCodes.TAG_ID:
                deletedRows = db.delete(RecorderDatabase.Tables.TAG, DatabaseUtils.concatenateWhere(selection, RecorderDatabase.Tag._ID + " = ?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)}));
                break;
        }
        // Observers are notified even when no row was removed or the URI matched nothing.
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRows;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case RequestCodes.AUDIO:
                return MIME_TYPE.DIR_AUDIO;
            case RequestCodes.AUDIO_ID:
                return MIME_TYPE.ITEM_AUDIO;
            case RequestCodes.TAG:
                return MIME_TYPE.DIR_TAG;
            case RequestCodes.TAG_ID:
                return MIME_TYPE.ITEM_TAG;
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        long identifier = 0;
        String table = new String();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // An item URI inserts into the same table as its collection URI; the id in its path is not
        // used.
        switch (uriMatcher.match(uri)) {
            case RequestCodes.AUDIO:
                table = RecorderDatabase.Tables.AUDIO;
                break;
            case RequestCodes.AUDIO_ID:
                table = RecorderDatabase.Tables.AUDIO;
                break;
            case RequestCodes.TAG:
                table = RecorderDatabase.Tables.TAG;
                break;
            case RequestCodes.TAG_ID:
                table = RecorderDatabase.Tables.TAG;
                break;
        }
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id produces a result
        // URI; otherwise nothing is notified and null is returned.
        identifier = db.insert(table, null, contentValues);
        if (identifier > 0) {
            Uri idUri = null;
            // The result is the table's collection URI plus the new row id, for example .../tag/5
            // for tag row 5, and observers are notified on that item URI.
            if (table.equals(RecorderDatabase.Tables.TAG)) {
                idUri = ContentUris.withAppendedId(tagUri, identifier);
            } else {
                idUri = ContentUris.withAppendedId(audioUri, identifier);
            }
            getContext().getContentResolver().notifyChange(idUri, null);
            return idUri;
        }
        return null;

    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper; SQLiteOpenHelper opens or creates the file on the first
        // getReadableDatabase or getWritableDatabase call, which is when RecorderDatabase's
        // onCreate or onUpgrade runs.
        dbHelper = new RecorderDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case RequestCodes.AUDIO:
                queryBuilder.setTables(RecorderDatabase.Tables.AUDIO);
                break;
            case RequestCodes.AUDIO_ID:
                queryBuilder.setTables(RecorderDatabase.Tables.AUDIO);
                // As in delete, the path id is bound as one more argument after the caller's own.
                selection = DatabaseUtils.concatenateWhere(selection, RecorderDatabase.Audio.IDENTIFIER + " = ?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)});
                break;
            case RequestCodes.TAG:
                queryBuilder.setTables(RecorderDatabase.Tables.TAG);
                break;
            case RequestCodes.TAG_ID:
                queryBuilder.setTables(RecorderDatabase.Tables.TAG);
                selection = DatabaseUtils.concatenateWhere(selection, RecorderDatabase.Tag._ID + " = ?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)});
                break;
        }
        try {
            // Any exception from the query is reported and the method returns null, so callers
            // must handle a null cursor.
            Cursor query = queryBuilder.query(database, projection, selection, selectionArgs,
                    null, null, sortOrder);
            // Ties the cursor to this URI so a later notifyChange on it, or on a URI below it,
            // lets the cursor's observers reload.
            query.setNotificationUri(getContext().getContentResolver(), uri);
            return query;
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String table = new String();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsAffected = 0;
        switch (uriMatcher.match(uri)) {
            case RequestCodes.AUDIO:
                table = RecorderDatabase.Tables.AUDIO;
                rowsAffected = db.update(table, contentValues, selection, selectionArgs);
                break;
            case RequestCodes.AUDIO_ID:
                table = RecorderDatabase.Tables.AUDIO;
                // Here the id is escaped into a quoted literal rather than bound, so selectionArgs
                // fill only the caller's placeholders: .../audio/5 with "visible = ?" becomes "_ID
                // = '5' AND (visible = ?)".
                rowsAffected = db.update(table, contentValues, RecorderDatabase.Audio
                        .IDENTIFIER + " = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            case RequestCodes.TAG:
                table = RecorderDatabase.Tables.TAG;
                rowsAffected = db.update(table, contentValues, selection, selectionArgs);
                break;
            case RequestCodes.TAG_ID:
                table = RecorderDatabase.Tables.TAG;
                rowsAffected = db.update(table, contentValues, RecorderDatabase.Tag
                        ._ID + " = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                // Unlike delete and insert, update rejects an unrecognised URI with an exception
                // before any row changes or any observer is notified.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsAffected;


    }

    /**
     * "*" matches any single path segment, not only digits, so .../audio/abc still maps to
     * AUDIO_ID and its selection compares _ID with "abc"; deeper paths such as .../audio/1/2 match
     * nothing.
     */
    public static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(Authority.AUTHORITY, "audio", RequestCodes.AUDIO);
        matcher.addURI(Authority.AUTHORITY, "audio/*", RequestCodes.AUDIO_ID);
        matcher.addURI(Authority.AUTHORITY, "tag", RequestCodes.TAG);
        matcher.addURI(Authority.AUTHORITY, "tag/*", RequestCodes.TAG_ID);
        return matcher;
    }
}
