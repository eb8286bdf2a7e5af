/*
 * Draws the home-screen playback widgets from the record in RecorderApplication.currentRecord, and
 * keeps each widget's stored settings in step with the widget lifecycle. onUpdate and
 * onAppWidgetOptionsChanged both load the settings map stored under "preferences_widget_playback".
 * They build one PlaybackWidgetData from the current record, or null when there is none, and pass
 * it with the widget's size bounds to PlaybackWidgetUpdater.updateWidget. onDeleted removes
 * entries under the same preference name, so all three methods must use an identical key.
 */
package com.belnelio.recorder.widgets.provider;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.audio.core.objects.RecordObject;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.RecordNameUtils;
import com.belnelio.recorder.utils.ThemeUtils2;
import com.belnelio.recorder.widgets.PlaybackWidgetUpdater;
import com.belnelio.recorder.widgets.WidgetPreferenceStore;
import com.belnelio.recorder.widgets.model.PlaybackWidgetData;
import com.belnelio.recorder.widgets.model.WidgetSettings;

import java.util.HashMap;

public class PlaybackWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context,
                                          AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        // The size bounds come straight from the new options bundle; a missing key gives -1 here,
        // while onUpdate reads with getInt's default of 0.
        int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, -1);
        int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, -1);
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, -1);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, -1);
        // The event label lists the bounds as max width, max height, min width, min height, for
        // example "250,180,110,40", which is not the min-then-max order passed to updateWidget.
        AnalyticsTracker.trackEvent(context, "Widget", "playback_onAppWidgetOptionsChanged", new String(maxWidth + "," + maxHeight + "," + minWidth + "," + minHeight));
        HashMap<Integer, WidgetSettings> widgetSettings = WidgetPreferenceStore.loadSettings(context, "preferences_widget_playback");
        RecordObject record = RecorderApplication.currentRecord;
        PlaybackWidgetData data = null;
        // With no current record, data stays null and is still passed on to the updater.
        if (record != null) {
            // Title, formatted creation date, address and thumbnail come from the record; the
            // fifth field is always null, and the drawable and default background are fixed
            // values.
            data = new PlaybackWidgetData(RecordNameUtils.displayName(record.title),
                    ThemeUtils2.formatDate(context, record.created),
                    record.address,
                    record.thumbnail,
                    null,
                    R.drawable.d_gen1, RecorderApplication.defaultBackground);
        }
        PlaybackWidgetUpdater.updateWidget(context, appWidgetManager, data, widgetSettings, appWidgetId, minWidth, minHeight, maxWidth, maxHeight);

        // The superclass call runs only after the widget has been redrawn with the new bounds.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    /**
     * getAppWidgetOptions, used in the loop below, exists only from API 16, which this annotation
     * marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Settings and record data are built once before the loop and shared by every id, so all
        // widgets in one update show the same record snapshot.
        HashMap<Integer, WidgetSettings> widgetSettings = WidgetPreferenceStore.loadSettings(context, "preferences_widget_playback");
        RecordObject record = RecorderApplication.currentRecord;
        PlaybackWidgetData data = null;
        if (record != null) {
            data = new PlaybackWidgetData(RecordNameUtils.displayName(record.title),
                    ThemeUtils2.formatDate(context, record.created),
                    record.address,
                    record.thumbnail,
                    null,
                    R.drawable.d_gen1, RecorderApplication.defaultBackground);
        }
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Each widget's own options bundle supplies its size bounds, so widgets of different
            // sizes are laid out separately.
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetIds[i]);
            int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            PlaybackWidgetUpdater.updateWidget(context, appWidgetManager, data, widgetSettings, appWidgetIds[i], minWidth, minHeight, maxWidth, maxHeight);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // One event is logged per call, however many ids are removed.
        AnalyticsTracker.trackEvent(context, "Widget", "playback_onDeleted", "Deleted");
        for (int i = 0; i < appWidgetIds.length; i++) {
            // Only this id's entry under the playback preference name is removed; other widgets
            // keep their settings.
            WidgetPreferenceStore.removeSettings(context, "preferences_widget_playback", appWidgetIds[i]);
        }
    }

}
