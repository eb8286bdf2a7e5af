/*
 * Gives each playback widget instance three buttons whose clicks start AudioService. Each carries
 * an int "method" extra (0, 2 or 4, labelled previous, play and next in analyticsLabel) and extras
 * naming the analytics category, action, label and type. The enable, disable and delete callbacks
 * only call through to AppWidgetProvider.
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

public class PlaybackWidgetProvider extends AppWidgetProvider {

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
                    R.layout.playbackwidget);

            // New Intents are built for each widget id, but the request codes are fixed, so every
            // instance ends up with the same three PendingIntents.
            Intent prevIntent = new Intent(context, AudioService.class);
            Intent playIntent = new Intent(context, AudioService.class);
            Intent nextIntent = new Intent(context, AudioService.class);

            prevIntent.putExtra("method", 0);
            prevIntent.putExtra("analytics", "logEventWithType");
            prevIntent.putExtra("analyticsCategory", "UX");
            prevIntent.putExtra("analyticsAction", "touch");
            prevIntent.putExtra("analyticsLabel", "previous");
            prevIntent.putExtra("analyticsType", "widget");
            PendingIntent prevPending =
                    PendingIntent.getService(context, 4444, prevIntent, 0);

            playIntent.putExtra("method", 2);
            playIntent.putExtra("analytics", "logEventWithType");
            playIntent.putExtra("analyticsCategory", "UX");
            playIntent.putExtra("analyticsAction", "touch");
            playIntent.putExtra("analyticsLabel", "play");
            playIntent.putExtra("analyticsType", "widget");
            PendingIntent playPending =
                    PendingIntent.getService(context, 4445, playIntent, 0);

            nextIntent.putExtra("method", 4);
            nextIntent.putExtra("analytics", "logEventWithType");
            nextIntent.putExtra("analyticsCategory", "UX");
            nextIntent.putExtra("analyticsAction", "touch");
            nextIntent.putExtra("analyticsLabel", "next");
            nextIntent.putExtra("analyticsType", "widget");
            PendingIntent nextPending =
                    PendingIntent.getService(context, 4446, nextIntent, 0);

            views.setOnClickPendingIntent(R.id.playbackwidget_previous, prevPending);
            views.setOnClickPendingIntent(R.id.playbackwidget_play, playPending);
            views.setOnClickPendingIntent(R.id.playbackwidget_next, nextPending);

            // Applies the built layout to this widget id, replacing whatever it showed before.
            appWidgetManager.updateAppWidget(i, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
}
