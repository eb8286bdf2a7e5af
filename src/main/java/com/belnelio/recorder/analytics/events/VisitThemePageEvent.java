/*
 * Sends the "visit_theme_page" analytics event with the user's settings and usage snapshot. The
 * one-argument log asks ProPurchaseDecisionStats to gather the values. Its listener passes them to
 * the ten-argument log, which builds a string map and hands it to the application's analytics
 * object.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.ProPurchaseDecisionStats;

import java.util.HashMap;
import java.util.Map;

public class VisitThemePageEvent {
    public static final String EVENT_NAME = "visit_theme_page";

    public static final String PARAM_NUMBER_OF_RECORDINGS = "number_of_recordings";
    public static final String PARAM_FORMAT = "format";
    public static final String PARAM_THEME = "theme";
    public static final String PARAM_SYNC_ENABLED = "sync_enabled";
    public static final String PARAM_SKIP_SILENCE_ENABLED = "skip_silence_enabled";
    public static final String PARAM_AUDIO_EFFECT_ENABLED = "audio_effect_enabled";
    public static final String PARAM_GAIN_ENABLED = "gain_enabled";
    public static final String PARAM_TAGS = "tags";
    public static final String PARAM_DAYS_SINCE_INSTALL = "days_since_install";

    /**
     * Stores each value under its PARAM key, with the ints as strings, e.g. days 1 becomes "1".
     */
    public static void log(Context context, int numberOfRecordings, String format,
                           String theme, String syncEnabled, String skipSilenceEnabled,
                           String audioEffectEnabled, String gainEnabled, String tags, int days) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_NUMBER_OF_RECORDINGS, String.valueOf(numberOfRecordings));
        params.put(PARAM_FORMAT, format);
        params.put(PARAM_THEME, theme);
        // String.valueOf gives the text "null" for a null flag string, whereas format, theme and
        // tags are put as given.
        params.put(PARAM_SYNC_ENABLED, String.valueOf(syncEnabled));
        params.put(PARAM_SKIP_SILENCE_ENABLED, String.valueOf(skipSilenceEnabled));
        params.put(PARAM_AUDIO_EFFECT_ENABLED, String.valueOf(audioEffectEnabled));
        params.put(PARAM_GAIN_ENABLED, String.valueOf(gainEnabled));
        params.put(PARAM_TAGS, tags);
        params.put(PARAM_DAYS_SINCE_INSTALL, String.valueOf(days));
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }

    public static void log(Context context) {
        // Gathering runs with the application context. The callback's context parameter shadows
        // the caller's, so logging uses the one the collector delivers.
        ProPurchaseDecisionStats.gatherSimpleStats(context.getApplicationContext(), new ProPurchaseDecisionStats.ProPurchaseDecisionStatsListener() {
            @Override
            public void onStatsCollected(Context context, int numberOfRecordings, String format, String theme, String syncEnabled, String skipSilenceEnabled, String audioEffectEnabled, String gainEnabled, String tags, int days) {
                VisitThemePageEvent.log(context, numberOfRecordings, format, theme, syncEnabled, skipSilenceEnabled, audioEffectEnabled, gainEnabled, tags, days);
            }
        });
    }
}
