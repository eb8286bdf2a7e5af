/*
 * Opens each widget configure activity with a configure intent for a widget created through
 * ShadowAppWidgetManager. Each test picks theme and color indexes, presses done, and checks what
 * was stored. For the recording widget the check renders the widget through its provider's
 * onUpdate and reads the background color. For the playback widget it reads WidgetStorageManager's
 * map under the playback key directly.
 */
package com.belnelio.recorder.features.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.widgets.provider.PlaybackWidgetProvider;
import com.belnelio.recorder.features.widgets.provider.RecordingWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The configure screens store each widget's look where the widget providers read it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigureTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager widgets = shadowOf(manager);

    /**
     * Builds the screen the way a launcher would, with the configure action and the widget id
     * extra.
     */
    private static <T extends Activity> T open(Class<T> screen, int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Fills a RoboMenu from the screen's own onCreateOptionsMenu and clicks its done item, in
     * place of a tap on the toolbar.
     */
    private static void done(Activity screen) {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.action_done)).click();
    }

    @Test
    public void recordingWidgetKeepsTheChosenLook() {
        // Grants these permissions before the screen opens, so it runs as on a device where they
        // were already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        int id = widgets.createWidget(RecordingWidgetProvider.class, R.layout.layout_recordingwidget_1x1);
        RecordingWidgetConfigureActivity screen = open(RecordingWidgetConfigureActivity.class, id);
        screen.setThemeIndex(1);
        screen.setColorIndex(1);
        done(screen);
        // RESULT_OK shows the screen accepted the choice.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Makes getViewFor return the views built by the update below rather than the widget's
        // first render.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        widgets.getAppWidgetProviderFor(id).onUpdate(app, manager, new int[]{id});
        ColorDrawable background = (ColorDrawable) widgets.getViewFor(id)
                .findViewById(R.id.layout_recordingwidget_background).getBackground();
        // Theme index 1 with color index 1 renders a black background.
        assertEquals(Color.BLACK, background.getColor());
    }

    @Test
    public void playbackWidgetWithWhiteButtonsNeedsPro() {
        int id = widgets.createWidget(PlaybackWidgetProvider.class, R.layout.layout_playbackwidget);
        PlaybackWidgetConfigureActivity screen = open(PlaybackWidgetConfigureActivity.class, id);
        screen.setThemeIndex(1);
        screen.setColorIndex(1);
        done(screen);
        // On the playback screen the same indexes are refused: it stays open and nothing is stored
        // under the playback key.
        assertFalse(screen.isFinishing());
        assertNull(WidgetStorageManager.loadMap(app, "preferences_widget_playback"));

        // Indexes 0 and 0 are accepted on the same screen, and the stored entry for this widget id
        // has theme 0.
        screen.setThemeIndex(0);
        screen.setColorIndex(0);
        done(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, WidgetStorageManager.loadMap(app, "preferences_widget_playback").get(id).getTheme());
    }
}
