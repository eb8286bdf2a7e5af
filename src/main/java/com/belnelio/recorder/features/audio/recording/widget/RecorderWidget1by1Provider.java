/*
 * Binds the start_record button of every 1x1 widget instance to an intent that starts AudioService
 * with the extras methodType "widget" and method 5. onUpdate builds a new RemoteViews for each id
 * and pushes it through the AppWidgetManager. The lifecycle overrides only delegate to the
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
 * {@link RecorderWidget1by1Provider} is an implementation of AppWidgetProvider for a 1x1 size
 */
public class RecorderWidget1by1Provider extends AppWidgetProvider{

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
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.recorderwidget1by1);
            Intent pendingStart = new Intent(context, AudioService.class);
            pendingStart.putExtra("methodType", "widget");


            // Method 5 is the same value the other widget providers put on the intent bound to
            // start_record.
            pendingStart.putExtra("method", 5);

            PendingIntent pendingIntentStart;
            // On Oreo and above the intent goes through getForegroundService, because background
            // service starts are restricted there.
            if(ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)){// check if os is oreo or above
                // Request code 3343 is distinct from the other providers' codes, so this
                // PendingIntent is not shared with theirs. With flags 0, an existing match is
                // reused with its first extras.
                pendingIntentStart = PendingIntent.getForegroundService(context, 3343, pendingStart, 0);
            } else {
                pendingIntentStart = PendingIntent.getService(context, 3343, pendingStart, 0);
            }



            remoteView.setOnClickPendingIntent(R.id.start_record, pendingIntentStart);
            // Each instance gets its own RemoteViews, but every instance shares the one
            // PendingIntent.
            appWidgetManager.updateAppWidget(appWidgetId, remoteView);
        }
    }
}
