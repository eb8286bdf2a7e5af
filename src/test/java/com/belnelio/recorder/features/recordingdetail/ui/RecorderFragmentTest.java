/*
 * Opens the hub with recording, storage and location permissions granted, finds its
 * RecorderFragment, and drives the Record page through view clicks, EventBus posts and
 * options-menu selections. openHub resets the static view-model factory, builds the activity,
 * picks the fragment out of the support fragment manager, then drains every service started during
 * start-up. After that drain, getNextStartedService shows only what a test's own click started.
 * seed stores a bare Recording that the update dialog can find, and assertUpdateDialog reads that
 * dialog's arguments from the fragment's child fragment manager.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.events.OpenUpdateDialogEvent;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.features.update.UpdateRecordingDialog;
import com.belnelio.schema.recording.Recording;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import io.realm.Realm;

/** The hub's Record page: its own buttons and the overflow menu, from the hub as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecorderFragmentTest {
    private Application app;
    private HomeViewActivity hub;
    private RecorderFragment recorder;

    @Before
    public void openHub() {
        app = RuntimeEnvironment.getApplication();
        // The lifecycle library keeps its first Application in a static factory; each test has a new one.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        hub = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The last RecorderFragment found is kept; the assertNotNull below fails the setup if the
        // hub attached none.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecorderFragment) recorder = (RecorderFragment) f;
        }
        assertNotNull(recorder);
        while (shadowOf(app).getNextStartedService() != null) ;
    }

    /** Clicks as a person would; idling lets ButterKnife's debounce accept the next click. */
    private void click(int id) {
        recorder.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startRecordingSendsMethod5() {
        click(R.id.start_recording);
        Intent sent = shadowOf(app).getNextStartedService();
        // Everything up to the last dot is stripped, so only the simple class name is compared,
        // whatever package the service is in.
        assertEquals("AudioService", sent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // With -1 as the default, a missing "method" extra fails the check instead of reading as
        // 0.
        assertEquals(5, sent.getIntExtra("method", -1));
    }

    @Test
    public void stopOpensTheUpdateDialogForTheCurrentRecording() {
        seed("rec-1");
        // Stop takes its recording from this secondary state id, so it is set to the seeded id.
        RecorderApplication.getRecordingState(app).getSecondaryRecordingState().setId("rec-1");
        click(R.id.stop_group_button);
        // Opening the dialog from the stop button is expected to give source 1, while the EventBus
        // request below gives 2.
        assertUpdateDialog("rec-1", 1);
    }

    @Test
    public void updateRequestFromTheListOrFeedOpensTheDialogAsSource2() {
        seed("rec-2");
        EventBus.getDefault().post(new OpenUpdateDialogEvent("rec-2"));
        // The fragment reacts on the main looper, so idling lets it add the dialog before the
        // lookup.
        ShadowLooper.idleMainLooper();
        assertUpdateDialog("rec-2", 2);
    }

    private static void seed(String id) {
        Realm.getDefaultInstance().executeTransaction(r -> {
            Recording rec = new Recording();
            rec.setId(id);
            // copyToRealmOrUpdate replaces any recording with the same id, so seeding twice leaves
            // one.
            r.copyToRealmOrUpdate(rec);
        });
    }

    private void assertUpdateDialog(String recordingId, int source) {
        // The lookup uses the fragment's child manager. A dialog added to the activity's manager
        // would not be found here, and the argument read would fail.
        UpdateRecordingDialog dialog = (UpdateRecordingDialog) recorder.getChildFragmentManager()
                .findFragmentByTag(UpdateRecordingDialog.TAG);
        assertEquals(recordingId, dialog.getArguments().getString("recording_id"));
        assertEquals(source, dialog.getArguments().getInt("source"));
    }

    @Test
    public void overflowItemsOpenTheirScreens() {
        // Pairs of a menu item id, written as decimal text, and the class name of the activity
        // that item should start. The loop reads them two at a time.
        String[] screens = {
                "1", "com.belnelio.recorder.features.preferences.BasePreferenceActivity",
                "15", "com.belnelio.recorder.features.subscription.BillingActivity",
                "4", "com.belnelio.recorder.features.help.HelpActivity",
                "11", "com.belnelio.recorder.features.auth.BasicLoginActivity",
                "3", "com.belnelio.recorder.features.nonessential.AboutUsActivity"};
        for (int i = 0; i < screens.length; i += 2) {
            // A RoboMenuItem carries only the id, so the hub's handler is reached without
            // inflating a menu.
            hub.onOptionsItemSelected(new RoboMenuItem(Integer.parseInt(screens[i])));
            // getNextStartedActivity consumes the intent, so each pair sees only the activity its
            // own item started.
            assertEquals(screens[i + 1], shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
