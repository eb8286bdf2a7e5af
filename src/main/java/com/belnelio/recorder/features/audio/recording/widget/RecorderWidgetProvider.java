/*
 * Binds three buttons on each full-size widget instance to AudioService intents. The intents
 * differ only in the method extra: 5 for start, 6 for pause and 7 for stop. All of them carry
 * methodType "widget". onUpdate creates one PendingIntent per button for each id and pushes a
 * fresh RemoteViews through the AppWidgetManager. The other lifecycle overrides only call the
 * superclass.
 */
package com.belnelio.recorder.features.audio.recording.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.utils.ApiUtils;

/**
 * {@link RecorderWidgetProvider} is an implementation of AppWidgetProvider with start, pause and stop buttons
 */
public class RecorderWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    @TargetApi(26)
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int[] ids = appWidgetIds;
        int count = ids.length;
        for (int index = 0; index < count; ++index) {
            int appWidgetId = ids[index];
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.recorderwidget);
            Intent pendingStart = new Intent(context, AudioService.class);
            Intent pendingPause = new Intent(context, AudioService.class);
            Intent pendingStop = new Intent(context, AudioService.class);
            pendingStart.putExtra("methodType", "widget");
            pendingPause.putExtra("methodType", "widget");
            pendingStop.putExtra("methodType", "widget");

            // The three intents target the same service component and differ only in these method
            // codes, which PendingIntent matching ignores.
            pendingStart.putExtra("method", 5);
            pendingPause.putExtra("method", 6);
            pendingStop.putExtra("method", 7);

            PendingIntent pendingIntentStart;
            PendingIntent pendingIntentPause;
            PendingIntent pendingIntentStop;
            // Oreo and above require getForegroundService for service starts from the background;
            // older versions use getService.
            if(ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)){// check if os is oreo or above
                // Request codes 3333, 3334 and 3335 keep the three PendingIntents distinct, so
                // each button keeps its own method extra. With flags 0, an already existing match
                // is returned unchanged.
                pendingIntentStart = PendingIntent.getForegroundService(context, 3333, pendingStart, 0);
                pendingIntentPause = PendingIntent.getForegroundService(context, 3334, pendingPause, 0);
                pendingIntentStop = PendingIntent.getForegroundService(context, 3335, pendingStop, 0);
            } else {
                pendingIntentStart = PendingIntent.getService(context, 3333, pendingStart, 0);
                pendingIntentPause = PendingIntent.getService(context, 3334, pendingPause, 0);
                pendingIntentStop = PendingIntent.getService(context, 3335, pendingStop, 0);
            }



            // The ids start_record, pause_record and stop_record must exist in
            // R.layout.recorderwidget. Otherwise the click binding fails when the host applies the
            // views.
            remoteView.setOnClickPendingIntent(R.id.start_record, pendingIntentStart);
            remoteView.setOnClickPendingIntent(R.id.pause_record, pendingIntentPause);
            remoteView.setOnClickPendingIntent(R.id.stop_record, pendingIntentStop);

            // Replaces the whole view set of this widget id, so every binding must be set before
            // this call.
            appWidgetManager.updateAppWidget(appWidgetId, remoteView);
        }
    }
}
