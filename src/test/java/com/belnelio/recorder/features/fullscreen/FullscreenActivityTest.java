/*
 * Robolectric tests of the fullscreen player and the photo viewer it opens. The first seeds a
 * recording with the Play page test's seed helper, starts the player from a host screen through
 * FullscreenActivity.start, and builds the activity from the intent that call recorded. The second
 * reads LiveData's private observer map by reflection to count the observers of the note updates
 * across a stop and restart. The third writes a small PNG to a temp file, opens MediaView on it at
 * 65 seconds and waits for Glide to fill the image view.
 */
package com.belnelio.recorder.features.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.core.internal.SafeIterableMap;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.recordingdetail.MediaView;
import com.belnelio.recorder.features.recordingdetail.viewmodel.PlaybackViewModel;
import com.belnelio.recorder.features.recordingdetail.ui.RecordingDetailListFragmentTest;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 24 and 25: the fullscreen player shows the recording it was opened for; a photo opens in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fullscreenBindsTheRecordingAndTogglesItsControls() {
        String id = RecordingDetailListFragmentTest.seed("concert", System.currentTimeMillis());
        // FullscreenActivity.start needs a real activity to launch from; the intent it fires is
        // captured from that host's shadow rather than run.
        android.app.Activity host = com.belnelio.recorder.features.update.TagsActivityTest.host();
        FullscreenActivity.start(host, id);
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("concert", activity.getSupportActionBar().getTitle().toString());
        View controls = activity.findViewById(R.id.controls);
        // The test does not fix the initial visibility; a tap on the root must flip it between
        // VISIBLE and GONE either way.
        int shown = controls.getVisibility();
        activity.findViewById(com.belnelio.recordinglist.R.id.root).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(shown == View.VISIBLE ? View.GONE : View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void returningToThePlayerKeepsOneObserverPerUpdate() throws Exception {
        ActivityController<FullscreenActivity> player = Robolectric.buildActivity(FullscreenActivity.class).setup();
        LiveData<?> notes = ViewModelProviders.of(player.get()).get(PlaybackViewModel.class).getNoteUpdates();
        Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        int shown = ((SafeIterableMap<?, ?>) observers.get(notes)).size();
        // If the player registered its observer again on start without dropping the old one, the
        // count after this cycle would be higher than before.
        player.pause().stop().restart().start().resume();
        assertEquals(shown, ((SafeIterableMap<?, ?>) observers.get(notes)).size());
    }

    @Test
    public void photoOpensInTheViewerAtItsTime() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FullscreenActivity host = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // 65_000 ms is 65 s, so the title is expected to read the image_at string filled with
        // "01:05".
        MediaView.launchWithTransition(host, host.findViewById(R.id.image), photo.getPath(), 65_000);
        MediaView viewer = Robolectric.buildActivity(MediaView.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(viewer.getString(R.string.image_at, "01:05"), viewer.getSupportActionBar().getTitle().toString());
        // Glide decodes off the main thread, so this polls up to 100 times, 50 ms apart (about 5
        // s), idling the main looper each time so the result is delivered and the loading view
        // hidden.
        for (int i = 0; i < 100 && viewer.findViewById(R.id.loading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(((ImageView) viewer.findViewById(R.id.photo)).getDrawable() instanceof GlideBitmapDrawable);
    }
}
