/*
 * Creates each legacy widget through ShadowAppWidgetManager, clicks its buttons in the rendered
 * views, and reads the method extra of the service intent each click starts.
 */
package com.belnelio.recorder.features.widgets.old;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;

import com.belnelio.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The old widgets still placed on home screens: each button sends its own AudioService command. */
@RunWith(RobolectricTestRunner.class)
public class OldWidgetProvidersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Reads -1 when the intent has no method extra. The returned intent is removed from the queue,
     * so each click is checked on its own.
     */
    private int method(int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        return shadowOf(app).getNextStartedService().getIntExtra("method", -1);
    }

    @Test
    public void buttonsSendTheirCommands() {
        int playback = widgets.createWidget(OldPlaybackWidgetProvider.class, R.layout.playbackwidget);
        // The playback widget's previous, play and next buttons send 0, 2 and 4.
        assertEquals(0, method(playback, R.id.playbackwidget_previous));
        assertEquals(2, method(playback, R.id.playbackwidget_play));
        assertEquals(4, method(playback, R.id.playbackwidget_next));
        int recorder = widgets.createWidget(OldRecorderWidgetProvider.class, R.layout.recorderwidget);
        // The recorder buttons send 5, 6 and 7, the same values the resizable recording widget
        // sends in WidgetProvidersTest.
        assertEquals(5, method(recorder, R.id.start_record));
        assertEquals(6, method(recorder, R.id.pause_record));
        assertEquals(7, method(recorder, R.id.stop_record));
    }
}
