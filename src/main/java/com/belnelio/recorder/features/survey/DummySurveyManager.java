/*
 * Supplies a fixed survey without any remote source: both methods parse the same inline JSON
 * literal with Gson and pass the result to the listener synchronously, on the caller's thread,
 * before returning.
 */
package com.belnelio.recorder.features.survey;

import com.google.gson.Gson;
import com.belnelio.recorder.features.survey.objects.Survey;

public class DummySurveyManager implements SurveyManager {
    @Override
    public void getSurvey(OnSurveyDeterminedListener onSurveyDeterminedListener) {
        Gson gson = new Gson();
        // A new Survey is built on every call, so callers never share an instance.
        Survey surveyObject = gson.fromJson("{\"enabled\":true,\"title\":\"Feedback\",\"message\":\"Click here to share your thoughts on the app and help decide its future\",\"callToAction\":\"Go\",\"dismissAction\":\"Dismiss this message\",\"surveyLink\":\"https://survey.example/to/form\"}", Survey.class);
        onSurveyDeterminedListener.onSurveyDetermined(surveyObject);
    }

    @Override
    public void getSurveyPerma(OnSurveyDeterminedListener onSurveyDeterminedListener) {
        Gson gson = new Gson();
        Survey surveyObject = gson.fromJson("{\"enabled\":true,\"title\":\"Feedback\",\"message\":\"Click here to share your thoughts on the app and help decide its future\",\"callToAction\":\"Go\",\"dismissAction\":\"Dismiss this message\",\"surveyLink\":\"https://survey.example/to/form\"}", Survey.class);
        onSurveyDeterminedListener.onSurveyDetermined(surveyObject);
    }
}
