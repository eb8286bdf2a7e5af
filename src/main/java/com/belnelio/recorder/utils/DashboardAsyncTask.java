/*
 * Off the UI thread, counts the recordings whose resourcestatus is not "delete" and picks a
 * localized phrase for none, one or many. It then gets the estimated recording time left from
 * DashboardUtils and posts everything, with the recording format and the sync setting, as one
 * UpdateDashboardEvent on the default EventBus. The task returns nothing, so subscribers get
 * results only through that event. Any exception is reported and logged, and no event is posted.
 */
package com.belnelio.recorder.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderProvider;
import com.belnelio.recorder.events.UpdateDashboardEvent;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the homepage dashboard which has the number of recordings and the estimated time available
 */
public class DashboardAsyncTask extends AsyncTask<Context, Integer, Void> {

    long availableSpace = -1;
    long estimatedDuration = -1;
    /**
     * Stays -1 when the query returns a null cursor.
     */
    int recordingCount = -1;

    protected Void updateDashboard(Context... ctx) {
        try {
            // Only the first context is used. Empty varargs throw an index exception, which is
            // caught below, and no event is posted.
            Context context = ctx[0];
            if (context != null) {
                String [] projection = {
                        "_id",
                        "size"
                };

                // Rows marked for deletion are left out; only the row count is used, so the
                // projection is kept small.
                final String selString = "resourcestatus != ?";
                final String selArgs[] = {"delete"};

                ContentResolver cr = context.getContentResolver();
                Cursor cursor = cr.query(RecorderProvider.audioUri,
                        projection, selString, selArgs, null);

                // Stays empty when the cursor is null, and the event is still posted with empty
                // recordings text.
                String recordings = "";

                if (cursor != null) {
                    recordingCount = cursor.getCount();
                    cursor.close();

                    if (recordingCount == 0) {
                        recordings =
                                context.getResources().getString(R.string.recorderpage_dashboard_recordings_done_none);
                    } else if (recordingCount == 1){
                        recordings =
                                context.getResources().getString(R.string.recorderpage_dashboard_recordings_done_one);
                    } else {
                        // For example, 5 recordings fill the plural format string with 5.
                        recordings = String.format(
                                context.getResources().getString(R.string.recorderpage_dashboard_recordings_done),
                                recordingCount);
                    }

                }

                // Estimated duration
                String timeAvailableAtCurrentSampling = DashboardUtils.getRecordingTimeAvailable(context);

                boolean enableSync = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enableSyncPref", false);
                EventBus.getDefault().post(
                        new UpdateDashboardEvent(recordings, timeAvailableAtCurrentSampling,
                                AudioPreferenceHelper.getRecordingFormat(RecorderApplication.getValues(context)),
                                enableSync));
            } else {
                LogUtils.logWarning("ALERT! activity NULL");
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            LogUtils.logWarning("Error while showing dashboard: " + e.toString());
        }
        return null;
    }

    @Override
    protected Void doInBackground(Context... ctx)
    {
        // Runs the work on the background thread; the EventBus post happens from that thread.
        return updateDashboard(ctx);
    }
}
