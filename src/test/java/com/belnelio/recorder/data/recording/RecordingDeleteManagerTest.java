/*
 * Exercises RecordingDeleteManager against Realm, the file system, the record of started services
 * and Firestore. Recordings are seeded through RecordingDetailListFragmentTest.seed, which leaves
 * both a row and an existing audio file. The tests check three things. A delete removes both and
 * sends AudioService a request. An in-progress or unknown id throws IllegalArgumentException and
 * leaves everything in place. The cloud copy is replaced by a history entry. The sign-in from
 * CloudSyncGateTest is undone after each test.
 */
package com.belnelio.recorder.data.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.user.CloudSyncGateTest;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.recordingdetail.ui.RecordingDetailListFragmentTest;
import com.belnelio.schema.recording.Recording;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** Job 29: deleting a recording removes its row and file, refuses a recording in progress, and leaves a history item in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class RecordingDeleteManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Signing out after each test keeps the next test from starting with this test's user.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Reloads the row on every call, so it fails with NullPointerException once the row is gone.
     * It is called only while the row exists.
     */
    private static File file(String id) {
        return new File(RecordingDataManager.loadRecordingById(id).getUploadableLocalFilePath());
    }

    @Test
    public void deleteRemovesRowAndFileAndStopsItsPlayback() throws Exception {
        String id = RecordingDetailListFragmentTest.seed("a", System.currentTimeMillis());
        // The file is read before the delete, because the row it comes from is removed.
        File audio = file(id);
        assertTrue(audio.exists());
        // Marking this id as the pending playback path makes the delete send AudioService the
        // method 14 request asserted below.
        RecorderApplication.getPlaybackState(app).getSecondaryState().setPendingPath(id);
        RecordingDeleteManager.deleteRecordingAndAllFilesLocallyAndInTheCloudSync(app, RecorderApplication.getValues(app), id);
        assertNull(RecordingDataManager.loadRecordingById(id));
        assertFalse(audio.exists());
        // getNextStartedService returns the earliest recorded start, so this check relies on the
        // delete being the only start in this test.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), stop.getComponent().getClassName());
        assertEquals(14, stop.getIntExtra("method", -1));
    }

    @Test
    public void recordingInProgressOrUnknownIsRefused() {
        String id = RecordingDetailListFragmentTest.seed("b", System.currentTimeMillis());
        RecorderApplication.getRecordingState(app).getSecondaryRecordingState().setId(id);
        // The id and status 2 are set on the same recording state, making this recording the one
        // currently being recorded.
        RecorderApplication.getRecordingState(app).getPrimaryRecordingState().setRecordStatus(2);
        // The loop checks an existing in-progress id and an id with no row; both must throw.
        for (String refused : new String[] {id, "missing"}) {
            try {
                RecordingDeleteManager.deleteRecordingAndAllFilesLocallyAndInTheCloudSync(app, RecorderApplication.getValues(app), refused);
                // AssertionError is an Error, not an Exception, so the catch below does not
                // swallow it; a delete that returns normally fails the test here.
                throw new AssertionError("deleted " + refused);
            } catch (Exception expected) {
                assertTrue(expected instanceof IllegalArgumentException);
            }
        }
        // A refused call must remove nothing: both the row and its file remain.
        assertNotNull(RecordingDataManager.loadRecordingById(id));
        assertTrue(file(id).exists());
    }

    @Test
    public void cloudCopyIsReplacedByAHistoryItem() throws Exception {
        // The uid del is the users document whose AudioRecordings and history collections the
        // checks below read.
        CloudSyncGateTest.signIn("del");
        String id = RecordingDetailListFragmentTest.seed("c", System.currentTimeMillis());
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // A cloud copy with only a title is enough for the delete to find and remove.
        db.collection("users").document("del").collection("AudioRecordings").document(id)
                .set(Collections.<String, Object>singletonMap("title", "c"));
        Recording recording = RecordingDataManager.loadRecordingById(id);
        // Tasks.await must not be called on the main thread, so the delete and the reads run on a
        // worker thread. There, Rx io work runs inline, so the delete is finished before the
        // assertions.
        CloudSyncGateTest.offMain(() -> {
            RecordingDeleteManager.removeRecordingFromFirestoreAndInsertToHistory(recording);
            assertFalse(Tasks.await(db.collection("users").document("del").collection("AudioRecordings").document(id).get()).exists());
            assertEquals(1, Tasks.await(db.collection("users").document("del").collection("history").get()).getDocuments().size());
            return null;
        });
    }
}
