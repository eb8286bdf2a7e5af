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

/** Job 27: the edit screen lists a recording's timeline and deleting a note there removes it. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Adds a note to a stored recording, as the note dialog's save does. */
    public static String addNote(String recordingId, int position, String content) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            long now = System.currentTimeMillis();
            Note note = realm.copyToRealmOrUpdate(new Note(position, content, now, now));
            RecordingDataManager.findRecordingById(realm, recordingId).getNotes().add(note);
            realm.commitTransaction();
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
        android.app.Activity host = com.belnelio.recorder.features.update.TagsActivityTest.host();
        EditActivity.start(host, id);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.editlist);
        TagsActivityTest.waitFor(() -> list.getAdapter().getItemCount() == 2);
        EventBus.getDefault().post(new DeleteNoteEvent(id, first));
        TagsActivityTest.waitFor(() -> notes(id) == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals("outro", RecordingDataManager.loadNotesOfRecording(id).get(0).getContent());
    }
}
