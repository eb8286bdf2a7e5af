/*
 * Seeds three recordings for today: "tagged" carries the "work" tag, "plain" has nothing, and
 * "noted" has a note containing "WORKshop". The first test starts SearchActivity with the tag
 * search type and the tag name, and reads its result list through
 * RecordingDetailListFragmentTest.headers. The second calls SearchViewModel.search directly and
 * reads its results after idling the looper.
 */
package com.belnelio.recorder.features.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.tags.GlobalTagsManager;
import com.belnelio.recorder.features.recordingdetail.ui.RecordingDetailListFragment;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.realm.Realm;

import static com.belnelio.recorder.features.recordingdetail.ui.RecordingDetailListFragmentTest.daysAgo;
import static com.belnelio.recorder.features.recordingdetail.ui.RecordingDetailListFragmentTest.headers;
import static com.belnelio.recorder.features.recordingdetail.ui.RecordingDetailListFragmentTest.seed;

/** Job 18: searching recordings by tag (from a tag chip) and by free text. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void seedRecordings() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.deleteAll());
            // The returned string is the tag's id, which findTagById resolves further down.
            String work = GlobalTagsManager.createNewTagLocally("work", realm);
            // seed opens and commits its own Realm transactions, so all three calls come before
            // this realm's beginTransaction. The 1-second gaps make "tagged" the oldest and
            // "noted" the newest.
            String tagged = seed("tagged", daysAgo(0) - 2000);
            seed("plain", daysAgo(0) - 1000);
            String noted = seed("noted", daysAgo(0));
            realm.beginTransaction();
            RecordingDataManager.findRecordingById(realm, tagged).getTags()
                    .add(RecordingDataManager.findTagById(realm, work));
            // A blank Note is copied in first and then given its content, because only the managed
            // copy can be changed inside the transaction.
            Note note = realm.copyToRealmOrUpdate(new Note());
            note.setContent("Call the WORKshop");
            RecordingDataManager.findRecordingById(realm, noted).getNotes().add(note);
            realm.commitTransaction();
        }
    }

    @Test
    public void tagChipOpensSearchOnThatTag() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("searchType", SearchActivity.getTagSearchType()).putExtra("param", "work");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecordingDetailListFragment list = (RecordingDetailListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.searchresponse);
        // Only the tagged recording is listed, under the Today header.
        assertEquals("[Today:tagged]", headers(list).toString());
    }

    @Test
    public void freeTextMatchesTitlesNotesAndTagsIgnoringCase() {
        SearchViewModel model = new SearchViewModel(RuntimeEnvironment.getApplication());
        // Upper-case "WORK" is expected to match the tag "work" and the note text "WORKshop",
        // while "plain" matches neither.
        model.search("WORK");
        ShadowLooper.idleMainLooper();
        StringBuilder found = new StringBuilder();
        for (Recording r : model.getResults().getValue()) found.append(r.getTitle()).append(' ');
        // The expected order, noted before tagged, is newest first, as they were seeded.
        assertEquals("noted tagged ", found.toString());
        model.search("plain");
        ShadowLooper.idleMainLooper();
        // "plain" is expected to match exactly one recording, the one titled plain.
        assertEquals(1, model.getResults().getValue().size());
    }
}
