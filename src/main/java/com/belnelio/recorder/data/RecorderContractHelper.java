/*
 * Reads the audio table through the app's content provider and can dump every row to the log for
 * debugging. The query helpers return the resolver's cursor as is, so the caller owns it and must
 * close it, and it can be null when the provider's query fails. dumpDatabase runs the read and the
 * JSON logging on an IO thread, then returns to the main thread, where either the listener is told
 * the dump finished or the error is reported.
 */
package com.belnelio.recorder.data;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.belnelio.recorder.features.audio.recording.objects.RecordObject;
import com.belnelio.recorder.utils.ExceptionUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RecorderContractHelper {

    /**
     * Called on the main thread once a dump completes without error.
     */
    public interface OnDBGeneratedListener {
        void dbGenerated();
    }

    /**
     * The id is bound as a selection argument rather than pasted into the clause, so id 7 gives
     * "_ID = ?" with argument "7"; SQLite compares column names without regard to case, so this
     * hits the "_id" primary key.
     */
    public static Cursor queryRecordingById(Context context, int id) {
        return context.getContentResolver().query(
                RecorderProvider.audioUri,
                null,
                RecorderDatabase.Audio.IDENTIFIER + " = ?",
                new String[]{
                        String.valueOf(id)
                },
                null);
    }


    /**
     * Return cursor with all the rows
     * @return Cursor
     */
    public static Cursor queryAllRecordings(Context context) {
        return context.getContentResolver().query(
                RecorderProvider.audioUri,
                null,
                null,
                null,
                null);
    }

    /**
     * Return cursor with all the rows except those marked as deleted
     * @return Cursor
     */
    public static Cursor queryNonDeletedRecordings(@NonNull Context context) {
        // Rows whose resourcestatus holds the DELETE value are left out. The column is NOT
        // NULL, so no row escapes through a NULL comparison.
        return context.getContentResolver().query(
                RecorderProvider.audioUri,
                null,
                RecorderDatabase.Audio.RESOURCE_STATUS + " != ?",
                new String[]{
                        RecorderDatabase.ResourceStatus.DELETE
                },
                null);
    }

    /**
     * Dump the database for debugging
     */
    public static void dumpDatabase(final Context context, final OnDBGeneratedListener listener) {
        // On success the listener runs; any exception thrown while querying or logging goes to
        // handleDbError instead, and the listener is then not called.
        Single.fromCallable(() -> dumpDatabaseToLog(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifyDbGenerated(listener, result),
                        error -> handleDbError(error));
    }

    private static Boolean dumpDatabaseToLog(Context context) throws Exception {
        Cursor cursor = RecorderContractHelper.queryAllRecordings(context.getApplicationContext());
        Timber.d("********Dumping DB********");
        logCursorRows(cursor);
        Timber.d("********End of DB Dump********");
        return true;
    }

    private static void notifyDbGenerated(OnDBGeneratedListener listener, Boolean result) throws Exception {
        if (listener != null) {
            listener.dbGenerated();
        }
    }

    private static void handleDbError(Throwable e) throws Exception {
        ExceptionUtils.reportException(e);
    }

    /**
     * Each row becomes a RecordObject and the whole list is logged as one JSON array; an empty
     * cursor makes moveToFirst false and logs "[]".
     */
    private static void logCursorRows(Cursor cursor) {
        List<RecordObject> audioList = new ArrayList<>();
        Gson gson = new Gson();
        if(cursor.moveToFirst()) {
            do {
                RecordObject obj = new RecordObject(cursor);
                audioList.add(obj);
            } while (cursor.moveToNext());
        }
        Timber.d(gson.toJson(audioList).toString());
    }
}
