/*
 * Shows UpdateRecordingDialog over a started HomeViewActivity for a Realm row seeded with a
 * placeholder title. The tests then check what the positive button writes back and when that
 * button is disabled. open() seeds the row and shows the dialog before each test. stored() polls
 * Realm, because the write may land only after the click has returned.
 */
package com.belnelio.recorder.features.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.arch.lifecycle.ViewModelProvider;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.schema.recording.Recording;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import io.realm.Realm;

/** Renaming and describing a recording in UpdateRecordingDialog, as after a stop (source 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdateRecordingDialogTest {
    private AlertDialog shown;

    @Before
    public void open() {
        // Clears the factory's cached static instance so it is rebuilt for this test's application
        // and does not carry one over from an earlier test.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        HomeViewActivity hub = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        // Seeds the row whose id is passed to the dialog below. copyToRealmOrUpdate overwrites a
        // leftover row with the same id instead of failing on a duplicate key.
        Realm.getDefaultInstance().executeTransaction(r -> {
            Recording rec = new Recording();
            rec.setId("rec-1");
            rec.setTitle("2026-12-14 10:00");
            r.copyToRealmOrUpdate(rec);
        });
        UpdateRecordingDialog dialog = UpdateRecordingDialog.newInstance("Recording complete", "rec-1", 1);
        dialog.show(hub.getSupportFragmentManager(), UpdateRecordingDialog.TAG);
        // Running the queued main-thread work commits the fragment transaction, so getDialog
        // returns the created AlertDialog rather than null.
        ShadowLooper.idleMainLooper();
        shown = (AlertDialog) dialog.getDialog();
    }

    /**
     * Polls up to 300 times with 30 ms sleeps, about 9 seconds, until the title differs from the
     * seeded one. Each round idles the main looper so posted work can run. After the last try it
     * returns the row as it stands, so a failed save shows up as a wrong title in the assertion.
     */
    private static Recording stored() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            Recording rec = Realm.getDefaultInstance().where(Recording.class).equalTo("id", "rec-1").findFirst();
            if (!"2026-12-14 10:00".equals(rec.getTitle())) return rec;
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        return Realm.getDefaultInstance().where(Recording.class).equalTo("id", "rec-1").findFirst();
    }

    @Test
    public void doneSavesTitleAndDescription() throws Exception {
        ((TextView) shown.findViewById(R.id.title)).setText("Interview");
        ((TextView) shown.findViewById(R.id.description)).setText("with Ann");
        // The click starts the save, and stored() waits for the title to change before the fields
        // are read.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Recording rec = stored();
        assertEquals("Interview", rec.getTitle());
        assertEquals("with Ann", rec.getDescription());
    }

    @Test
    public void blankTitleDisablesDone() {
        ((TextView) shown.findViewById(R.id.title)).setText("   ");
        assertFalse(shown.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }
}
