/*
 * Decides whether to show the NPS prompt and records the outcome in a Values store. shouldShowNps
 * chains its checks: first the remote config flag "nps_activated", then the stored "nps_never"
 * flag, then whether "nps_last_given" exists. With no earlier score it requires more than three
 * recordings in the Realm; otherwise it requires the configured number of days to have passed.
 * recordNpsGiven stamps the current time and sets an analytics user property, and disableNps sets
 * the never flag, which makes every later check fail.
 */
package com.belnelio.recorder.features.surveyv2.nps;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import io.realm.Realm;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class NpsPreferences {
    private final static String LOG_TAG = "NpsPreferences";

    public static boolean shouldShowNps(Values values, Realm realm) {
        // && short-circuits, so the stored flags and the Realm are only read when remote config
        // turns the prompt on.
        return FirebaseRemoteConfig.getInstance().getBoolean("nps_activated") && shouldShowNpsIfNotNever(values, realm);
    }

    private static boolean shouldShowNpsIfNotNever(Values values, Realm realm) {
        if (values.getBoolean("nps_never", false)) {
            Timber.tag(LOG_TAG).i("Never show nps");
            return false;
        }
        return shouldShowNpsAfterGiven(values, realm);
    }

    private static boolean shouldShowNpsAfterGiven(Values values, Realm realm) {
        // -1 marks "never recorded"; recordNpsGiven stores epoch milliseconds, so a real timestamp
        // does not collide with it.
        long lastTimeNPSShown = values.getLong("nps_last_given", -1L);
        if (lastTimeNPSShown == -1) {
            return shouldShowNpsFirstTime(realm);
        } else {
            return shouldShowNpsAgain(lastTimeNPSShown);
        }
    }

    private static boolean shouldShowNpsAgain(long lastTimeNPSShown) {
        Timber.tag(LOG_TAG).i("Nps given before");
        long now = new Date().getTime();
        // interval between prompts, in days
        long interval = 30;
        try {
            // A zero or negative remote value is ignored and the 30-day default stays; any
            // exception is reported and also leaves the default.
            long firebaseInterval = FirebaseRemoteConfig.getInstance().getLong("nps_interval");
            if (firebaseInterval > 0) {
                interval = firebaseInterval;
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        // Days are converted to milliseconds: with the default 30, the prompt returns once more
        // than 2,592,000,000 ms have passed since the last score.
        if (now > lastTimeNPSShown + TimeUnit.MILLISECONDS.convert(interval, TimeUnit.DAYS)) {
            Timber.tag(LOG_TAG).i("Show nps");
            return true;
        }
        Timber.tag(LOG_TAG).i("Dont show nps");
        return false;
    }

    private static boolean shouldShowNpsFirstTime(Realm realm) {
        Timber.tag(LOG_TAG).i("Nps never given");
        // The test is strictly greater than three, so a user with exactly 3 recordings is not
        // asked.
        if (RecordingDataManager.queryAllRecordings(realm).size() > 3) {
            Timber.tag(LOG_TAG).i("Show nps for first time,Recording count greater than 3");
            return true;
        } else {
            Timber.tag(LOG_TAG).i("Dont Show nps for first time,Recording count not greater than 3");
            return false;
        }
    }

    public static void recordNpsGiven(Context context, Values values, int npsScore) {
        // Writing this timestamp moves later checks from the first-time path to the interval path.
        values.putLong("nps_last_given", new Date().getTime());
        Timber.tag(LOG_TAG).i("npsGiven: %d", npsScore);
        RecorderApplication.getAnalytics(context).setUserProperty(context, "nps", Integer.toString(npsScore));
    }

    public static void disableNps(Values values) {
        values.putBoolean("nps_never", true);
    }
}
