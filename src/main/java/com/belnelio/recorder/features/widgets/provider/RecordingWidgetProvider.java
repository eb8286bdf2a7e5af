/*
 * Keeps recorder widgets showing the current recording status in a layout that fits each widget's
 * size. onUpdate and onAppWidgetOptionsChanged both load the stored configuration map under the
 * recording preference key. They pass RecordingWidgetManager a WidgetRecordingData made of a fixed
 * string resource and the primary recording status, together with the widget's dimensions. Unlike
 * the playback provider, every call redraws, because no lookup here can leave the data missing.
 * onDeleted removes each deleted widget's stored configuration under that same key.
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
import com.belnelio.recorder.features.widgets.RecordingWidgetManager;
import com.belnelio.recorder.features.widgets.WidgetStorageManager;
import com.belnelio.recorder.features.widgets.model.WidgetConfiguration;
import com.belnelio.recorder.features.widgets.model.WidgetRecordingData;
import com.belnelio.recorder.utils.AnalyticsUtils;

import java.util.HashMap;

/**
 * The Recorder Widget Provider, shows the current recording status and lays out each widget
 * according to its size.
 * @see AppWidgetProvider
 */
@TargetApi(16)
public class RecordingWidgetProvider extends AppWidgetProvider {
    /**
     * Passing to the base class lets it route each widget broadcast to the callbacks below.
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
        // Absent dimensions default to -1 and are logged and passed on as such.
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, -1);
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, -1);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, -1);
        AnalyticsUtils.logCategoryEvent(context,"Widget","recording_onAppWidgetOptionsChanged",
                new String(maxWidth+","+maxHeight+","+minWidth+","+minHeight));

        HashMap<Integer, WidgetConfiguration> widgetConfigMap =
                WidgetStorageManager.loadMap(context,
                        "preferences_widget_recording");

        // The status is read fresh on each call, so the widget reflects the recording state at the
        // moment of the size change.
        RecordingWidgetManager.updateWidgetFromMap(context, appWidgetManager,
                new WidgetRecordingData(context.getString(R.string.welcome_to_skyro),
                        RecorderApplication.getRecordingState(context).
                                getPrimaryRecordingState().getRecordStatus()), widgetConfigMap,
                appWidgetId, minWidth, minHeight, maxWidth, maxHeight);

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * Updates each widget from the stored configuration map and its current size options.
     * @see WidgetConfiguration
     * @see WidgetStorageManager
     *
     * @param appWidgetIds the ids of each controls' AppWidgetManager
     */
    @Override
    @TargetApi(16)
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

        HashMap<Integer, WidgetConfiguration> widgetConfigs =
                WidgetStorageManager.loadMap(context,
                        "preferences_widget_recording");

        // One map load serves every id; only the size options are fetched per widget.
        for (int i = 0; i < appWidgetIds.length; i++) {
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetIds[i]);
            // Missing options read as 0 here, since no default is given.
            int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            // A new data object is built for each widget, each reading the current recording
            // status and string resource.
            RecordingWidgetManager.updateWidgetFromMap(context ,
                    appWidgetManager,
                    new WidgetRecordingData(context.getString(R.string.welcome_to_skyro),
                            RecorderApplication.getRecordingState(context).
                                    getPrimaryRecordingState().getRecordStatus()),
                    widgetConfigs,
                    appWidgetIds[i], minWidth, minHeight, maxWidth, maxHeight);
        }

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AnalyticsUtils.logCategoryEvent(context,"Widget","recording_onDeleted","Deleted");
        // Each id is removed from the recording configuration map, so a stored entry does not
        // outlive its widget.
        for (int i = 0; i < appWidgetIds.length; i++) {
            WidgetStorageManager.removeConfiguration(context,
                    "preferences_widget_recording", appWidgetIds[i]);
        }
    }

}
