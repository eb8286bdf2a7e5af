package com.belnelio.recorder.analytics.events.preferences;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.ProPurchaseDecisionStats;
import com.belnelio.recorder.features.billing.Store;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics event for a visit to the Pro preference screen. It carries the same setup statistics
 * as the About event.
 */
public class VisitSettingsProEvent {
    public static final String EVENT_NAME = "visit_settings_pro_pref";

    public static final String PARAM_NUMBER_OF_RECORDINGS = "number_of_recordings";
    public static final String PARAM_FORMAT = "format";
    public static final String PARAM_THEME = "theme";
    public static final String PARAM_SYNC_ENABLED = "sync_enabled";
    public static final String PARAM_SKIP_SILENCE_ENABLED = "skip_silence_enabled";
    public static final String PARAM_AUDIO_EFFECT_ENABLED = "audio_effect_enabled";
    public static final String PARAM_GAIN_ENABLED = "gain_enabled";
    public static final String PARAM_TAGS = "tags";
    public static final String PARAM_DAYS_SINCE_INSTALL = "days_since_install";
    public static final String PARAM_PRO = "pro";

    /**
     * Log a {@code visit_settings_pro_pref} event.
     *
     * @param recordingsCount
     *         Number of saved recordings when the statistics were collected.
     * @param format
     *         Used audio format when the statistics were collected.
     * @param theme
     *         Used theme when the statistics were collected.
     * @param syncEnabled
     *         Synchronization enabled when the statistics were collected.
     * @param skipSilenceEnabled
     *         Skip silence option enabled when the statistics were collected.
     * @param audioEffectEnabled
     *         Audio effect enabled when the statistics were collected.
     * @param gainEnabled
     *         Gain enabled when the statistics were collected.
     * @param tags
     *         Used tags string when the statistics were collected.
     * @param daysSinceInstall
     *         Days since installation when the statistics were collected.
     * @param purchased
     *         Is user the pro version user or not.
     */
    public static void log(Context context, int recordingsCount, String format, String theme, String syncEnabled, String skipSilenceEnabled, String audioEffectEnabled, String gainEnabled, String tags, int daysSinceInstall, boolean purchased) {
        // Flag strings pass through String.valueOf, so a null flag is sent as "null". Format,
        // theme and tags are put in as given and may be null.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(PARAM_NUMBER_OF_RECORDINGS, String.valueOf(recordingsCount));
        parameters.put(PARAM_FORMAT, format);
        parameters.put(PARAM_THEME, theme);
        parameters.put(PARAM_SYNC_ENABLED, String.valueOf(syncEnabled));
        parameters.put(PARAM_SKIP_SILENCE_ENABLED, String.valueOf(skipSilenceEnabled));
        parameters.put(PARAM_AUDIO_EFFECT_ENABLED, String.valueOf(audioEffectEnabled));
        parameters.put(PARAM_GAIN_ENABLED, String.valueOf(gainEnabled));
        parameters.put(PARAM_TAGS, tags);
        parameters.put(PARAM_DAYS_SINCE_INSTALL, String.valueOf(daysSinceInstall));
        parameters.put(PARAM_PRO, String.valueOf(purchased));

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, parameters);
    }

    /**
     * Nothing is logged until the collector calls back. It receives the application context, not
     * the caller's context.
     */
    public static void log(Context context) {
        ProPurchaseDecisionStats.gatherSimpleStats(context.getApplicationContext(),
                new ProPurchaseDecisionStats.ProPurchaseDecisionStatsListener() {
            @Override
            public void onStatsCollected(Context context,
                                         int recordingsCount, String format, String theme, String syncEnabled, String skipSilenceEnabled, String audioEffectEnabled, String gainEnabled, String tags,
                                         int daysSinceInstall){
                // The purchase check for "iap.pro" happens at callback time, not when log(Context)
                // was called.
                log(context, recordingsCount, format, theme, syncEnabled, skipSilenceEnabled, audioEffectEnabled, gainEnabled, tags, daysSinceInstall, Store.isPurchased(context, "iap.pro"));
            }
        });
    }
}
