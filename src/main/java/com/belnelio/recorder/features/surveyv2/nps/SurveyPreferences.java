/*
 * Decides whether to offer the survey and stores the user's answer in a Values store.
 * shouldShowSurvey passes only when the device language displays as "English", the
 * "survey_activated" remote config flag is on, and neither the "survey_never" nor the
 * "survey_given" flag is set. markSurveyGiven and markSurveyNever set those flags, after which the
 * check fails. getSurveyUrl reads the link from remote config.
 */
package com.belnelio.recorder.features.surveyv2.nps;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnelio.values.Values;

import java.util.Locale;

import timber.log.Timber;

public class SurveyPreferences {
    private final static String LOG_TAG = "SurveyPreferences";

    public static boolean shouldShowSurvey(Values values) {
        Timber.tag(LOG_TAG).i("Checking Should show survey");
        // getDisplayLanguage renders the name in the default locale, so every English variant such
        // as en-GB matches, and any other language does not.
        if ("English".equals(Locale.getDefault().getDisplayLanguage())) {
            Timber.tag(LOG_TAG).i("Locale is English");
            return checkRemoteConfig(values);
        }
        Timber.tag(LOG_TAG).i("Not showing survey..Locale is not english");
        return false;
    }

    private static boolean checkRemoteConfig(Values values) {
        boolean activated = FirebaseRemoteConfig.getInstance().getBoolean("survey_activated");
        Timber.tag(LOG_TAG).i("Survey is activate %s", activated);
        return activated && checkNeverShown(values);
    }

    private static boolean checkNeverShown(Values values) {
        if (values.getBoolean("survey_never", false)) {
            Timber.tag(LOG_TAG).i("Never show survey");
            return false;
        }
        return checkNotGiven(values);
    }

    private static boolean checkNotGiven(Values values) {
        Timber.tag(LOG_TAG).i("Chekking should show survey if user has not asked to remove it");
        // Defaults to false, so a user with no stored answer is shown the survey.
        return !values.getBoolean("survey_given", false);
    }


    public static void markSurveyGiven(Values values) {
        values.putBoolean("survey_given", true);
        Timber.tag(LOG_TAG).i("User gave the survey");
    }

    public static void markSurveyNever(Values values) {
        values.putBoolean("survey_never", true);
        Timber.tag(LOG_TAG).i("Never show survey");
    }

    public static String getSurveyUrl() {
        Timber.tag(LOG_TAG).i("getSurveyUrl");
        String url = FirebaseRemoteConfig.getInstance().getString("survey_link");
        Timber.tag(LOG_TAG).i("Survey Url is %s", url);
        return url;
    }
}
