/*
 * Keeps survey display state in a Values store under three keys: a viewed flag, a view count and a
 * dismissed flag. These are combined with a Survey's own settings to decide whether to show it.
 * showSurvey skips the manager once the viewed flag is set. shouldShowSurvey requires the survey
 * to be enabled, not dismissed and within its display limit.
 */
package com.belnelio.recorder.features.survey;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.recorder.features.survey.objects.Survey;
import com.belnelio.values.Values;

/**
 * This class encompasses the state surrounding the survey.
 */
public class SurveyState {
    private static final String PREFERENCE_SURVEY_VIEWED = "survey_viewed";
    private static final String PREFERENCE_SURVEY_VIEW_COUNT = "survey_view_count";
    private static final String PREFERENCE_SURVEY_DISMISSED_CLICKED = "survey_dismissed_clicked";

    private static final int DEFAULT_SURVEY_COUNT = 0;
    private static final boolean DEFAULT_DISMISSED_CLICKED = false;

    public static void updateSurveyStateViewed(@Nullable Values preferencesManager) {
        preferencesManager.putBoolean(PREFERENCE_SURVEY_VIEWED, true);
    }

    public static boolean getSurveyStateViewed(@Nullable Values values) {
        return values.getBoolean(PREFERENCE_SURVEY_VIEWED, false);
    }

    public static void incrementSurveyViewCount(@Nullable Values values) {
        // With no stored count, the first call stores 1.
        int surveyCount = values.getInt(PREFERENCE_SURVEY_VIEW_COUNT, DEFAULT_SURVEY_COUNT);
        surveyCount++;
        values.putInt(PREFERENCE_SURVEY_VIEW_COUNT, surveyCount);
    }

    public static int getSurveyViewCount(@Nullable Values values) {
        return values.getInt(PREFERENCE_SURVEY_VIEW_COUNT, DEFAULT_SURVEY_COUNT);
    }

    public static boolean isSurveyDisplayOverLimit(
            @Nullable Values values,
            @NonNull Survey survey) {
        return isSurveyDisplayOverLimit(values, survey.getSurveyLimit());
    }

    public static boolean isSurveyDisplayOverLimit(
            @Nullable Values values,
            int displayLimit) {
        int viewCount = getSurveyViewCount(values);
        // The test is strict: with a limit of 3, a count of 3 is still within the limit and a
        // count of 4 is over.
        return viewCount > displayLimit;
    }

    public static void updateSurveyDismissedClickedPositive(@Nullable Values values) {
        values.putBoolean(PREFERENCE_SURVEY_DISMISSED_CLICKED,
                true);
    }

    public static boolean getSurveyDismissedClicked(@Nullable Values values) {
        return values.getBoolean(PREFERENCE_SURVEY_DISMISSED_CLICKED,
                DEFAULT_DISMISSED_CLICKED);
    }

    public static void showSurvey(Values values,
                                  SurveyManager surveyManager,
                                  final SurveyManager.OnSurveyDeterminedListener
                                          onSurveyDeterminedListener) {
        // Once the survey has been viewed, no fetch is made and the listener gets a new Survey()
        // at once, on the caller's thread.
        if(!getSurveyStateViewed(values)) {
            surveyManager.getSurvey(new SurveyManager.OnSurveyDeterminedListener() {
                @Override
                public void onSurveyDetermined(@Nullable Survey survey) {
                    onSurveyDeterminedListener.onSurveyDetermined(survey);
                }
            });
        } else {
            onSurveyDeterminedListener.onSurveyDetermined(new Survey());
        }
    }

    public static boolean shouldShowSurvey(Values values, @NonNull Survey survey) {
        // The checks short-circuit in order, so the dismissed flag is read only when the survey is
        // enabled, and the count only when it is not dismissed.
        return survey.isEnabled()
                && !getSurveyDismissedClicked(values)
                && !isSurveyDisplayOverLimit(values, survey);
    }

}
