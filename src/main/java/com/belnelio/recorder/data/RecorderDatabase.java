/*
 * Defines the SQLite schema behind the recorder's content provider: an audio table of recording
 * metadata and a tag table, plus the table and column names other classes use in their SQL. A new
 * install gets the full version 4 schema from the create statements, while an older database
 * reaches the same columns through the chained steps in onUpgrade. Any added column therefore has
 * to go into both places and come with a higher version number.
 */
package com.belnelio.recorder.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.ref.WeakReference;

public class RecorderDatabase extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the database file and calls
     * onUpgrade when this one is higher.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "voice_recorder.db";
    /**
     * Held weakly so the helper does not keep the passed context alive; get() may return null once
     * it is reclaimed.
     */
    WeakReference<Context> contextRef;


    /**
     * Table names the provider passes to its insert, query, update and delete calls.
     */
    public interface Tables {
        String AUDIO = "audio";
        String TAG = "tag";
    }

    public interface Audio {
        /**
         * Names the "_id" primary key column; SQLite treats column names case-insensitively, so
         * both spellings reach the same column.
         */
        String IDENTIFIER = "_ID";
        String RESOURCE_STATUS = "resourcestatus";
    }

    public interface OtherFlags {
    }

    public interface ResourceStatus {
        /**
         * Value stored in resourcestatus to mark a row as deleted; queryNonDeletedRecordings
         * leaves out rows holding it.
         */
        String DELETE = "delete";
    }

    public interface LocationData {
    }

    public interface SoundcloudData {
    }

    public interface SoundcloudResourceStatus {
    }

    public interface SoundcloudHTTP {
    }

    public interface SoundcloudSoundcloud {
    }

    public interface Tag {
        String _ID = "_ID";
    }

    public interface Image {
    }

    public interface Format {
    }

    public interface Mime {
    }

    public interface Http {
    }

    /* ==========================================
     * ---------------- Variables ---------------
     * ==========================================
     */

    final String createAudioTableSql = "create table audio("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "title TEXT NOT NULL,"
            + "mime_type TEXT NOT NULL,"
            + "url TEXT NOT NULL,"
            + "created INTEGER NOT NULL,"
            + "modified INTEGER NULL,"
            + "size INTEGER NOT NULL,"
            + "format TEXT NOT NULL,"
            + "duration INTEGER NOT NULL,"
            + "tags_id INTEGER NULL,"
            + "tasklistid INTEGER NULL,"
            + "oldfilename TEXT NULL,"
            + "visible BOOLEAN DEFAULT TRUE,"
            + "pausedat INTEGER DEFAULT 0,"
            + "drivefileid TEXT,"
            + "tag TEXT DEFAULT '#',"
            + "latitude REAL DEFAULT -1,"
            + "longitude REAL DEFAULT -1,"
            + "locality TEXT,"
            + "address TEXT,"
            + "soundcloud BOOLEAN DEFAULT FALSE,"
            + "sctrackid REAL,"
            + "sctitle TEXT,"
            + "scpermaurl TEXT,"
            + "scplays INTEGER,"
            + "scfavourites INTEGER,"
            + "sccomments INTEGER,"
            + "schttp TEXT,"
            + "scresourcestatus TEXT,"
            + "image_details TEXT,"
            + "image_thumbnail TEXT,"
            + "http TEXT NOT NULL,"
            + "resourcestatus TEXT NOT NULL"
            + ");";

    /**
     * Also run by the upgrade path, because databases at version 1 or 2 have no tag table.
     */
    final String createTagTableSql = "create table tag("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "tag TEXT"
            + ");";

    /* ==========================================
     * ---------------- Methods -----------------
     * ==========================================
     */

    public RecorderDatabase(Context context) {
        super(context, RecorderDatabase.DATABASE_NAME, null, RecorderDatabase.DATABASE_VERSION);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet and does not
        // call onUpgrade afterwards, so these two statements alone must produce the current
        // schema.
        db.execSQL(createAudioTableSql);
        db.execSQL(createTagTableSql);

        Context context = null;
        if (contextRef != null)
            context = contextRef.get();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Cases fall through so that every later migration is applied as well
            switch (oldVersion) {
                // Entry is at the stored version: an upgrade from 2 to 4 runs the case 2
                // statements and then the case 3 statements, while an upgrade from 3 only adds the
                // two image columns.
                case 1:
                    db.execSQL("ALTER TABLE audio ADD COLUMN drivefileid TEXT;");
                case 2:
                    db.execSQL("ALTER TABLE audio ADD COLUMN tag TEXT DEFAULT '#';");
                    db.execSQL("ALTER TABLE audio ADD COLUMN latitude REAL DEFAULT -1;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN longitude REAL DEFAULT -1;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN locality TEXT;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN address TEXT;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN soundcloud BOOLEAN DEFAULT FALSE;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN sctrackid REAL;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN sctitle TEXT;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN scpermaurl TEXT;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN scplays INTEGER;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN scfavourites INTEGER;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN sccomments INTEGER;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN schttp TEXT;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN scresourcestatus TEXT;");
                    // Reuses the statement from onCreate so upgraded and fresh databases get the
                    // same tag table.
                    db.execSQL(createTagTableSql);
                case 3:
                    db.execSQL("ALTER TABLE audio ADD COLUMN image_details TEXT;");
                    db.execSQL("ALTER TABLE audio ADD COLUMN image_thumbnail TEXT;");
                default:
                    break;
            }
        }
    }
}
