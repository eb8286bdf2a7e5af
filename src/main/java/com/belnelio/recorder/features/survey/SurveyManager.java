package com.belnelio.recorder.features.survey;

import android.support.annotation.Nullable;

import com.belnelio.recorder.features.survey.objects.Survey;

/**
 * This interface defines what our surveymanagers are expected to do. Surveys can be provided from
 * remote or local sources such as Firebase Remote Config.
 */
public interface SurveyManager {
    /**
     * Implementations report through the listener, which may run synchronously or later.
     */
    void getSurvey(OnSurveyDeterminedListener onSurveyDeterminedListener);
    void getSurveyPerma(OnSurveyDeterminedListener onSurveyDeterminedListener);

    interface OnSurveyDeterminedListener {
        /**
         * Callers must handle null. The shown managers pass a blank Survey on error instead of
         * null.
         */
        void onSurveyDetermined(@Nullable Survey survey);
    }
}
