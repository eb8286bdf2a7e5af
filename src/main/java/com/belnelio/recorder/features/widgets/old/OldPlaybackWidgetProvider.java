/*
 * Wires the three buttons of each playback widget to commands for the audio service. For every
 * widget id, onUpdate builds fresh remote views and creates one intent per button, carrying an
 * integer method code plus analytics labels. It wraps each intent in a pending intent with its own
 * request code and pushes the views to the widget manager. The enable, disable and delete
 * callbacks only defer to the base class, so nothing is stored per widget.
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
 * The old Playback Widget Provider, provides the Pending Intents that send the previous, play and
 * next commands to the audio service when buttons are tapped.
 * @see AppWidgetProvider
 */
public class OldPlaybackWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Update playback buttons on the widget with the specified actions.
     * @param appWidgetIds the IDs of the widgets associated with the widget provider
     */
    @TargetApi(26)
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Views and intents are rebuilt for each id, although every widget receives the same
        // bindings; an empty id array leaves all widgets untouched.
        for (int i=0; i < appWidgetIds.length; i++) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.playbackwidget);
            Intent intentPrevious = new Intent(context, AudioService.class);
            Intent intentPlay = new Intent(context, AudioService.class);
            Intent intentNext = new Intent(context, AudioService.class);
            // The three intents target the same service class and differ only in this method code
            // and the analytics label.
            intentPrevious.putExtra("method", 0);
            intentPrevious.putExtra("analytics", "logEventWithType");
            intentPrevious.putExtra("analyticsCategory", "UX");
            intentPrevious.putExtra("analyticsAction", "touch");
            intentPrevious.putExtra("analyticsLabel", "previous");
            intentPrevious.putExtra("analyticsType", "widget");

            // Request codes 4444, 4445 and 4446 keep the three pending intents separate: Android
            // treats pending intents for the same component that differ only in extras as one, and
            // with flags 0 an existing match is reused with its old extras.
            PendingIntent pendingIntentPrevious;
            // From API 26 the pending intent starts the service as a foreground service, which
            // Android requires when a service is launched while the app is in the background;
            // older versions use a plain service start.
            if (ApiUtils.isAtLeast(26)) {
                     pendingIntentPrevious = PendingIntent
                            .getForegroundService(context, 4444, intentPrevious, 0);
             } else {
                     pendingIntentPrevious = PendingIntent
                            .getService(context, 4444, intentPrevious, 0);
            }

            intentPlay.putExtra("method", 2);
            intentPlay.putExtra("analytics", "logEventWithType");
            intentPlay.putExtra("analyticsCategory", "UX");
            intentPlay.putExtra("analyticsAction", "touch");
            intentPlay.putExtra("analyticsLabel", "play");
            intentPlay.putExtra("analyticsType", "widget");

            PendingIntent pendingIntentPlay;
            if (ApiUtils.isAtLeast(26)) {
                    pendingIntentPlay = PendingIntent
                            .getForegroundService(context, 4445, intentPlay, 0);
            } else {
                    pendingIntentPlay = PendingIntent
                            .getService(context, 4445, intentPlay, 0);
            }

            intentNext.putExtra("method", 4);
            intentNext.putExtra("analytics", "logEventWithType");
            intentNext.putExtra("analyticsCategory", "UX");
            intentNext.putExtra("analyticsAction", "touch");
            intentNext.putExtra("analyticsLabel", "next");
            intentNext.putExtra("analyticsType", "widget");

            PendingIntent pendingIntentNext;
            if (ApiUtils.isAtLeast(26)) {
                     pendingIntentNext = PendingIntent
                            .getForegroundService(context, 4446, intentNext, 0);
             } else {
                     pendingIntentNext = PendingIntent
                            .getService(context, 4446, intentNext, 0);
            }

            remoteViews.setOnClickPendingIntent(R.id.playbackwidget_previous,
                    pendingIntentPrevious);
            remoteViews.setOnClickPendingIntent(R.id.playbackwidget_play, pendingIntentPlay);
            remoteViews.setOnClickPendingIntent(R.id.playbackwidget_next,
                    pendingIntentNext);

            // Replaces the whole view of this widget id with the new remote views and click
            // bindings.
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
}
