/*
 * Builds and pushes the views for the resizable recording widget from a status code, an optional
 * per-widget style and the widget's reported width. updateAllWidgets loads the saved configuration
 * map, reads each widget's size options and calls updateWidget. updateWidget picks a size
 * category, lets createRemoteViews choose layout, button visibility, colours and click
 * PendingIntents, then lets updateViews swap icons and panels for the status before handing the
 * result to AppWidgetManager. Statuses 2 and 3 each get their own panel, and any other value shows
 * the title text. Each update builds a fresh RemoteViews, so a call must set every view it relies
 * on.
 */
package com.belnelio.recorder.features.widgets;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RemoteViews;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.features.widgets.model.WidgetConfiguration;
import com.belnelio.recorder.features.widgets.model.WidgetRecordingData;
import com.belnelio.recorder.features.widgets.provider.RecordingWidgetProvider;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.recorder.utils.ExceptionUtils;

import java.util.HashMap;

public class RecordingWidgetManager {

    /**
     * Updates the indicated app widget using its configuration from the specified map,
     * according to the specified data and sizes.
     */
    public static void updateWidgetFromMap(final Context context, final AppWidgetManager appWidgetManager,
                                           final WidgetRecordingData data,
                                           final HashMap<Integer, WidgetConfiguration> configurations,
                                           int widgetId, int width1, int height1, int width2, int height2) {
        // A null map and an id with no entry both leave config null, which later steps treat as
        // the default, unstyled look.
        WidgetConfiguration config = null;
        if (configurations != null) {
            config = configurations.get(widgetId);
        }

        updateWidget(context, appWidgetManager, data, config, widgetId, width1, height1, width2, height2);
    }

    /**
     * Updates the indicated app widget according to the specified data, configuration and size.
     */
    public static void updateWidget(final Context context, final AppWidgetManager appWidgetManager,
                                    final WidgetRecordingData data,
                                    final WidgetConfiguration config,
                                    int widgetId, int width1, int height1, int width2, int height2) {
        // Missing data counts as status 0, the same status createDefaultData produces, so the
        // click wiring chosen here agrees with the panels updateViews picks after filling in the
        // default data.
        int recordStatus = (data != null) ? (data.recordStatus) : 0;
        // Only width1 affects the category, and callers in this class pass the widget's minimum
        // width there.
        int sizeCategory = getWidgetSizeCategory(width1, height1, width2, height2);

        // Get the view and create the widget
        RemoteViews finalView = createRemoteViews(context, config, sizeCategory, recordStatus);
        updateViews(context, appWidgetManager, widgetId, finalView, data, config, sizeCategory);
    }

    private static RemoteViews createRemoteViews(Context context, WidgetConfiguration config, int sizeCategory, int recordStatus) {
        RemoteViews view = null;

        // Category 1 uses the 1x1 layout; categories 2 to 4 share the 4x1 layout and differ only
        // in which buttons the switch below shows.
        int layout = (sizeCategory == 1) ? (R.layout.layout_recordingwidget_1x1) : (R.layout.layout_recordingwidget_4x1);

        view = new RemoteViews(context.getPackageName(), layout);
        // Each larger category shows one more button: 2 shows status, pause and stop, 3 adds the
        // camera button, and 4 adds the skip-silence button. Category 1 keeps the 1x1 layout as
        // inflated.
        switch (sizeCategory) {
            case 1:
                break;
            case 2:
                view.setViewVisibility(R.id.layout_recordingwidget_normal_status, View.VISIBLE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_pause, View.VISIBLE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_stop, View.VISIBLE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_camera, View.GONE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_ss, View.GONE);
                break;
            case 3:
                view.setViewVisibility(R.id.layout_recordingwidget_normal_status, View.VISIBLE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_pause, View.VISIBLE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_stop, View.VISIBLE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_camera, View.VISIBLE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_ss, View.GONE);
                break;
            case 4:
                view.setViewVisibility(R.id.layout_recordingwidget_normal_status, View.VISIBLE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_pause, View.VISIBLE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_stop, View.VISIBLE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_camera, View.VISIBLE);
                view.setViewVisibility(R.id.layout_recordingwidget_recording_ss, View.VISIBLE);
                break;
            default:
                break;
        }

        // Styling runs before updateViews, which later overwrites the pause-slot image, so the
        // status icon wins over the pause icon that applyWhiteTheme sets.
        if (config != null) {
            view = applyConfiguration(view, config, sizeCategory);
        }

        // Status 3 gets the set whose pause button repeats the record action; every other status
        // gets separate pause and stop actions.
        if (isIdleStatus(recordStatus)) {
            return setRecordingClickIntents(context, view);
        } else {
            return setClickIntents(context, view);
        }
    }

    /**
     * Colours the background, status text and icons from the config style. Style 1 gives an opaque
     * black background with white text and icons. Style 2 uses the theme to choose white text
     * (theme 1) or black text over a background of the opposite colour, with opacity from the
     * config's alpha percentage. Any other style leaves the view as it was, and the same
     * RemoteViews is returned.
     */
    public static RemoteViews applyConfiguration(RemoteViews view, WidgetConfiguration config, int sizeCategory) {
        if (config != null) {
            switch (config.getStyle()) {
                case 1:
                    view.setInt(R.id.layout_recordingwidget_background, "setBackgroundColor", Color.rgb(0, 0, 0));
                    if (sizeCategory != 0) {
                        view.setInt(R.id.layout_recordingwidget_normal_status, "setTextColor", Color.WHITE);
                    }
                    view = applyWhiteTheme(view);
                    break;
                case 2:
                    // For theme 1, max gives white text and min 0 a black background; for any
                    // other theme, the text is black and the background white (255 in each
                    // channel).
                    int max = Color.WHITE;
                    int min = 0;
                    if (config.getTheme() == 1) {
                        view = applyWhiteTheme(view);
                    } else {
                        max = Color.BLACK;
                        min = 255;
                    }

                    if (sizeCategory != 0) {
                        view.setInt(R.id.layout_recordingwidget_normal_status, "setTextColor", max);
                    }

                    // Turns a 0-100 percentage into a 0-255 alpha, truncating: 50 gives 50 / 100 *
                    // 255 = 127.5, stored as 127, and 100 gives 255.
                    int alpha = (int) (config.getAlpha() / 100.0F * 255.0F);
                    view.setInt(R.id.layout_recordingwidget_background, "setBackgroundColor", Color.argb(alpha, min, min, min));
                    break;
                default:
                    break;
            }
        }

        return view;
    }

    /**
     * Wires the record, pause, stop, skip-silence and camera buttons. Record, pause and stop start
     * AudioService with codes 5, 6 and 7 under request codes 5556, 10003 and 1243. Android matches
     * PendingIntents by request code and Intent filter fields, not extras, and with flags 0
     * returns an existing match unchanged, so the separate request codes keep the actions apart.
     */
    @TargetApi(26)
    public static RemoteViews setClickIntents(Context context, RemoteViews remoteViews) {
        PendingIntent initialClick = null;
        PendingIntent pauseClick = null;
        PendingIntent stopClick = null;
        PendingIntent skipSilence = null;
        PendingIntent camera = null;

        // From API 26 a widget click has to start the service as a foreground service, hence
        // getForegroundService. The @TargetApi annotation only quiets lint; this runtime check is
        // what keeps older devices on getService.
        if (ApiUtils.isSdkAtLeast(26)) {
            initialClick = PendingIntent.getForegroundService(context, 5556, AudioService.generateAudioServiceIntentWithUpdate(context, 5, true), 0);
            pauseClick = PendingIntent.getForegroundService(context, 10003, AudioService.generateAudioServiceIntentWithUpdate(context, 6, true), 0);
            stopClick = PendingIntent.getForegroundService(context, 1243, AudioService.generateAudioServiceIntentWithUpdate(context, 7, true), 0);
        } else {
            initialClick = PendingIntent.getService(context, 5556, AudioService.generateAudioServiceIntentWithUpdate(context, 5, true), 0);
            pauseClick = PendingIntent.getService(context, 10003, AudioService.generateAudioServiceIntentWithUpdate(context, 6, true), 0);
            stopClick = PendingIntent.getService(context, 1243, AudioService.generateAudioServiceIntentWithUpdate(context, 7, true), 0);
        }

        Intent skipSilenceIntent = new Intent(context, SkipSilenceActivity.class);
        // PendingIntent.getActivity starts the activity outside any existing activity, which
        // requires FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK empties that task first so the activity
        // opens on its own.
        skipSilenceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        skipSilence = PendingIntent.getActivity(context, 1261, skipSilenceIntent, 0);

        // Opens whichever installed app handles the still-image camera action, since no component
        // is named.
        Intent openCamera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        camera = PendingIntent.getActivity(context, 1260, openCamera, 0);

        remoteViews.setOnClickPendingIntent(R.id.layout_recordingwidget_normal_record, initialClick);
        remoteViews.setOnClickPendingIntent(R.id.layout_recordingwidget_recording_pause, pauseClick);
        remoteViews.setOnClickPendingIntent(R.id.layout_recordingwidget_recording_stop, stopClick);
        remoteViews.setOnClickPendingIntent(R.id.layout_recordingwidget_recording_ss, skipSilence);
        remoteViews.setOnClickPendingIntent(R.id.layout_recordingwidget_recording_camera, camera);

        return remoteViews;
    }

    /**
     * Used for status 3. It matches setClickIntents except that the pause button gets the record
     * action, built with the same code 5 and request code 5556, so both buttons fire one
     * PendingIntent.
     */
    @TargetApi(26)
    public static RemoteViews setRecordingClickIntents(Context context, RemoteViews remoteViews) {
        PendingIntent initialClick = null;
        PendingIntent pauseClick = null;
        PendingIntent stopClick = null;
        PendingIntent skipSilence = null;
        PendingIntent camera = null;

        if (ApiUtils.isSdkAtLeast(26)) {
            initialClick = PendingIntent.getForegroundService(context, 5556, AudioService.generateAudioServiceIntentWithUpdate(context, 5, true), 0);
            pauseClick = PendingIntent.getForegroundService(context, 5556, AudioService.generateAudioServiceIntentWithUpdate(context, 5, true), 0);
            stopClick = PendingIntent.getForegroundService(context, 1243, AudioService.generateAudioServiceIntentWithUpdate(context, 7, true), 0);
        } else {
            initialClick = PendingIntent.getService(context, 5556, AudioService.generateAudioServiceIntentWithUpdate(context, 5, true), 0);
            pauseClick = PendingIntent.getService(context, 5556, AudioService.generateAudioServiceIntentWithUpdate(context, 5, true), 0);
            stopClick = PendingIntent.getService(context, 1243, AudioService.generateAudioServiceIntentWithUpdate(context, 7, true), 0);
        }

        Intent skipSilenceIntent = new Intent(context, SkipSilenceActivity.class);
        skipSilenceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        skipSilence = PendingIntent.getActivity(context, 1261, skipSilenceIntent, 0);

        Intent openCamera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        camera = PendingIntent.getActivity(context, 1260, openCamera, 0);

        remoteViews.setOnClickPendingIntent(R.id.layout_recordingwidget_normal_record, initialClick);
        remoteViews.setOnClickPendingIntent(R.id.layout_recordingwidget_recording_pause, pauseClick);
        remoteViews.setOnClickPendingIntent(R.id.layout_recordingwidget_recording_stop, stopClick);
        remoteViews.setOnClickPendingIntent(R.id.layout_recordingwidget_recording_ss, skipSilence);
        remoteViews.setOnClickPendingIntent(R.id.layout_recordingwidget_recording_camera, camera);

        return remoteViews;
    }

    /**
     * Status 0 matches neither status check in updateViews, so default data shows the welcome
     * string in the normal panel.
     */
    public static WidgetRecordingData createDefaultData(Context context) {
        return new WidgetRecordingData(context.getString(R.string.welcome_to_skyro), 0);
    }

    /**
     * Takes a RemoteViews and updates the views for the specified widget depending on the
     * recording status. If no data is passed, then default data is created and displayed.
     */
    public static void updateViews(Context context, AppWidgetManager appWidgetManager,
                                   int appWidgetId, RemoteViews finalView,
                                   WidgetRecordingData data, WidgetConfiguration config,
                                   int sizeCategory) {
        // Fall back to default data
        if (data == null) {
            data = createDefaultData(context);
        }

        // Update the views depending on the status
        if (isRecordingStatus(data.recordStatus)) {
            finalView.setViewVisibility(R.id.layout_recordingwidget_normal, View.GONE);
            // The black pause icon is used only when there is no config, or when the style is not
            // 1 and the theme is 0; every other config gets the white icon.
            if (config == null || (config.getStyle() != 1 && config.getTheme() == 0)) {
                finalView.setImageViewResource(R.id.layout_recordingwidget_recording_pause, R.drawable.baseline_pause_black_24);
            } else {
                finalView.setImageViewResource(R.id.layout_recordingwidget_recording_pause, R.drawable.baseline_pause_white_24);
            }
            finalView.setViewVisibility(R.id.layout_recordingwidget_recording, View.VISIBLE);
        } else if (isIdleStatus(data.recordStatus)) {
            if (config == null || (config.getStyle() != 1 && config.getTheme() == 0)) {
                finalView.setImageViewResource(R.id.layout_recordingwidget_recording_pause, R.drawable.baseline_mic_black_24);
            } else {
                finalView.setImageViewResource(R.id.layout_recordingwidget_recording_pause, R.drawable.baseline_mic_white_24);
            }

            // In category 1, status 3 shows the normal panel; larger sizes show the recording
            // panel with a mic icon in the pause slot.
            if (sizeCategory == 1) {
                finalView.setViewVisibility(R.id.layout_recordingwidget_normal, View.VISIBLE);
                finalView.setViewVisibility(R.id.layout_recordingwidget_recording, View.GONE);
            } else {
                finalView.setViewVisibility(R.id.layout_recordingwidget_normal, View.GONE);
                finalView.setViewVisibility(R.id.layout_recordingwidget_recording, View.VISIBLE);
            }
        } else {
            // The title is written only for statuses other than 2 and 3.
            finalView.setTextViewText(R.id.layout_recordingwidget_normal_status, data.title);
            finalView.setViewVisibility(R.id.layout_recordingwidget_recording, View.GONE);
            finalView.setViewVisibility(R.id.layout_recordingwidget_normal, View.VISIBLE);
        }

        // updateAppWidget replaces the widget's whole view with finalView instead of merging it
        // with the previous one.
        appWidgetManager.updateAppWidget(appWidgetId, finalView);
    }

    /**
     * Switches every button icon to its white variant and the status text to white, for use over a
     * dark background.
     */
    private static RemoteViews applyWhiteTheme(RemoteViews view) {
        view.setImageViewResource(R.id.layout_recordingwidget_normal_record, R.drawable.baseline_mic_white_24);
        view.setImageViewResource(R.id.layout_recordingwidget_recording_pause, R.drawable.baseline_pause_white_24);
        view.setImageViewResource(R.id.layout_recordingwidget_recording_stop, R.drawable.baseline_stop_white_24);
        view.setImageViewResource(R.id.layout_recordingwidget_recording_camera, R.drawable.ic_camera_white_24dp);
        view.setImageViewResource(R.id.layout_recordingwidget_recording_ss, R.drawable.baseline_volume_down_white_24);
        view.setTextColor(R.id.layout_recordingwidget_normal_status, Color.WHITE);
        return view;
    }

    public static void refreshFromRecordingState(Context context) {
        try {
            RecordingState recordingState = RecorderApplication.getRecordingState(context);
            // getAppWidgetOptions, which updateAllWidgets uses, exists only from API 16, so older
            // devices skip the refresh entirely.
            if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                updateStatus(context, recordingState.getRecordStatus());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            ExceptionUtils.reportException(exception);
        }
    }

    @TargetApi(16)
    public static void updateStatus(Context context, int status) {
        // The title is always the welcome string, and updateViews shows it only when the status is
        // neither 2 nor 3.
        updateStatusText(context, context.getString(R.string.welcome_to_skyro), status);
    }

    @TargetApi(16)
    public static void updateStatusText(Context context, String title, int status) {
        WidgetRecordingData data = new WidgetRecordingData(title, status);
        updateAllWidgets(context, data);
    }

    @TargetApi(16)
    public static void updateAllWidgets(Context context, WidgetRecordingData data) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // loadMap returns null when nothing is saved under this key, which leaves every widget
        // unstyled.
        HashMap<Integer, WidgetConfiguration> configurations = WidgetStorageManager.loadMap(context, "preferences_widget_recording");
        ComponentName recordingWidget = new ComponentName(context, RecordingWidgetProvider.class);
        // Only RecordingWidgetProvider instances are updated; an empty array means nothing
        // happens.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(recordingWidget);

        // Loop through the appWidgetIds and get the width and height information
        for (int appWidgetId : appWidgetIds) {
            // Get the custom configuration for this widget if it is available
            WidgetConfiguration config = null;
            if (configurations != null) {
                config = configurations.get(appWidgetId);
            }

            // Get the dimensions of the widget and update it
            Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
            // A missing option reads as 0, which getWidgetSizeCategory puts in category 1.
            int minWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int maxWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            int minHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            int maxHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            // The minimum values go first, so the smallest width the launcher reports decides the
            // layout: a widget reported as 150 to 300 dp wide gets category 2.
            updateWidget(context, appWidgetManager, data, config, appWidgetId, minWidth, minHeight, maxWidth, maxHeight);
        }

    }

    public static int getWidgetSizeCategory(int width1, int height1, int width2, int height2) {
        // Only the first width decides the size category
        int sizeCategory = 4;
        // Each bound includes its upper limit: 110 gives 1, 150 gives 2, 200 gives 3, and 249 or
        // more gives 4.
        if (width1 <= 110) {
            sizeCategory = 1;
        } else if (width1 <= 160) {
            sizeCategory = 2;
        } else if (width1 <= 248) {
            sizeCategory = 3;
        }

        return sizeCategory;
    }

    // Status comparators
    public static boolean isRecordingStatus(int recordStatus) {
        // Status 2 selects the recording panel with a pause icon in updateViews.
        return recordStatus == 2;
    }

    public static boolean isIdleStatus(int recordStatus) {
        // Status 3 also selects setRecordingClickIntents in createRemoteViews.
        return recordStatus == 3;
    }

}
