/*
 * Builds each full recorder widget with start, pause and stop buttons that start AudioService.
 * Every Intent is tagged with "methodType" "widget" and a "method" of 5, 6 or 7. The
 * PendingIntents use request codes 3333 to 3335, which differ from those of the one-by-one and
 * two-by-one providers. The callbacks other than onUpdate just call super.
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
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.recorderwidget);

            Intent startIntent = new Intent(context, AudioService.class);
            Intent pauseIntent = new Intent(context, AudioService.class);
            Intent stopIntent = new Intent(context, AudioService.class);

            startIntent.putExtra("methodType", "widget");
            pauseIntent.putExtra("methodType", "widget");
            stopIntent.putExtra("methodType", "widget");

            startIntent.putExtra("method", 5);
            PendingIntent startPending =
                    PendingIntent.getService(context, 3333, startIntent, 0);
            pauseIntent.putExtra("method", 6);
            PendingIntent pausePending =
                    PendingIntent.getService(context, 3334, pauseIntent, 0);
            stopIntent.putExtra("method", 7);
            PendingIntent stopPending =
                    PendingIntent.getService(context, 3335, stopIntent, 0);

            views.setOnClickPendingIntent(R.id.start_record, startPending);
            views.setOnClickPendingIntent(R.id.pause_record, pausePending);
            views.setOnClickPendingIntent(R.id.stop_record, stopPending);

            // Pushes the layout to this instance; all instances share the same three
            // PendingIntents.
            appWidgetManager.updateAppWidget(i, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
}
