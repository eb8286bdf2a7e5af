/*
 * Wires each two-by-one recorder widget's start_record and pause_record buttons to AudioService.
 * Both Intents carry "methodType" "widget", with "method" 5 and 7 respectively. The enable,
 * disable and delete callbacks only call through to AppWidgetProvider.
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
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.recorderwidget2by1);

            Intent startIntent = new Intent(context, AudioService.class);
            Intent pauseIntent = new Intent(context, AudioService.class);

            startIntent.putExtra("methodType", "widget");
            pauseIntent.putExtra("methodType", "widget");

            startIntent.putExtra("method", 5);
            PendingIntent startPending =
                    PendingIntent.getService(context, 3353, startIntent, 0);
            pauseIntent.putExtra("method", 7);
            PendingIntent pausePending =
                    PendingIntent.getService(context, 3354, pauseIntent, 0);

            views.setOnClickPendingIntent(R.id.start_record, startPending);
            views.setOnClickPendingIntent(R.id.pause_record, pausePending);

            // Every widget id gets the same pair of PendingIntents, since the request codes do not
            // depend on the id.
            appWidgetManager.updateAppWidget(i, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
}
