/*
 * Keeps playback widgets in step with the recording queued for playback and with each widget's
 * size. Both onUpdate and onAppWidgetOptionsChanged load the stored configuration map under the
 * playback preference key, read the secondary playback state and look up the recording by its
 * pending path. They then pass PlaybackWidgetManager a WidgetPlaybackData built from that
 * recording and the primary playback state, together with the widget dimensions. onDeleted drops
 * the stored configuration of each removed widget, so the same preference key must be used in all
 * three places.
 */
package com.belnelio.recorder.features.widgets.provider;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.recorder.features.widgets.PlaybackWidgetManager;
import com.belnelio.recorder.features.widgets.WidgetStorageManager;
import com.belnelio.recorder.features.widgets.model.WidgetConfiguration;
import com.belnelio.recorder.features.widgets.model.WidgetPlaybackData;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.DateUtils;
import com.belnelio.schema.recording.Recording;

import java.util.HashMap;

/**
 * The Playback Widget Provider, loads the recording of the current playback for display and lays
 * out each widget according to its size.
 * @see AppWidgetProvider
 */
@TargetApi(16)
public class PlaybackWidgetProvider extends AppWidgetProvider {

    /**
     * Delegates to the base class, which dispatches each widget broadcast to onUpdate,
     * onAppWidgetOptionsChanged or onDeleted.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    /**
     * Handles changed widget view options.  Displays the appropriate visuals based on the
     * dimensions passed.
     */
    @Override
    @TargetApi(16)
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {

        // Read the new dimensions
        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, -1);
        // Missing keys come back as -1, so a -1 in the logged label or layout arguments marks a
        // dimension the host did not supply.
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, -1);
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, -1);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, -1);
        // Logs the four sizes as one comma-separated label, for example 320,180,250,110 for
        // maxWidth 320, maxHeight 180, minWidth 250 and minHeight 110.
        AnalyticsUtils.logCategoryEvent(context,"Widget","playback_onAppWidgetOptionsChanged",
                new String(maxWidth+","+maxHeight+","+minWidth+","+minHeight));

        HashMap<Integer, WidgetConfiguration> widgetConfigs =
                WidgetStorageManager.loadMap(context, "preferences_widget_playback");

        SecondaryPlaybackState state =
                RecorderApplication.getPlaybackState(context).getSecondaryState();

        // Without a pending path, or when no recording matches it, the widget is not redrawn here
        // and keeps its previous views.
        if (null != state.getPendingPath()) {

            Recording recording = RecordingDataManager.loadRecordingById(state.getPendingPath());

            if (null != recording) {
                // The title, formatted creation date and address come from the recording, the
                // source path from the secondary state and the status from the primary state.
                PlaybackWidgetManager.updateWidgetFromConfigMap(context, appWidgetManager,
                        new WidgetPlaybackData(recording.getTitle(),
                                DateUtils.getDateString(context, recording.getCreated()),
                                recording.getAddress(), state.getSourcePath(),
                                null, R.drawable.background,
                                RecorderApplication.getPlaybackState(context).getPrimaryState().getState()),
                        widgetConfigs, appWidgetId, minWidth, minHeight, maxWidth, maxHeight);
            }
        }

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * Updates each widget from the stored configuration map and its current size options.
     *
     * @see WidgetConfiguration
     * @see WidgetStorageManager
     *
     * @param appWidgetIds the IDs of the widgets associated with the widget provider
     */
    @Override
    @TargetApi(16)
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Load the list of widget configs.
       HashMap<Integer, WidgetConfiguration> widgetConfigs =
               WidgetStorageManager.loadMap(context,
                "preferences_widget_playback");

        SecondaryPlaybackState state =
                RecorderApplication.getPlaybackState(context).getSecondaryState();

        // Nothing is updated while no path is pending, so the widgets keep whatever they last
        // showed.
        if (null != state.getPendingPath()) {

            Recording recording = RecordingDataManager.loadRecordingById(state.getPendingPath());
            // Stays null when the pending path matches no recording, and that null is still passed
            // for every widget below.
            WidgetPlaybackData data = null;

            if (null != recording) {

                data = new WidgetPlaybackData(recording.getTitle(),
                        DateUtils.getDateString(context, recording.getCreated()),
                        recording.getAddress(), state.getSourcePath(),
                        null, R.drawable.background,
                        RecorderApplication.getPlaybackState(context).getPrimaryState().getState());


            }

            // Each widget gets its own size from the manager, so the one shared data object can be
            // laid out differently per widget.
            for (int i = 0; i < appWidgetIds.length; i++) {
                Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetIds[i]);
                // Without a default, Bundle.getInt yields 0 for a missing size, unlike the -1 used
                // in onAppWidgetOptionsChanged.
                int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
                int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
                int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                PlaybackWidgetManager.updateWidgetFromConfigMap(context, appWidgetManager, data, widgetConfigs,
                        appWidgetIds[i], minWidth, minHeight, maxWidth, maxHeight);


            }

        }
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AnalyticsUtils.logCategoryEvent(context,"Widget","playback_onDeleted","Deleted");
        // Removes each deleted widget's entry from the playback configuration map.
        for (int i=0;i<appWidgetIds.length;i++) {
            WidgetStorageManager.removeConfiguration(context,
                    "preferences_widget_playback", appWidgetIds[i]);
        }
    }
}
