/*
 * Checks SurveyActivity's url handling. HomeActivity, started with the push extras, starts
 * SurveyActivity for a result with the survey url. Links inside the survey load normally. A
 * redirect to the app's own site finishes the activity with RESULT_OK. Only the push-started
 * survey marks the survey state as viewed.
 */
package com.belnelio.recorder.features.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.security.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 48: a survey opened by a push loads its url; reaching the redirect ends it and marks it viewed. */
@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    /**
     * Calls the installed WebViewClient directly; true means the activity took over the url
     * instead of letting the WebView load it.
     */
    private static boolean redirect(SurveyActivity activity, String url) {
        WebView webView = activity.findViewById(R.id.activity_survey_webview);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void pushSurveyLoadsAndTheRedirectFinishesItAsViewed() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("show_survey", "true").putExtra("survey_url", "https://example.com/s/1");
        // Only create() is needed, because HomeActivity starts the survey while it is being
        // created.
        Activity home = Robolectric.buildActivity(HomeActivity.class, push).create().get();
        Intent survey = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SurveyActivity.class.getName(), survey.getComponent().getClassName());
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class, survey).setup().get();
        WebView webView = activity.findViewById(R.id.activity_survey_webview);
        assertEquals("https://example.com/s/1", shadowOf(webView).getLastLoadedUrl());

        // A further page of the same survey returns false and keeps the activity open.
        assertFalse(redirect(activity, "https://example.com/s/1/page2"));
        assertFalse(activity.isFinishing());
        // Reaching the redirect host is handled by the activity and ends it.
        assertTrue(redirect(activity, "https://www.skyroapp.com/thanks"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(SurveyState.getSurveyStateViewed(RecorderApplication.getValues(activity)));
    }

    @Test
    public void feedSurveyIsNotMarkedViewedByThePushFlag() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class);
        // The intent carries only the url, without the "show_survey" extra that the push intent
        // had.
        SurveyActivity.putUrlInIntent(intent, "https://example.com/s/2");
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        assertTrue(redirect(activity, "https://www.skyroapp.com/"));
        assertTrue(activity.isFinishing());
        // Without the push flag, finishing does not set the viewed state.
        assertFalse(SurveyState.getSurveyStateViewed(RecorderApplication.getValues(activity)));
    }
}
