/*
 * Robolectric tests that place the three record widgets through the shadow AppWidgetManager, click
 * their buttons and read back the command each click sends. Each click is expected to start
 * AudioService with a "methodType" of "widget" and an integer "method" extra, which the helper
 * returns for comparison. The second test calls WidgetManager.updateWidget with the codes a
 * recording passes through, and checks that the one-button and two-button widgets rebind their
 * start button to a different command and then back.
 */
package com.belnelio.recorder.features.audio.recording.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.widgets.WidgetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The fixed-size record widgets: the command each button sends, and how recording changes them. */
@RunWith(RobolectricTestRunner.class)
public class RecorderWidgetProvidersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Clicks the view in the widget's inflated layout, then takes the oldest started service
     * intent not yet read, so calls must match clicks one to one; returns -1 when the intent
     * carries no "method" extra.
     */
    private int method(int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), sent.getComponent().getClassName());
        assertEquals("widget", sent.getStringExtra("methodType"));
        return sent.getIntExtra("method", -1);
    }

    @Test
    public void buttonsSendRecordPauseStop() {
        int big = widgets.createWidget(RecorderWidgetProvider.class, R.layout.recorderwidget);
        int twoByOne = widgets.createWidget(RecorderWidget2by1Provider.class, R.layout.recorderwidget2by1);
        int oneByOne = widgets.createWidget(RecorderWidget1by1Provider.class, R.layout.recorderwidget1by1);
        assertEquals(5, method(big, R.id.start_record));
        assertEquals(6, method(big, R.id.pause_record));
        assertEquals(7, method(big, R.id.stop_record));
        assertEquals(5, method(twoByOne, R.id.start_record));
        assertEquals(7, method(twoByOne, R.id.stop_record));
        assertEquals(5, method(oneByOne, R.id.start_record));
    }

    @Test
    public void recordingTurnsTheSmallWidgetsIntoPauseAndStopUntilItEnds() {
        int twoByOne = widgets.createWidget(RecorderWidget2by1Provider.class, R.layout.recorderwidget2by1);
        int oneByOne = widgets.createWidget(RecorderWidget1by1Provider.class, R.layout.recorderwidget1by1);
        // After code 5, the 2by1 start button sends 6 and the 1by1 one sends 7, the values the big
        // widget's pause and stop buttons send; code 7 restores 5 on both.
        WidgetManager.updateWidget(app, 5);
        assertEquals(6, method(twoByOne, R.id.start_record));
        assertEquals(7, method(oneByOne, R.id.start_record));
        WidgetManager.updateWidget(app, 7);
        assertEquals(5, method(twoByOne, R.id.start_record));
        assertEquals(5, method(oneByOne, R.id.start_record));
    }
}
