/*
 * Seeds a recording, adds two notes out of order, opens AllNotesActivity through its start helper
 * from a host activity and replays the started intent. The RecyclerView is measured and laid out
 * explicitly, because its rows exist as child views only after a layout pass. The test then checks
 * that both rows are present, that they are ordered by position, and that the empty view is
 * hidden.
 */
package com.belnelio.recorder.features.recordingdetail.all_notes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.edit.EditActivityTest;
import com.belnelio.recorder.features.recordingdetail.ui.RecordingDetailListFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 26: all notes of a recording, in the order they come in the recording. */
@RunWith(RobolectricTestRunner.class)
public class AllNotesActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notesAreListedByPosition() {
        String id = RecordingDetailListFragmentTest.seed("noted", System.currentTimeMillis());
        // The note at 9000 is added before the one at 2000, so a list in insertion order would put
        // "late" first; ordering by position must put "early" first.
        EditActivityTest.addNote(id, 9000, "late");
        EditActivityTest.addNote(id, 2000, "early");
        android.app.Activity host = com.belnelio.recorder.features.update.TagsActivityTest.host();
        // Going through start and then replaying the intent the host started tests the extras that
        // start actually sets.
        AllNotesActivity.start(host, id);
        AllNotesActivity activity = Robolectric.buildActivity(AllNotesActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.all_notes_list);
        // A 480 × 4000 box is tall enough to bind both rows; without this pass getChildCount would
        // be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals(2, list.getChildCount());
        assertEquals("early", ((TextView) list.getChildAt(0).findViewById(R.id.note)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyview).getVisibility());
    }
}
