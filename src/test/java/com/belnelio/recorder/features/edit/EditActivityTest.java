/*
 * Seeds recordings in the default Realm, opens EditActivity through its start helper from a host
 * activity, and polls the editlist adapter and Realm until the expected counts appear. addNote is
 * public and static so other tests can attach notes in the same way. Note deletion is driven by a
 * DeleteNoteEvent on the default EventBus, and highlight editing by the dialog fragment tagged
 * EditHighlightDialog.
 */
package com.belnelio.recorder.features.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.events.DeleteNoteEvent;
import com.belnelio.recorder.features.recordingdetail.ui.RecordingDetailListFragmentTest;
import com.belnelio.recorder.features.update.TagsActivityTest;
import com.belnelio.schema.recording.Note;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import com.belnelio.schema.recording.Highlight;
import org.robolectric.shadows.ShadowLooper;

/** Job 27: the edit screen lists a recording's timeline and deleting a note there removes it. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Adds a note to a stored recording, as the note dialog's save does. */
    public static String addNote(String recordingId, int position, String content) {
        // try-with-resources closes this Realm instance on return, after the commit.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            long now = System.currentTimeMillis();
            // The new note is stored with the same time for both timestamps. The managed copy that
            // copyToRealmOrUpdate returns is what goes into the recording's list.
            Note note = realm.copyToRealmOrUpdate(new Note(position, content, now, now));
            // recordingId must name a stored recording; findRecordingById's result is used without
            // a null check.
            RecordingDataManager.findRecordingById(realm, recordingId).getNotes().add(note);
            realm.commitTransaction();
            // The id is read while the note is still managed, before the Realm closes.
            return note.getId();
        }
    }

    private static int notes(String recordingId) {
        return RecordingDataManager.loadNotesOfRecording(recordingId).size();
    }

    @Test
    public void timelineListsNotesAndDeletesOne() {
        String id = RecordingDetailListFragmentTest.seed("edited", System.currentTimeMillis());
        String first = addNote(id, 1000, "intro");
        addNote(id, 5000, "outro");
        // The host only serves as the activity that EditActivity.start launches from. The intent
        // it starts is captured and passed to buildActivity, so the extras EditActivity reads are
        // the ones start put in.
        android.app.Activity host = com.belnelio.recorder.features.update.TagsActivityTest.host();
        EditActivity.start(host, id);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.editlist);
        // The list fills in asynchronously, so the test polls until both seeded notes are shown.
        TagsActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        EventBus.getDefault().post(new DeleteNoteEvent(id, first));
        // Both the stored notes and the adapter must drop to one, so a change in only one of them
        // does not pass.
        TagsActivityTest.waitFor(() -> notes(id) == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("outro", RecordingDataManager.loadNotesOfRecording(id).get(0).getContent());
    }

    @Test
    public void editedHighlightEndSetsItsDuration() {
        String id = RecordingDetailListFragmentTest.seed("marked", System.currentTimeMillis());
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            // The recording is given a 60-second duration, so a highlight end at 20 s falls inside
            // it.
            RecordingDataManager.findRecordingById(realm, id).setDuration(60_000);
            RecordingDataManager.findRecordingById(realm, id).getHighlights()
                    .add(realm.copyToRealm(new Highlight(7000, 38000, null, 0, 0)));
            realm.commitTransaction();
        }
        android.app.Activity host = TagsActivityTest.host();
        EditActivity.start(host, id);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.editlist);
        TagsActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Measure and layout make the RecyclerView create its child views. Without them
        // getChildAt(0) would have no row to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.edit).performClick();
        // The dialog fragment is shown by a pending transaction, which is run here before the
        // lookup by tag.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("EditHighlightDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.to)).setText("00:00:20");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The change is saved off the test thread, so the stored duration is polled until it
        // reaches 13000.
        TagsActivityTest.waitFor(() -> RecordingDataManager.loadHighlightsOfRecording(id).get(0).getDuration() == 13000);
    }
}
