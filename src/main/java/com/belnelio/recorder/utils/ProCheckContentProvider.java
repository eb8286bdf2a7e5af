/*
 * Copies every row from the legacy audio URI into the current audio URI once, on a background
 * AsyncTask. Completion is recorded in the "checkedFreeContentProvider" preference flag, so later
 * runs skip the copy.
 */
package com.belnelio.recorder.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderProvider;

public class ProCheckContentProvider
{
    private static class CheckContentProvider extends AsyncTask<Context, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Context... params)
        {
            return migrateContent(params);
        }

        /**
         * Returns true when the copy ran on this call and false when the flag shows it already
         * ran. The flag is written only after the copy loop ends, so an interrupted copy is
         * attempted again on the next run.
         */
        protected Boolean migrateContent(Context... params)
        {
            boolean migrate = false;
            Context ctx = params[0];
            try
            {
                SharedPreferences preferences = RecorderApplication.getValues(ctx).getPreferences();
                Boolean checkedFreeContentProvider = preferences.getBoolean("checkedFreeContentProvider", false);
                if (!checkedFreeContentProvider)
                {
                    Cursor cursor = ctx.getContentResolver().query(RecorderProvider.legacyAudioUri, null, null, null, null);
                    // A null cursor or an empty legacy table skips the loop but still counts as
                    // migrated, so the flag is written and the query is not repeated.
                    if (cursor != null && cursor.moveToFirst())
                    {
                        do
                        {
                            ContentValues values = new ContentValues();
                            // Each row's columns are copied by name into a fresh ContentValues, so
                            // the insert relies on the target accepting the legacy column names.
                            DatabaseUtils.cursorRowToContentValues(cursor, values);
                            ctx.getContentResolver().insert(RecorderProvider.audioUri, values);
                        }
                        while (cursor.moveToNext());
                    }
                    migrate = true;
                }

                if (migrate)
                {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("checkedFreeContentProvider", true);
                    // commit writes synchronously, which blocks only this background thread.
                    editor.commit();
                }
                return migrate;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ExceptionUtils.reportException(e);
                // Any failure is reported and returned as true. When the failure happens before
                // the commit, the flag is left unset and the migration runs again next time.
                return true;
            }
        }
    }
}
