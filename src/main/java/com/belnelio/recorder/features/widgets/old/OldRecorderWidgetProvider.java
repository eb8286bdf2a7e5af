/*
 * Wires the start, pause and stop buttons of each recorder widget to commands for the audio
 * service. For each widget id, onUpdate builds new remote views and tags three service intents
 * with a widget origin and an integer method code. It wraps each intent in a pending intent with
 * its own request code and hands the views to the widget manager. The other callbacks defer to the
 * base class.
 */
package com.belnelio.recorder.features.widgets.old;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.utils.general.ApiUtils;

/**
 * The old Recorder Widget Provider, provides the Pending Intents that send the start, pause and
 * stop commands to the audio service when buttons are tapped.
 * @see AppWidgetProvider
 */
public class OldRecorderWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * The recording widget, hosts a start, pause and stop button. This onUpdate method sets their
     * click handlers to the starting intents.
     *
     * @param appWidgetIds the ids of each controls' AppWidgetManager
     */
    @TargetApi(26)
    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        for(int i=0; i < appWidgetIds.length; i++) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.recorderwidget);

            Intent intentStartRecord = new Intent(context, AudioService.class);
            Intent intentPauseRecord = new Intent(context, AudioService.class);
            Intent intentStopRecord = new Intent(context, AudioService.class);

            // All three intents share the same widget origin extra; only the method code set below
            // distinguishes them.
            intentStartRecord.putExtra("methodType", "widget");
            intentPauseRecord.putExtra("methodType", "widget");
            intentStopRecord.putExtra("methodType", "widget");

            intentStartRecord.putExtra("method", 5);
            // Request codes 3333 to 3335 keep the three pending intents distinct, since pending
            // intents for the same service that differ only in extras would otherwise resolve to
            // one, and flags 0 keeps an existing one with its first extras.
            PendingIntent pendingIntentStartRecord;
            // On API 26 and later a foreground-service start is used because a background start of
            // a plain service is refused there; the service is then expected to call
            // startForeground soon after starting.
            if (ApiUtils.isAtLeast(26)) {
                // Oreo+
                    pendingIntentStartRecord = PendingIntent
                            .getForegroundService(context, 3333, intentStartRecord, 0);
                } else {
                    pendingIntentStartRecord = PendingIntent
                            .getService(context, 3333, intentStartRecord, 0);
                }

            intentPauseRecord.putExtra("method", 6);
            PendingIntent pendingIntentPauseRecord;
            if (ApiUtils.isAtLeast(26)) {
                // Oreo+
                    pendingIntentPauseRecord = PendingIntent
                            .getForegroundService(context, 3334, intentPauseRecord, 0);
                } else {
                    pendingIntentPauseRecord = PendingIntent
                            .getService(context, 3334, intentPauseRecord, 0);
                }

            intentStopRecord.putExtra("method", 7);
            PendingIntent pendingIntentStopRecord;
            if (ApiUtils.isAtLeast(26)) {
                // Oreo+
                    pendingIntentStopRecord = PendingIntent
                            .getForegroundService(context, 3335, intentStopRecord, 0);
                } else {
                    pendingIntentStopRecord = PendingIntent
                            .getService(context, 3335, intentStopRecord, 0);
                }

            // Each button's click fires its own pending intent, which goes straight to the service
            // without opening any activity.
            remoteViews.setOnClickPendingIntent(R.id.start_record, pendingIntentStartRecord);
            remoteViews.setOnClickPendingIntent(R.id.pause_record, pendingIntentPauseRecord);
            remoteViews.setOnClickPendingIntent(R.id.stop_record, pendingIntentStopRecord);

            // Pushes the full view for this id; widgets whose ids are not in the array keep the
            // views they had.
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
}
