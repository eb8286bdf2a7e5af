/*
 * Rebuilds three recorder widgets and a playback widget after a change reported as an integer
 * indicator, wiring their buttons to start AudioService with a "method" extra. updateWidget sends
 * 2 and 13 to the playback widget and 5, 6 and 7 to all three recorder widget types. Each updater
 * asks AppWidgetManager for every id of its provider, inflates a fresh RemoteViews, sets icons and
 * click PendingIntents, and replaces the widget's view, so each call must set everything the
 * widget needs. PendingIntents use getForegroundService from API 26 and getService before it, with
 * a request code per action.
 */
package com.belnelio.recorder.features.widgets;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.recording.widget.RecorderWidget1by1Provider;
import com.belnelio.recorder.features.audio.recording.widget.RecorderWidget2by1Provider;
import com.belnelio.recorder.features.audio.recording.widget.RecorderWidgetProvider;
import com.belnelio.recorder.features.widgets.provider.PlaybackWidgetProvider;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.recorder.utils.LogUtils;

import timber.log.Timber;

public class WidgetManager {

	/**
	 * Logs the indicator under the "WidgetManager" tag and then dispatches; any indicator not
	 * listed below returns without touching a widget.
	 */
	public static void updateWidget(Context context, int indicator) {
		Timber.tag("WidgetManager").d("updateWidget method:%d", Integer.valueOf(indicator));

		// Codes 2 and 13 update the playback widget, codes 5 to 7 the recording widgets
		switch (indicator) {
			case 2:
			case 13:
				updatePlaybackWidget(context, indicator);
				break;
			case 5:
			case 6:
			case 7:
				updateAllWidgetTypes(context, indicator);
				break;
			default:
				break;
		}
	}

	private static void updateAllWidgetTypes(Context context, int indicator) {
		// One AppWidgetManager is shared by the three recorder updaters, and each of them touches
		// only its own provider's ids.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		updateRecorderWidget(context, appWidgetManager, indicator);
		updateRecorderWidget1by1(context, appWidgetManager, indicator);
		updateRecorderWidget2by1(context, appWidgetManager, indicator);
	}

	@TargetApi(Build.VERSION_CODES.O)
	private static void updateRecorderWidget(Context context, AppWidgetManager appWidgetManager, int indicator) {
		// An empty array, when no such widget is placed, makes the method do nothing.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, RecorderWidgetProvider.class));

		for(int widgetId : appWidgetIds) {
			// A new RemoteViews for each widget id means no settings carry over between widgets or
			// between calls.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.recorderwidget);

			// Each of 5, 6 and 7 sets the same white mic, pause and stop icons, so this widget's
			// look does not change with the indicator.
			switch (indicator) {
				case 5:
					remoteViews.setImageViewResource(R.id.start_record, R.drawable.baseline_mic_white_24);
					remoteViews.setImageViewResource(R.id.pause_record, R.drawable.baseline_pause_white_24);
					remoteViews.setImageViewResource(R.id.stop_record, R.drawable.baseline_stop_white_24);
					break;
				case 6:
					remoteViews.setImageViewResource(R.id.start_record, R.drawable.baseline_mic_white_24);
					remoteViews.setImageViewResource(R.id.pause_record, R.drawable.baseline_pause_white_24);
					remoteViews.setImageViewResource(R.id.stop_record, R.drawable.baseline_stop_white_24);
					break;
				case 7:
					remoteViews.setImageViewResource(R.id.start_record, R.drawable.baseline_mic_white_24);
					remoteViews.setImageViewResource(R.id.pause_record, R.drawable.baseline_pause_white_24);
					remoteViews.setImageViewResource(R.id.stop_record, R.drawable.baseline_stop_white_24);
					break;
				default:
					break;
			}

			// The three Intents target the same service and differ only in the "method" extra.
			// Request codes 3333, 3334 and 3335 are what keep them as three PendingIntents,
			// because with flags 0 a shared request code would return the first one created,
			// carrying its extras.
			Intent startRecordService = new Intent(context, AudioService.class);
			Intent pauseRecordService = new Intent(context, AudioService.class);
			Intent stopRecordService = new Intent(context, AudioService.class);

			// Start, pause and stop always send methods 5, 6 and 7, whatever the indicator.
			startRecordService.putExtra("method", 5);
			PendingIntent pendingStartRecord = null;
			if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
				pendingStartRecord = PendingIntent.getForegroundService(context, 3333, startRecordService, 0);
			} else {
				pendingStartRecord = PendingIntent.getService(context, 3333, startRecordService, 0);
			}

			pauseRecordService.putExtra("method", 6);
			PendingIntent pendingPauseRecord = null;
			if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
				pendingPauseRecord = PendingIntent.getForegroundService(context, 3334, pauseRecordService, 0);
			} else {
				pendingPauseRecord = PendingIntent.getService(context, 3334, pauseRecordService, 0);
			}

			stopRecordService.putExtra("method", 7);
			PendingIntent pendingStopRecord = null;
			if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
				pendingStopRecord = PendingIntent.getForegroundService(context, 3335, stopRecordService, 0);
			} else {
				pendingStopRecord = PendingIntent.getService(context, 3335, stopRecordService, 0);
			}
			remoteViews.setOnClickPendingIntent(R.id.start_record, pendingStartRecord);
			remoteViews.setOnClickPendingIntent(R.id.pause_record, pendingPauseRecord);
			remoteViews.setOnClickPendingIntent(R.id.stop_record, pendingStopRecord);

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private static void updateRecorderWidget2by1(Context context, AppWidgetManager appWidgetManager, int indicator) {
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, RecorderWidget2by1Provider.class));
		for(int widgetId : appWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.recorderwidget2by1);

			Intent startRecordService = new Intent(context, AudioService.class);
			Intent stopRecordService = new Intent(context, AudioService.class);

			// Both Intents carry "methodType" = "widget" in addition to their method code.
			startRecordService.putExtra("methodType", "widget");
			stopRecordService.putExtra("methodType", "widget");

			// Indicator 5 turns the first button into pause, sending method 6 under request code
			// 3363; indicators 6 and 7 make it the mic, sending method 5 under 3353. Stop sends
			// method 7 under 3354 in all three cases, so each builds the same stop PendingIntent.
			switch (indicator) {
				case 5:
					remoteViews.setImageViewResource(R.id.start_record, R.drawable.baseline_pause_white_24);
					remoteViews.setImageViewResource(R.id.stop_record, R.drawable.baseline_stop_white_24);

					startRecordService.putExtra("method", 6);
					PendingIntent pendingPauseRecord = null;
					if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
						pendingPauseRecord = PendingIntent.getForegroundService(context, 3363, startRecordService, 0);
					} else {
						pendingPauseRecord = PendingIntent.getService(context, 3363, startRecordService, 0);
					}

					stopRecordService.putExtra("method", 7);
					PendingIntent pendingStopRecord = null;
					if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
						pendingStopRecord = PendingIntent.getForegroundService(context, 3354, stopRecordService, 0);
					} else {
						pendingStopRecord = PendingIntent.getService(context, 3354, stopRecordService, 0);
					}
					remoteViews.setOnClickPendingIntent(R.id.start_record, pendingPauseRecord);
					remoteViews.setOnClickPendingIntent(R.id.stop_record, pendingStopRecord);

					break;
				case 6:
					remoteViews.setImageViewResource(R.id.start_record, R.drawable.baseline_mic_white_24);
					remoteViews.setImageViewResource(R.id.stop_record, R.drawable.baseline_stop_white_24);

					startRecordService.putExtra("method", 5);
					PendingIntent pendingStartRecord = null;
					if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
						pendingStartRecord = PendingIntent.getForegroundService(context, 3353, startRecordService, 0);
					} else {
						pendingStartRecord = PendingIntent.getService(context, 3353, startRecordService, 0);
					}

					stopRecordService.putExtra("method", 7);
					PendingIntent pendingStopRecord2 = null;
					if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
						pendingStopRecord2 = PendingIntent.getForegroundService(context, 3354, stopRecordService, 0);
					} else {
						pendingStopRecord2 = PendingIntent.getService(context, 3354, stopRecordService, 0);
					}
					remoteViews.setOnClickPendingIntent(R.id.start_record, pendingStartRecord);
					remoteViews.setOnClickPendingIntent(R.id.stop_record, pendingStopRecord2);

					break;
				case 7:
					remoteViews.setImageViewResource(R.id.start_record, R.drawable.baseline_mic_white_24);
					remoteViews.setImageViewResource(R.id.stop_record, R.drawable.baseline_stop_white_24);

					startRecordService.putExtra("method", 5);
					PendingIntent pendingStartRecord4 = null;
					if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
						pendingStartRecord4 = PendingIntent.getForegroundService(context, 3353, startRecordService, 0);
					} else {
						pendingStartRecord4 = PendingIntent.getService(context, 3353, startRecordService, 0);
					}
					stopRecordService.putExtra("method", 7);
					PendingIntent pendingStopRecord4 = null;
					if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
						pendingStopRecord4 = PendingIntent.getForegroundService(context, 3354, stopRecordService, 0);
					} else {
						pendingStopRecord4 = PendingIntent.getService(context, 3354, stopRecordService, 0);
					}
					remoteViews.setOnClickPendingIntent(R.id.start_record, pendingStartRecord4);
					remoteViews.setOnClickPendingIntent(R.id.stop_record, pendingStopRecord4);

					break;
				default:
					// Any other indicator leaves both buttons with no click action.
					remoteViews.setOnClickPendingIntent(R.id.start_record, null);
					remoteViews.setOnClickPendingIntent(R.id.stop_record, null);
					break;
			}

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private static void updateRecorderWidget1by1(Context context, AppWidgetManager appWidgetManager, int indicator) {
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, RecorderWidget1by1Provider.class));

		for(int widgetId : appWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.recorderwidget1by1);

			Intent recordService = new Intent(context, AudioService.class);

			recordService.putExtra("methodType", "widget");
			PendingIntent pendingStartRecord = null;

			// Indicator 5 shows the stop icon and sends method 7 under request code 3335;
			// indicators 6 and 7 show the mic and send method 5 under 3373.
			switch (indicator) {
				case 5:
					remoteViews.setImageViewResource(R.id.start_record, R.drawable.baseline_stop_white_24);
					LogUtils.logWarning("Resetting everything to start recording!!! Alpha: 3335");
					recordService.putExtra("method", 7);
					if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
						pendingStartRecord = PendingIntent.getForegroundService(context, 3335, recordService, 0);
					} else {
						pendingStartRecord = PendingIntent.getService(context, 3335, recordService, 0);
					}
					break;
				case 6:
				case 7:
					LogUtils.logWarning("Resetting everything to start recording!!! Delta: 3373");
					remoteViews.setImageViewResource(R.id.start_record, R.drawable.baseline_mic_white_24);
					recordService.putExtra("method", 5);
					if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
						pendingStartRecord = PendingIntent.getForegroundService(context, 3373, recordService, 0);
					} else {
						pendingStartRecord = PendingIntent.getService(context, 3373, recordService, 0);
					}
					break;
				default:
					break;
			}

			// For any other indicator, pendingStartRecord is still null here, so the button is
			// left with no click action.
			remoteViews.setOnClickPendingIntent(R.id.start_record, pendingStartRecord);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private static void updatePlaybackWidget(Context context, int indicator) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, PlaybackWidgetProvider.class));

		for(int widgetId : appWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.playbackwidget);
			switch (indicator) {
				case 13:
					remoteViews.setImageViewResource(R.id.playbackwidget_play, R.drawable.baseline_play_arrow_white_24);
					break;
				case 2:
					remoteViews.setImageViewResource(R.id.playbackwidget_play, R.drawable.baseline_pause_white_24);
					break;
				default:
					break;
			}

			// These three Intents differ only in their extras, so each needs its own request code
			// to stay a separate PendingIntent.
			Intent previousService = new Intent(context, AudioService.class);
			Intent playService = new Intent(context, AudioService.class);
			Intent forwardService = new Intent(context, AudioService.class);

			previousService.putExtra("method", 0);
			PendingIntent pendingPrevious;
			if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
				pendingPrevious = PendingIntent.getForegroundService(context, 4444, previousService, 0);
			} else {
				pendingPrevious = PendingIntent.getService(context, 4444, previousService, 0);
			}

			playService.putExtra("method", 2);
			PendingIntent pendingPlay = null;
			if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
				pendingPlay = PendingIntent.getForegroundService(context, 4445, playService, 0);
			} else {
				pendingPlay = PendingIntent.getService(context, 4445, playService, 0);
			}

			forwardService.putExtra("method", 4);
			PendingIntent pendingForward = null;
			if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
				pendingForward = PendingIntent.getForegroundService(context, 4446, forwardService, 0);
			} else {
				pendingForward = PendingIntent.getService(context, 4446, forwardService, 0);
			}
			remoteViews.setOnClickPendingIntent(R.id.playbackwidget_previous, pendingPrevious);
			remoteViews.setOnClickPendingIntent(R.id.playbackwidget_play, pendingPlay);
			remoteViews.setOnClickPendingIntent(R.id.playbackwidget_next, pendingForward);

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}
}
