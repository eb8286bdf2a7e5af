/*
 * Collects a snapshot of the user's recordings and settings and delivers it through a listener
 * callback. gatherSimpleStats queries all recordings on the calling thread. It then builds a
 * DecisionStats value on an RxJava io thread from the cursor, stored preferences, Realm tags and
 * the package install time. The listener receives the fields on the Android main thread.
 * DecisionStats only carries values between those two steps.
 */
package com.belnelio.recorder.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderContractHelper;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.tag.Tag;
import com.belnelio.values.Values;

import io.realm.Realm;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProPurchaseDecisionStats {
  public static void gatherSimpleStats(Context context, ProPurchaseDecisionStatsListener listener) {
    Cursor cursor = RecorderContractHelper.queryAllRecordings(context);

    // Returns before anything is subscribed, so with zero recordings or a failed query the
    // listener gets no call at all.
    if (cursor == null || !cursor.moveToFirst()) {
      return;
    }

    // The map step runs on Schedulers.io because just emits when subscribed and subscribeOn moves
    // the subscription; observeOn then moves delivery to the main thread.
    Observable.just(cursor).map(cur -> {
      Values values = RecorderApplication.getValues(context);

      int numberOfRecordings = cursor.getCount();
      String format = AudioPreferenceHelper.getRecordingFormat(values);
      // Theme is never read here, so the listener always receives null for it.
      String theme = null;
      String syncEnabled = values.getString("sync", "disabled");

      String skipSilenceEnabled = String.valueOf(
          values.getBoolean("preference_skipsilence_enabled", false)
      );

      // The result is "true" when any of the three preferences_ns/ec/agc_enable flags is set;
      // gainEnabled below reports only the agc flag.
      String audioEffectEnabled = String.valueOf(values.getBoolean(
          "preferences_ns_enable") ||
          values.getBoolean("preferences_ec_enable") ||
          values.getBoolean("preferences_agc_enable")
      );

      String gainEnabled = String.valueOf(values.getBoolean("preferences_agc_enable"));

      String tags = getTagsString(context);

      long currentTime = System.currentTimeMillis();
      long installTime;

      // If the package lookup fails, the error is reported and the install time falls back to now,
      // which gives 0 days.
      try {
        installTime = context.getPackageManager().getPackageInfo(context
            .getPackageName(), 0).firstInstallTime;
      } catch (PackageManager.NameNotFoundException e) {
        ExceptionUtils.reportException(e);
        installTime = currentTime;
      }

      // milliseconds per day
      int daysSinceInstall = (int)((currentTime - installTime) / 86400000L);

      // daysSinceInstall, computed just above, truncates: an install 3 days 5 hours ago gives
      // 277,200,000 / 86,400,000 = 3.
      return new DecisionStats(
          numberOfRecordings,
          format,
          theme,
          syncEnabled,
          skipSilenceEnabled,
          audioEffectEnabled,
          gainEnabled,
          tags,
          daysSinceInstall
      );
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
        stats -> {
          listener.onStatsCollected(
              context,
              stats.numberOfRecordings,
              stats.format,
              stats.theme,
              stats.syncEnabled,
              stats.skipSilenceEnabled,
              stats.audioEffectEnabled,
              stats.gainEnabled,
              stats.tags,
              stats.daysSinceInstall
          );
        }, throwable -> {
          // Errors from the io work are only printed, and the listener is not called.
          throwable.printStackTrace();
        }
    );
  }

  /**
   * All tag names in one string, each led by '#' (the form TagUtils.splitTags reads).
   */
  static String getTagsString(Context context) {
    // Tags named work and idea give "#work#idea"; with no tags the result is an empty string.
    StringBuilder tags = new StringBuilder();
    // try-with-resources closes the Realm instance opened on this thread once the tags have been
    // read.
    try (Realm realm = Realm.getDefaultInstance()) {
      for (Tag tag : RecordingDataManager.queryAllTags(realm)) {
        tags.append('#').append(tag.getName());
      }
    }
    return tags.toString();
  }

  /**
   * Receives the gathered stats on the main thread. Boolean settings arrive as "true" or "false"
   * text, and syncEnabled arrives as the stored sync value or "disabled".
   */
  public interface ProPurchaseDecisionStatsListener {
    void onStatsCollected(Context context,
                          int numberOfRecordings,
                          String format,
                          String theme,
                          String syncEnabled,
                          String skipSilenceEnabled,
                          String audioEffectEnabled,
                          String gainEnabled,
                          String tags,
                          int daysSinceInstall
    );
  }

  /**
   * Plain holder that passes the map step's results to the subscriber; its fields match the
   * listener's parameters one for one.
   */
  static class DecisionStats {
    int numberOfRecordings;
    String format;
    String theme;
    String syncEnabled;
    String skipSilenceEnabled;
    String audioEffectEnabled;
    String gainEnabled;
    String tags;
    int daysSinceInstall;

    public DecisionStats(int numberOfRecordings, String format, String theme,
                         String syncEnabled, String skipSilenceEnabled, String audioEffectEnabled,
                         String gainEnabled, String tags, int daysSinceInstall) {
      this.numberOfRecordings = numberOfRecordings;
      this.format = format;
      this.theme = theme;
      this.syncEnabled = syncEnabled;
      this.skipSilenceEnabled = skipSilenceEnabled;
      this.audioEffectEnabled = audioEffectEnabled;
      this.gainEnabled = gainEnabled;
      this.tags = tags;
      this.daysSinceInstall = daysSinceInstall;
    }
  }
}
