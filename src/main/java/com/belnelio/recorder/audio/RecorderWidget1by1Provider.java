/*
 * Gives each one-by-one recorder widget a single start_record button that starts AudioService with
 * "method" 5 and "methodType" "widget". The other callbacks only call through to
 * AppWidgetProvider.
 */
package com.belnelio.recorder.audio;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belnelio.recorder.R;
import com.belnelio.recorder.audio.core.AudioService;

public class RecorderWidget1by1Provider extends AppWidgetProvider {

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.recorderwidget1by1);

            Intent startIntent = new Intent(context, AudioService.class);
            startIntent.putExtra("methodType", "widget");
            startIntent.putExtra("method", 5);

            PendingIntent startPending =
                    PendingIntent.getService(context, 3343, startIntent, 0);

            views.setOnClickPendingIntent(R.id.start_record, startPending);

            appWidgetManager.updateAppWidget(i, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
}
