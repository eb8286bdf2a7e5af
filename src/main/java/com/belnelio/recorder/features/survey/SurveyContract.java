package com.belnelio.recorder.features.survey;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * This class encompasses the functionality of the Survey presented to the users.
 */
public class SurveyContract {
    /**
     * View operations the presenter drives. finish(true) becomes RESULT_OK.
     */
    interface SurveyView extends MvpView {
        void loadUrl(String url);
        void finish(boolean result);
        Context getContext();
    }
}
