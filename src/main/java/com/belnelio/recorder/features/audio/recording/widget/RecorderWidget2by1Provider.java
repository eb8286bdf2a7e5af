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
import com.belnelio.utils.general.ApiUtils;

/**
 * {@link RecorderWidget2by1Provider} is an implementation of AppWidgetProvider for a 2x1 size
 */
public class RecorderWidget2by1Provider extends AppWidgetProvider {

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

    /**
     * Binds start and stop buttons on every 2x1 instance; all instances share the same two
     * PendingIntents.
     */
    @Override
    @TargetApi(26)
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int[] ids = appWidgetIds;
        int count = ids.length;
        for (int index = 0; index < count; ++index) {
            int appWidgetId = ids[index];
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.recorderwidget2by1);
            Intent pendingStart = new Intent(context, AudioService.class);
            Intent pendingStop = new Intent(context, AudioService.class);
            pendingStart.putExtra("methodType", "widget");
            pendingStop.putExtra("methodType", "widget");

            pendingStart.putExtra("method", 5);
            PendingIntent pendingIntentStart;
            // From Android 8.0 both clicks start AudioService as a foreground service, which must
            // call startForeground promptly.
            if(ApiUtils.isAtLeast(Build.VERSION_CODES.O)){// check if os is oreo or above
                // Start and stop use separate request codes, 3353 and 3354, because their intents
                // differ only in extras, which PendingIntent matching ignores.
                pendingIntentStart = PendingIntent.getForegroundService(context, 3353, pendingStart, 0);
            } else {
                pendingIntentStart = PendingIntent.getService(context, 3353, pendingStart, 0);
            }

            PendingIntent pendingIntentStop;
            pendingStop.putExtra("method", 7);
            if(ApiUtils.isAtLeast(Build.VERSION_CODES.O)){// check if os is oreo or above
                pendingIntentStop = PendingIntent.getForegroundService(context, 3354, pendingStop, 0);
            } else {
                pendingIntentStop = PendingIntent.getService(context, 3354, pendingStop, 0);
            }
            // Both click targets must be set before updateAppWidget, which sends this RemoteViews
            // as a whole.
            remoteView.setOnClickPendingIntent(R.id.start_record, pendingIntentStart);
            remoteView.setOnClickPendingIntent(R.id.stop_record, pendingIntentStop);
            appWidgetManager.updateAppWidget(appWidgetId, remoteView);
        }
    }
}
