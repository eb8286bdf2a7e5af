/*
 * Builds and pushes the home-screen playback widget's RemoteViews from recording data and
 * per-widget styling. Updates enter through updateAllWidgets, updateWidgetFromConfigMap or
 * updateWidget. Each one picks a layout from the widget's size with chooseLayoutSize, applies the
 * stored colors and attaches the button PendingIntents. pushWidgetUpdate then fills in the text,
 * the play or pause icon and a background bitmap loaded through Glide. When no playback data is
 * passed, the newest non-deleted recording from the content provider is shown, or a welcome title
 * if there is none. refreshFromPlaybackState and refreshWidgetFromPlayback turn the application's
 * playback state into widget data and post the refresh onto the main thread.
 */
package com.belnelio.recorder.features.widgets;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderProvider;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.playback.objects.PrimaryPlaybackState;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.features.widgets.model.WidgetConfiguration;
import com.belnelio.recorder.features.widgets.model.WidgetPlaybackData;
import com.belnelio.recorder.features.widgets.provider.PlaybackWidgetProvider;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.recorder.utils.DateUtils;
import com.belnelio.schema.recording.Recording;

import java.io.File;
import java.util.HashMap;

/**
 * Holds no state of its own: every method is static and reads only its arguments, the content
 * provider, the application's playback state and the stored widget configuration map.
 */
public class PlaybackWidgetManager {

    /**
     * Looks up the configuration for appWidgetId, so a null map and a missing entry both leave the
     * widget with the layout's own styling, then delegates to updateWidget.
     */
    public static void updateWidgetFromConfigMap(final Context context,
                                                 final AppWidgetManager appWidgetManager,
                                                 final WidgetPlaybackData widgetPlaybackData,
                                                 final HashMap<Integer, WidgetConfiguration> widgetConfigurationMap,
                                                 final int appWidgetId,
                                                 final int minWidth,
                                                 final int minHeight,
                                                 final int maxWidth,
                                                 final int maxHeight) {
        WidgetConfiguration widgetConfiguration = null;
        if (widgetConfigurationMap != null) {
            widgetConfiguration = widgetConfigurationMap.get(appWidgetId);
        }
        updateWidget(context, appWidgetManager, widgetPlaybackData, widgetConfiguration, appWidgetId, minWidth, minHeight, maxWidth, maxHeight);
    }

    /**
     * Builds fresh RemoteViews for this widget on every call and hands them to pushWidgetUpdate; a
     * null widgetPlaybackData makes pushWidgetUpdate fall back to the latest stored recording.
     */
    public static void updateWidget(final Context context,
                                    final AppWidgetManager appWidgetManager,
                                    final WidgetPlaybackData widgetPlaybackData,
                                    final WidgetConfiguration widgetConfiguration,
                                    final int appWidgetId,
                                    final int minWidth,
                                    final int minHeight,
                                    final int maxWidth,
                                    final int maxHeight) {
        pushWidgetUpdate(context,
                appWidgetManager,
                appWidgetId,
                buildRemoteViews(context, widgetConfiguration, minWidth, minHeight, maxWidth, maxHeight),
                widgetPlaybackData,
                widgetConfiguration);
    }

    private static RemoteViews buildRemoteViews(final Context context,
                                                final WidgetConfiguration widgetConfiguration,
                                                final int minWidth,
                                                final int minHeight,
                                                final int maxWidth,
                                                final int maxHeight) {
        int layoutId;

        // Codes 1 to 4 pick the compact layouts named after their grid size; 0 and any other value
        // use the full layout.
        final int layoutSize = chooseLayoutSize(minWidth, minHeight, maxWidth, maxHeight);
        switch (layoutSize) {
            case 1:
                layoutId = R.layout.layout_playbackwidget_1x1;
                break;
            case 2:
                layoutId = R.layout.layout_playbackwidget_2x1;
                break;
            case 3:
                layoutId = R.layout.layout_playbackwidget_3x1;
                break;
            case 4:
                layoutId = R.layout.layout_playbackwidget_4x1;
                break;
            case 0:
            default:
                layoutId = R.layout.layout_playbackwidget;
                break;
        }

        // Initiate remote views
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

        // chooseLayoutSize only returns 0 when minWidth is above 160 and minHeight above 92, so
        // this hides rewind and fast-forward on full-layout widgets 161 to 248 wide, e.g. minWidth
        // 200 and minHeight 150; every other size shows them.
        if (layoutSize == 0 && minWidth <= 248) {
            remoteViews.setViewVisibility(R.id.layout_playbackwidget_controls_rewind, GONE);
            remoteViews.setViewVisibility(R.id.layout_playbackwidget_controls_fastforward, GONE);
        } else {
            remoteViews.setViewVisibility(R.id.layout_playbackwidget_controls_rewind, VISIBLE);
            remoteViews.setViewVisibility(R.id.layout_playbackwidget_controls_fastforward, VISIBLE);
        }


        final RemoteViews remoteViewsWithStyles;
        // Without a configuration the colors and icons stay as the layout defines them.
        if (widgetConfiguration != null) {
            remoteViewsWithStyles = applyConfigurationColors(remoteViews, widgetConfiguration, layoutSize);
        } else {
            remoteViewsWithStyles = remoteViews;
        }

        // Click intents go on last, onto the object the styling step returned, which is the same
        // instance that was created above.
        return attachClickIntents(context, remoteViewsWithStyles);
    }

    /**
     * Styles the control bar and title by background type: 0 leaves the layout untouched, 1 paints
     * an opaque black bar with a white title and white icons, and 2 uses the theme and opacity.
     * Any other type, or a null configuration, returns the views unchanged. The title color is
     * only set when layoutSize is not 0.
     */
    public static RemoteViews applyConfigurationColors(final RemoteViews remoteViews,
                                                       final WidgetConfiguration widgetConfiguration,
                                                       final int layoutSize) {
        int controlBackgroundAlpha = 0;
        int controlBackgroundRed = 0;
        int controlBackgroundGreen = 0;
        int controlBackgroundBlue = 0;
        int titleTextColor = Color.WHITE;
        int widgetConfigurationType;
        if (widgetConfiguration != null) {
            // Background and text colors
            widgetConfigurationType = widgetConfiguration.getBackgroundType();
            switch (widgetConfigurationType) {
                case 0:
                    break;
                case 1:
                    controlBackgroundRed = 0;
                    controlBackgroundGreen = 0;
                    controlBackgroundBlue = 0;
                    // Color.rgb produces full alpha, so with type 1 the bar is opaque whatever
                    // opacity is configured.
                    remoteViews.setInt(R.id.layout_playbackwidget_controls,
                            "setBackgroundColor",
                            Color.rgb(controlBackgroundRed, controlBackgroundGreen, controlBackgroundBlue));
                    if (layoutSize != 0) {
                        remoteViews.setInt(R.id.layout_playbackwidget_title, "setTextColor", Color.WHITE);
                    }
                    setLightControlIcons(remoteViews);
                    break;
                case 2:
                    // Theme 1 keeps all three channels at 0, giving a black bar with white icons
                    // and title; any other theme gets a white bar and black title, while the icons
                    // stay as the layout defines them.
                    if (widgetConfiguration.getTheme() == 1) {
                        setLightControlIcons(remoteViews);
                        titleTextColor = Color.WHITE;
                    } else {
                        titleTextColor = Color.BLACK;
                        controlBackgroundRed = 255;
                        controlBackgroundGreen = 255;
                        controlBackgroundBlue = 255;
                    }
                    if (layoutSize != 0) {
                        remoteViews.setInt(R.id.layout_playbackwidget_title, "setTextColor", titleTextColor);
                    }
                    // Opacity is a percentage scaled to 0–255 and truncated by the cast: 50 gives
                    // 255 × 0.5 = 127.5, stored as 127, and 100 gives 255.
                    controlBackgroundAlpha = (int) (255f * (widgetConfiguration.getOpacity() / 100f));
                    remoteViews.setInt(R.id.layout_playbackwidget_controls,
                            "setBackgroundColor",
                            Color.argb(controlBackgroundAlpha, controlBackgroundRed, controlBackgroundGreen, controlBackgroundBlue));
                    break;
            }
        }
        return remoteViews;
    }


    @TargetApi(Build.VERSION_CODES.O)
    public static RemoteViews attachClickIntents(final Context context, final RemoteViews remoteViews) {
        // Attach intents to the view
        // Title or background clicked ---> open the app
        final PendingIntent pendingRelaunchAppIntent = PendingIntent.getActivity(
                context,
                5556,
                new Intent(context, HomeViewActivity.class),
                0);

        // Play/pause intent
        final PendingIntent pendingPlayPauseIntent = ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O) ?
                PendingIntent.getForegroundService(context, 1238, AudioService.generateAudioServiceIntent(context,
                        2), 0)
                : PendingIntent.getService(context, 1238, AudioService.generateAudioServiceIntent(context,
                2), 0);

        // Previous intent
        final PendingIntent pendingPreviousIntent = ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O) ?
                PendingIntent.getForegroundService(context, 1237, AudioService.generateAudioServiceIntent(context,
                        0), 0)
                : PendingIntent.getService(context, 1237, AudioService.generateAudioServiceIntent(context,
                0), 0);

        // Rewind intent
        final PendingIntent pendingRewindIntent = ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O) ?
                PendingIntent.getForegroundService(context, 12401, AudioService.generateAudioServiceIntent(context,
                        1), 0)
                : PendingIntent.getService(context, 12401, AudioService.generateAudioServiceIntent(context,
                1), 0);

        // Fastforward intent
        final PendingIntent pendingFastForwardIntent = ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O) ?
                PendingIntent.getForegroundService(context, 12402, AudioService.generateAudioServiceIntent(context,
                        3), 0)
                : PendingIntent.getService(context, 12402, AudioService.generateAudioServiceIntent(context,
                3), 0);

        // Next intent
        final PendingIntent pendingNextIntent = ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O) ?
                PendingIntent.getForegroundService(context, 1239, AudioService.generateAudioServiceIntent(context,
                        4), 0)
                : PendingIntent.getService(context, 1239, AudioService.generateAudioServiceIntent(context,
                4), 0);

        // The title area and the background share one PendingIntent, so a tap on either opens
        // HomeViewActivity.
        remoteViews.setOnClickPendingIntent(R.id.layout_playbackwidget_launch_skyro, pendingRelaunchAppIntent);
        remoteViews.setOnClickPendingIntent(R.id.layout_playbackwidget_background, pendingRelaunchAppIntent);
        remoteViews.setOnClickPendingIntent(R.id.layout_playbackwidget_controls_play, pendingPlayPauseIntent);
        remoteViews.setOnClickPendingIntent(R.id.layout_playbackwidget_controls_previous, pendingPreviousIntent);
        remoteViews.setOnClickPendingIntent(R.id.layout_playbackwidget_controls_rewind, pendingRewindIntent);
        remoteViews.setOnClickPendingIntent(R.id.layout_playbackwidget_controls_fastforward, pendingFastForwardIntent);
        remoteViews.setOnClickPendingIntent(R.id.layout_playbackwidget_controls_next, pendingNextIntent);
        return remoteViews;
    }

    /**
     * Cuts the text at the last dot, e.g. "memo.m4a" becomes "memo". A dot at index 0 or 1 is not
     * treated as a separator, so ".m4a" and "a.m4a" come back unchanged. A null str throws
     * NullPointerException.
     */
    public static String stripExtension(String str) {
        // Get position of last '.'.
        int pos = str.lastIndexOf(".");
        if (pos > 1) {
            // Return the string up to the dot.
            return str.substring(0, pos);
        }
        // No usable '.', return the string as is.
        return str;
    }

    /**
     * Starts from a welcome placeholder and replaces it when the provider has a recording whose
     * resourcestatus is not "delete". The query sorts by created descending and reads only the
     * first row, so that newest recording supplies the title, date, locality and thumbnail. The
     * background stays R.drawable.background and the player state stays 0, which isPlayingState
     * treats as not playing.
     */
    public static WidgetPlaybackData loadLatestRecordingData(Context context) {
        WidgetPlaybackData widgetPlaybackData =
                new WidgetPlaybackData(context.getString(R.string.welcome_to_skyro),
                        null,
                        null,
                        null,
                        null,
                        R.drawable.background,
                        0);
        // Get latest recording from content provider
        Cursor cursor = context.getContentResolver().query(
                RecorderProvider.audioUri,
                new String[]{
                        "_id",
                        "title",
                        "url",
                        "created",
                        "locality",
                        "address",
                        "sctitle",
                        "image_details",
                        "image_thumbnail"
                },
                "resourcestatus != ?",
                new String[]{"delete"},
                "created DESC");


        // A null cursor or an empty result keeps the placeholder.
        if (cursor != null && cursor.moveToFirst()) {
            Long created = cursor.getLong(cursor.getColumnIndex("created"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String locality = cursor.getString(cursor.getColumnIndex("locality"));
            String imageThumbnail = cursor.getString(cursor.getColumnIndex("image_thumbnail"));

            // Drops the first character and then the extension, e.g. "xmemo.m4a" becomes
            // "memo.m4a" and then "memo"; null or empty titles pass through unchanged.
            title = (title == null || title.isEmpty()) ? title : stripExtension(title.substring(1));

            widgetPlaybackData =
                    new WidgetPlaybackData(title,
                            DateUtils.getDateString(context, created),
                            locality,
                            imageThumbnail,
                            null,
                            R.drawable.background,
                            0);
        }
        // Closed in both cases, whether or not a row was read.
        if (cursor != null) {
            cursor.close();
        }
        return widgetPlaybackData;
    }

    /**
     * Sets the text and the play or pause icon, then picks a background source in this order:
     * imagePath as a local file, else imageUrl, else backgroundResId. Glide scales and
     * center-crops each source to 300×300. The load finishes later, so each callback adds the
     * bitmap to the same RemoteViews object and pushes the views again.
     */
    public static void pushWidgetUpdate(final Context context,
                                        final AppWidgetManager appWidgetManager,
                                        final int appWidgetId,
                                        final RemoteViews remoteViews,
                                        final WidgetPlaybackData widgetPlaybackData,
                                        final WidgetConfiguration widgetConfiguration) {
        WidgetPlaybackData widgetPlaybackDataHolder = widgetPlaybackData;

        // Null data comes, for example, from refreshWidgetFromPlayback when its recording has
        // vanished; the newest stored recording or the welcome text is shown instead.
        if (widgetPlaybackDataHolder == null) {
            widgetPlaybackDataHolder = loadLatestRecordingData(context);
        }

        remoteViews.setTextViewText(R.id.layout_playbackwidget_title, widgetPlaybackDataHolder.title);
        remoteViews.setTextViewText(R.id.layout_playbackwidget_time, widgetPlaybackDataHolder.dateText);
        remoteViews.setTextViewText(R.id.layout_playbackwidget_location, widgetPlaybackDataHolder.location);

        // This runs after buildRemoteViews, so it replaces the play icon that setLightControlIcons
        // set. Theme 0 without the black control bar, or no configuration, gets the black icon, and
        // anything else gets the white one.
        if (isPlayingState(widgetPlaybackDataHolder.playerState)) {
            // Show pause button
            if (widgetConfiguration == null || (widgetConfiguration.getTheme() == 0 && widgetConfiguration.getBackgroundType() != 1)) {
                // Show dark button by default
                remoteViews.setImageViewResource(R.id.layout_playbackwidget_controls_play, R.drawable.baseline_pause_black_24);
            } else {
                remoteViews.setImageViewResource(R.id.layout_playbackwidget_controls_play, R.drawable.baseline_pause_white_24);
            }
        } else {
            // Show play button
            if (widgetConfiguration == null || (widgetConfiguration.getTheme() == 0 && widgetConfiguration.getBackgroundType() != 1)) {
                // Show dark button by default
                remoteViews.setImageViewResource(R.id.layout_playbackwidget_controls_play, R.drawable.baseline_play_arrow_black_24);
            } else {
                remoteViews.setImageViewResource(R.id.layout_playbackwidget_controls_play, R.drawable.baseline_play_arrow_white_24);
            }
        }

        if (widgetPlaybackDataHolder.imagePath != null) {
            Glide.with(context)
                    .load(new File(widgetPlaybackDataHolder.imagePath))
                    .asBitmap()
                    .override(300, 300)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            remoteViews.setImageViewBitmap(R.id.layout_playbackwidget_background, resource);
                            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                        }
                    });
        } else if (widgetPlaybackDataHolder.imageUrl != null) {
            Glide.with(context)
                    .load(widgetPlaybackDataHolder.imageUrl)
                    .asBitmap()
                    .override(300, 300)
                    .dontAnimate()
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            remoteViews.setImageViewBitmap(R.id.layout_playbackwidget_background, resource);
                            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                        }
                    });
            // Returns before the immediate push below, so for a URL image the text and icon set
            // above reach the widget only together with the loaded bitmap.
            return;
        } else {
            Glide.with(context)
                    .load(Integer.valueOf(widgetPlaybackDataHolder.backgroundResId))
                    .asBitmap()
                    .centerCrop()
                    .override(300, 300)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            remoteViews.setImageViewBitmap(R.id.layout_playbackwidget_background, resource);
                            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                        }
                    });
        }
        // For the file and resource branches this pushes the text and icons right away; the
        // background follows when Glide calls back.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }


    /**
     * Switches all five control buttons to the white icon set. Callers ignore the returned
     * reference because it is the same object. pushWidgetUpdate later overrides the play button's
     * icon according to the player state.
     */
    private static RemoteViews setLightControlIcons(final RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.layout_playbackwidget_controls_previous, R.drawable.baseline_skip_previous_white_24);
        remoteViews.setImageViewResource(R.id.layout_playbackwidget_controls_rewind, R.drawable.baseline_fast_rewind_white_24);
        remoteViews.setImageViewResource(R.id.layout_playbackwidget_controls_play, R.drawable.baseline_play_arrow_white_24);
        remoteViews.setImageViewResource(R.id.layout_playbackwidget_controls_fastforward, R.drawable.baseline_fast_forward_white_24);
        remoteViews.setImageViewResource(R.id.layout_playbackwidget_controls_next, R.drawable.baseline_skip_next_white_24);
        return remoteViews;
    }

    /**
     * Keep track of playback state for widget.
     */

    public static void refreshFromPlaybackState(final Context context) {
        final PrimaryPlaybackState primaryPlaybackState = RecorderApplication.getPlaybackState(context).getPrimaryState();

        final SecondaryPlaybackState secondaryPlaybackState = RecorderApplication.getPlaybackState(context).getSecondaryState();

        // The secondary state's pending path serves as the recording id for the lookup.
        final String recordingId = secondaryPlaybackState.getPendingPath();

        // Nothing is refreshed when no id is pending or no recording matches it. The Jelly Bean
        // check matches updateAllWidgets, which reads widget sizes through getAppWidgetOptions, an
        // API level 16 call.
        if (recordingId != null && RecordingDataManager.loadRecordingById(recordingId) != null) {
            // Update widgets only on Jelly Bean and above.
            if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                refreshWidgetFromPlayback(context, primaryPlaybackState.getState(), secondaryPlaybackState);
            }
        }
    }

    /**
     * Posts the refresh to the main looper, so callers may be on any thread. playerState is fixed
     * at call time, but the pending path and the recording are read again when the Runnable runs.
     * A recording deleted in between therefore yields a null update, which pushWidgetUpdate
     * replaces with the latest stored recording. If the path has become null by then, nothing is
     * updated. The secondary state's source path goes in the argument slot where
     * loadLatestRecordingData passes the thumbnail.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void refreshWidgetFromPlayback(final Context context, final int playerState, final SecondaryPlaybackState
            secondaryPlaybackState) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final String recordingId = secondaryPlaybackState.getPendingPath();
                if (recordingId != null) {
                    final Recording recording = RecordingDataManager.loadRecordingById(recordingId);
                    if (recording != null) {
                        updateAllWidgets(context, new WidgetPlaybackData(recording.getTitle(),
                                DateUtils.getDateString(context, recording.getCreated()),
                                recording.getAddress(),
                                secondaryPlaybackState.getSourcePath(),
                                null,
                                R.drawable.background,
                                playerState));
                    } else {
                        updateAllWidgets(context, (WidgetPlaybackData) null);
                    }
                }
            }
        });
    }

    // Updates every playback widget with the given data

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void updateAllWidgets(final Context context, final WidgetPlaybackData widgetPlaybackData) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Configurations are keyed by widget id in the map stored under
        // "preferences_widget_playback"; a null map leaves every widget with its layout's own
        // styling.
        final HashMap<Integer, WidgetConfiguration> widgetConfigurationMap =
                WidgetStorageManager.loadMap(context, "preferences_widget_playback");
        // Visits every widget instance registered for PlaybackWidgetProvider, so all of them show
        // the same data, each styled and sized on its own.
        for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, PlaybackWidgetProvider.class))) {
            WidgetConfiguration widgetConfigurationForAppWidgetId = null;
            if (widgetConfigurationMap != null) {
                widgetConfigurationForAppWidgetId = widgetConfigurationMap.get(appWidgetId);
            }
            // Sizes come from each widget's current options. A missing key reads as 0, and
            // minWidth 0 selects the 1x1 layout.
            final Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
            final int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            final int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
            final int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            final int maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
            updateWidget(context, appWidgetManager, widgetPlaybackData, widgetConfigurationForAppWidgetId, appWidgetId, minWidth, minHeight, maxWidth, maxHeight);
        }
    }

    /**
     * Maps the minimum size in dp to a layout code. Any minWidth up to 110 gives 1, whatever the
     * height. Otherwise a minHeight up to 92 means a one-row widget: 2 up to 160 wide, 3 up to
     * 248, 4 above that. Taller widgets get 2 up to 160 wide and the full layout 0 above.
     * Examples: 200×80 gives 3, 300×80 gives 4, 150×200 gives 2 and 300×200 gives 0.
     */
    public static int chooseLayoutSize(final int minWidth, final int minHeight, final int maxWidth, final int maxHeight) {
        int layoutSize = 0;
        if (minWidth <= 110) {
            // 1x1
            layoutSize = 1;
        } else if (minHeight <= 92) {
            if (minWidth <= 160) {
                // 2x1
                layoutSize = 2;
            } else if (minWidth <= 248) {
                //3x1
                layoutSize = 3;
            } else {
                // 4x1
                layoutSize = 4;
            }
        } else if (minWidth <= 160) {
            // 2x1
            layoutSize = 2;

        } else {
            layoutSize = 0;
        }

        return layoutSize;
    }

    /**
     * Only the value 5 counts as playing; every other state, including the 0 that
     * loadLatestRecordingData sets, shows the play icon.
     */
    public static boolean isPlayingState(final int playerState) {
        return playerState == 5;
    }
}
