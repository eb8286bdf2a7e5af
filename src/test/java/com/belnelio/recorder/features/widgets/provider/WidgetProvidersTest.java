/*
 * Creates the resizable recording and playback widgets through ShadowAppWidgetManager and taps
 * their rendered views. method() checks a button's AudioService command, and tapActivity() checks
 * an activity it starts. The last test stores configurations directly through WidgetStorageManager
 * and checks what each provider's onDeleted removes.
 */
package com.belnelio.recorder.features.widgets.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.features.widgets.SkipSilenceActivity;
import com.belnelio.recorder.features.widgets.WidgetStorageManager;
import com.belnelio.recorder.features.widgets.model.WidgetConfiguration;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** The resizable recording and playback widgets: their buttons' commands and their stored configurations. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager widgets = shadowOf(manager);

    /** Taps the view and returns the AudioService method it sent. */
    private int method(int widgetId, int viewId) {
        // Fails if the click started a service other than AudioService. The intent is taken off
        // the queue, so the next tap reads only its own.
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), sent.getComponent().getClassName());
        return sent.getIntExtra("method", -1);
    }

    /**
     * Returns the activity intent the click started, or null if it started none.
     */
    private Intent tapActivity(int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void fullWidthRecordingWidgetButtons() {
        int id = widgets.createWidget(RecordingWidgetProvider.class, R.layout.layout_recordingwidget_1x1);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
        // Reports a minimum width of 300 to the provider. The widget is then redrawn in the
        // full-width layout, where the skip silence and camera buttons are looked up.
        widgets.getAppWidgetProviderFor(id).onAppWidgetOptionsChanged(app, manager, id, options);

        assertEquals(5, method(id, R.id.layout_recordingwidget_normal_record));
        assertEquals(6, method(id, R.id.layout_recordingwidget_recording_pause));
        assertEquals(7, method(id, R.id.layout_recordingwidget_recording_stop));
        Intent skipSilence = tapActivity(id, R.id.layout_recordingwidget_recording_ss);
        assertEquals(SkipSilenceActivity.class.getName(), skipSilence.getComponent().getClassName());
        // Starting SkipSilenceActivity with the captured intent must show a dialog.
        Robolectric.buildActivity(SkipSilenceActivity.class, skipSilence).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
                tapActivity(id, R.id.layout_recordingwidget_recording_camera).getAction());
    }

    @Test
    public void idleRecordingWidgetPauseButtonRecords() {
        // The primary recording state is set to 3 before the widget is created. Its pause button
        // then sends 5 instead of the 6 it sends in the full-width test.
        RecorderApplication.getRecordingState(app).getPrimaryRecordingState().setRecordStatus(3);
        int id = widgets.createWidget(RecordingWidgetProvider.class, R.layout.layout_recordingwidget_1x1);
        assertEquals(5, method(id, R.id.layout_recordingwidget_recording_pause));
    }

    @Test
    public void playbackWidgetButtons() {
        // A pending path is set before the widget is created, so the provider renders with one
        // present.
        RecorderApplication.getPlaybackState(app).getSecondaryState().setPendingPath("none");
        int id = widgets.createWidget(PlaybackWidgetProvider.class, R.layout.layout_playbackwidget_1x1);
        // The playback controls send 0 to 4, in order from previous to next.
        assertEquals(0, method(id, R.id.layout_playbackwidget_controls_previous));
        assertEquals(1, method(id, R.id.layout_playbackwidget_controls_rewind));
        assertEquals(2, method(id, R.id.layout_playbackwidget_controls_play));
        assertEquals(3, method(id, R.id.layout_playbackwidget_controls_fastforward));
        assertEquals(4, method(id, R.id.layout_playbackwidget_controls_next));
        // Tapping the background opens HomeViewActivity.
        assertEquals(HomeViewActivity.class.getName(),
                tapActivity(id, R.id.layout_playbackwidget_background).getComponent().getClassName());
    }

    @Test
    public void deletingAWidgetForgetsOnlyItsConfiguration() {
        String[] keys = {"preferences_widget_recording", "preferences_widget_playback"};
        for (String key : keys) {
            // Ids 0 and 8 are stored under both keys.
            WidgetStorageManager.putConfiguration(app, key, 0, new WidgetConfiguration(1, 100, 1));
            WidgetStorageManager.putConfiguration(app, key, 8, new WidgetConfiguration(1, 100, 1));
        }
        // Each provider deletes id 8. Afterwards each map must still hold id 0, so a provider
        // removes only the given ids and not its whole store.
        new RecordingWidgetProvider().onDeleted(app, new int[]{8});
        new PlaybackWidgetProvider().onDeleted(app, new int[]{8});
        for (String key : keys) {
            // The key is passed as the assertion message, so a failure names the store that kept
            // id 8.
            assertEquals(key, Collections.singleton(0), WidgetStorageManager.loadMap(app, key).keySet());
        }
    }
}
