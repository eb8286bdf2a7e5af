/*
 * Logs a "join_alpha" analytics event with the recording and settings stats from
 * ProPurchaseDecisionStats. The no-argument log gathers those stats asynchronously and forwards
 * each field to the full log. The full log turns them into a string-valued parameter map for the
 * app's Analytics. If there are no recordings the stats are never delivered, so no event is sent.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.ProPurchaseDecisionStats;

import java.util.HashMap;
import java.util.Map;

public class JoinAlphaEvent {
  public static final String EVENT_NAME = "join_alpha";

  public static final String PARAM_NUMBER_OF_RECORDINGS = "number_of_recordings";
  public static final String PARAM_FORMAT = "format";
  public static final String PARAM_THEME = "theme";
  public static final String PARAM_SYNC_ENABLED = "sync_enabled";
  public static final String PARAM_SKIP_SILENCE_ENABLED = "skip_silence_enabled";
  public static final String PARAM_AUDIO_EFFECT_ENABLED = "audio_effect_enabled";
  public static final String PARAM_GAIN_ENABLED = "gain_enabled";
  public static final String PARAM_TAGS = "tags";
  public static final String PARAM_DAYS_SINCE_INSTALL = "days_since_install";

  public static void log(Context context,
                         int numberOfRecordings,
                         String format,
                         String theme,
                         String syncEnabled,
                         String skipSilenceEnabled,
                         String audioEffectEnabled,
                         String gainEnabled,
                         String tags,
                         int daysSinceInstall) {
    Map<String, Object> params = new HashMap<>();
    // Both ints are sent as decimal text, e.g. 7 recordings gives "7". The String flags pass
    // through String.valueOf, which maps null to "null", while theme and tags are stored as given.
    params.put(PARAM_NUMBER_OF_RECORDINGS, String.valueOf(numberOfRecordings));
    params.put(PARAM_FORMAT, format);
    params.put(PARAM_THEME, theme);
    params.put(PARAM_SYNC_ENABLED, String.valueOf(syncEnabled));
    params.put(PARAM_SKIP_SILENCE_ENABLED, String.valueOf(skipSilenceEnabled));
    params.put(PARAM_AUDIO_EFFECT_ENABLED, String.valueOf(audioEffectEnabled));
    params.put(PARAM_GAIN_ENABLED, String.valueOf(gainEnabled));
    params.put(PARAM_TAGS, tags);
    params.put(PARAM_DAYS_SINCE_INSTALL, String.valueOf(daysSinceInstall));

    RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
  }

  /**
   * Nothing is logged synchronously; the listener fires on the main thread once the io work
   * completes.
   */
  public static void log(Context context) {
    ProPurchaseDecisionStats.gatherSimpleStats(context.getApplicationContext(),
        new ProPurchaseDecisionStats.ProPurchaseDecisionStatsListener() {
          @Override
          public void onStatsCollected(Context context,
                                       int numberOfRecordings,
                                       String format,
                                       String theme,
                                       String syncEnabled,
                                       String skipSilenceEnabled,
                                       String audioEffectEnabled,
                                       String gainEnabled,
                                       String tags,
                                       int daysSinceInstall) {
            // The context received here is the application context given to gatherSimpleStats, not
            // the caller's.
            JoinAlphaEvent.log(context, numberOfRecordings, format, theme, syncEnabled,
                skipSilenceEnabled, audioEffectEnabled, gainEnabled, tags, daysSinceInstall);
          }
        }
    );
  }
}
