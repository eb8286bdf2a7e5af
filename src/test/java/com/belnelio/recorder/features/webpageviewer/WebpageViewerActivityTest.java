/*
 * Checks that WebpageViewerActivity.start builds an intent whose url the activity's WebView then
 * loads. An intent without a url leaves the WebView with no loaded url. Robolectric's WebView
 * shadow records the last url passed to it, which is what the test reads.
 */
package com.belnelio.recorder.features.webpageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.belnelio.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 46: the web page screen loads the url it is started with, and nothing without one. */
@RunWith(RobolectricTestRunner.class)
public class WebpageViewerActivityTest {

    /**
     * Runs the activity through its full setup with the given intent and returns its WebView so
     * the shadow can report the loaded url.
     */
    private static WebView open(Intent intent) {
        Activity activity = Robolectric.buildActivity(WebpageViewerActivity.class, intent).setup().get();
        return activity.findViewById(R.id.activity_webpage_viewer_webview);
    }

    @Test
    public void startLoadsTheUrlExtraAndNoExtraLoadsNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start() fires from a plain host activity. The intent it would launch is captured by the
        // host's shadow and replayed into open().
        WebpageViewerActivity.start(host, "https://example.com/terms");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("https://example.com/terms", shadowOf(open(started)).getLastLoadedUrl());
        // A bare intent with no url extra leaves getLastLoadedUrl null.
        assertNull(shadowOf(open(new Intent(RuntimeEnvironment.getApplication(), WebpageViewerActivity.class))).getLastLoadedUrl());
    }
}
