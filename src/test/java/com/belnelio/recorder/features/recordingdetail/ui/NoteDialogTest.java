/*
 * Drives NoteDialog through the hub activity against a default Realm that holds one recording,
 * "rec-1", with one note at 5000 ms, then checks the toast and the stored notes. seed builds the
 * activity and the store before each test. save shows a dialog, fills its fields, presses the
 * positive button and waits for the toast that marks the end of the save. notes re-reads the
 * recording's note list from Realm, so each assertion sees the committed state.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.arch.lifecycle.ViewModelProvider;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.realm.Realm;
import io.realm.RealmList;

/** Adding and editing a note through NoteDialog on the hub, saved by NotesManager into the recording. */
@RunWith(RobolectricTestRunner.class)
public class NoteDialogTest {
    private HomeViewActivity hub;
    private String noteId;

    @Before
    public void seed() {
        // Without this reset the new activity's view models would be built against an Application
        // kept from an earlier test.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        hub = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        // The note's id is kept so the edit test can target this exact note; the duration of
        // 120000 ms set below is also passed to the edit dialog.
        Note old = new Note(5000, "intro", 1, 1);
        noteId = old.getId();
        Realm.getDefaultInstance().executeTransaction(r -> {
            Recording rec = new Recording();
            rec.setId("rec-1");
            rec.setDuration(120000);
            rec.setNotes(new RealmList<>(old));
            // copyToRealmOrUpdate replaces any stored recording with the same id, so every test
            // starts with exactly one note.
            r.copyToRealmOrUpdate(rec);
        });
    }

    private void save(DialogFragment dialog, String time, String text) throws InterruptedException {
        dialog.show(hub.getSupportFragmentManager(), "note");
        ShadowLooper.idleMainLooper();
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        // A null time leaves the dialog's own position untouched, which is how the add test checks
        // that the 65000 given to newInstance is stored.
        if (time != null) ((TextView) shown.findViewById(R.id.time)).setText(time);
        ((TextView) shown.findViewById(R.id.note)).setText(text);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 300 times, 30 ms apart (about 9 s), idling the main looper each round so the
        // save's callback can post its toast. If no toast appears it returns quietly and leaves
        // the failure to the assertions.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    private static RealmList<Note> notes() {
        return Realm.getDefaultInstance().where(Recording.class).equalTo("id", "rec-1").findFirst().getNotes();
    }

    @Test
    public void addSavesTheNoteAtTheDialogsPosition() throws Exception {
        save(NoteDialog.newInstance("rec-1", 65000), null, "chorus starts");
        assertEquals(hub.getString(R.string.add_notes_success), ShadowToast.getTextOfLatestToast());
        Note added = notes().where().equalTo("content", "chorus starts").findFirst();
        // No time was typed, so the stored position is the 65000 passed to newInstance.
        assertEquals(65000, added.getPositionInRecording());
        assertEquals(2, notes().size());
    }

    @Test
    public void emptyNoteIsRefused() throws Exception {
        save(NoteDialog.newInstance("rec-1", 65000), null, "");
        assertEquals(hub.getString(R.string.add_notes_failed), ShadowToast.getTextOfLatestToast());
        // The count is still one, the seeded note, so a refused save writes nothing.
        assertEquals(1, notes().size());
    }

    @Test
    public void editChangesTheTextAndTheTime() throws Exception {
        // "00:01:30" is 90 seconds, so the stored position should become 90000 ms.
        // newUpdateInstance gets the note's id, its current position 5000, the recording's 120000
        // ms duration and the old text.
        save(NoteDialog.newUpdateInstance("rec-1", noteId, 5000, 120000, "intro"), "00:01:30", "verse");
        assertEquals(hub.getString(R.string.update_notes_success), ShadowToast.getTextOfLatestToast());
        // A count of one shows that the edit changed the existing note instead of adding a second
        // one.
        assertEquals(1, notes().size());
        assertEquals("verse", notes().get(0).getContent());
        assertEquals(90000, notes().get(0).getPositionInRecording());
    }
}
