/*
 * Opens the hub, takes its RecorderFragment, and counts MaterialTapTargetPrompt views in the
 * window after posting ShowStopRecordingPrompt on EventBus. Each test first puts the fragment's
 * bottomSheetBehavior into a state. prompts then lets the sheet settle for two seconds of looper
 * time, posts the event, idles and walks the decor view tree. The Values store's
 * "stop_recording_prompt19" flag records whether the prompt has been shown.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.onboarding.showcase.ShowStopRecordingPrompt;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.values.Values;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The guided stop prompt on the Record page: shown once, and only while the recording sheet is open. */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest {
    private HomeViewActivity hub;
    private RecorderFragment recorder;
    private Values values;

    @Before
    public void openHub() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        hub = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecorderFragment) recorder = (RecorderFragment) f;
        }
        values = RecorderApplication.getValues(hub);
    }

    private int prompts() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // lets the bottom sheet settle
        EventBus.getDefault().post(new ShowStopRecordingPrompt());
        ShadowLooper.idleMainLooper();
        // Counts prompts anywhere under the decor view, so a prompt attached at any depth is
        // found.
        return count(hub.getWindow().getDecorView());
    }

    private static int count(View view) {
        // The match is on the class name, so any view whose class name contains that text counts;
        // the recursion covers the whole tree.
        int n = view.getClass().getName().contains("MaterialTapTargetPrompt") ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    @Test
    public void stopPromptIsShownOnce() {
        // 3 is BottomSheetBehavior's expanded state.
        recorder.bottomSheetBehavior.setState(3);
        assertEquals(1, prompts());
        // The flag reads true when absent, so false means the first prompt recorded itself as
        // shown.
        assertFalse(values.getBoolean("stop_recording_prompt19", true));
        // A second post must not raise the count above one.
        assertEquals(1, prompts());
    }

    @Test
    public void noStopPromptWhileTheSheetIsCollapsed() {
        // 4 is BottomSheetBehavior's collapsed state.
        recorder.bottomSheetBehavior.setState(4);
        assertEquals(0, prompts());
        // With the sheet collapsed the flag keeps its default of true, so the prompt is still due.
        assertTrue(values.getBoolean("stop_recording_prompt19", true));
    }
}
