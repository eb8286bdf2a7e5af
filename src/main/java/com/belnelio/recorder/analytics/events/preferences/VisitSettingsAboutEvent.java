package com.belnelio.recorder.analytics.events.preferences;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.ProPurchaseDecisionStats;
import com.belnelio.recorder.features.billing.Store;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics event for a visit to the About preference screen. It carries the user's recording
 * setup and pro status.
 */
public class VisitSettingsAboutEvent {
    /**
     * This is the name sent to analytics. Changing it logs these visits under a different event.
     */
    public static final String EVENT_NAME = "visit_settings_about_pref";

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
     * Log a {@code visit_settings_about_pref} event.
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
        // The four flag strings go through String.valueOf, which turns null into the text "null".
        // Format, theme and tags are put in unchanged and may stay null.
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
     * The event is logged only inside the stats callback. The application context is passed, so
     * the collector never holds the caller's own context.
     */
    public static void log(Context context) {
        ProPurchaseDecisionStats.gatherSimpleStats(context.getApplicationContext(),
                new ProPurchaseDecisionStats.ProPurchaseDecisionStatsListener() {
            @Override
            public void onStatsCollected(Context context,
                                         int recordingsCount, String format, String theme, String syncEnabled, String skipSilenceEnabled, String audioEffectEnabled, String gainEnabled, String tags,
                                         int daysSinceInstall){
                // Pro status is read when the callback runs, from the "iap.pro" purchase.
                log(context, recordingsCount, format, theme, syncEnabled, skipSilenceEnabled, audioEffectEnabled, gainEnabled, tags, daysSinceInstall, Store.isPurchased(context, "iap.pro"));
            }
        });
    }
}
