/*
 * Butter Knife binding for SurveyActivity. The constructor finds the web view and progress bar
 * under the given root view and writes them into the activity's fields. unbind clears those fields
 * again. unbind may run only once per binding.
 */
package com.belnelio.recorder.features.survey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

/**
 * Fills the activity's fields from the layout. Each required lookup throws if its id is absent or
 * the view has the wrong type.
 */
public class SurveyActivity_ViewBinding<T extends SurveyActivity> implements Unbinder {
    /**
     * Null after unbind. This null state is what marks the bindings as cleared.
     */
    protected T target;

    @UiThread
    public SurveyActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.surveyWebView = Utils.findRequiredViewAsType(source, R.id.activity_survey_webview, "field 'surveyWebView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.activity_survey_progress, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind fail at the check above instead
        // of clearing the fields again.
        this.target = null;

        target.surveyWebView = null;
        target.progressBar = null;
    }
}
