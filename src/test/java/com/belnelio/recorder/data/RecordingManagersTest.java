/*
 * Runs the app's Realm data managers against the database that the real application start sets up.
 * Each test first settles the app's executors and main looper. It then creates or changes records
 * and waits for callbacks delivered on the main thread. Finally it reads Realm back to check the
 * default tags, the version 6 tag init, and what a recording delete removes.
 */
package com.belnelio.recorder.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.R;
import com.belnelio.recorder.data.images.ImageManager;
import com.belnelio.recorder.data.notes.NotesManager;
import com.belnelio.recorder.data.recording.RecordingDeleteManager;
import com.belnelio.recorder.data.tags.DefaultTagsInitV6;
import com.belnelio.recorder.data.tags.GlobalTagsManager;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.tag.Tag;
import com.belnelio.values.Values;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** The managers that store and find recordings, tags, notes, highlights and images in Realm. */
@RunWith(RobolectricTestRunner.class)
public class RecordingManagersTest {
    private Application app;
    private Values values;

    /** Lets the app's start and the work it queued finish, so each test sees a settled state. */
    private void settle() throws Exception {
        // Two rounds, because work run in the first round, or on the main looper, may queue more
        // work on an executor that was already drained.
        for (int round = 0; round < 2; round++) {
            // get blocks until the empty task has run. On an executor that runs tasks in order,
            // that means everything queued before it has finished.
            RecorderApplication.getComponent(app).getAppStartupExecutor().get().submit(() -> { }).get();
            RecorderApplication.getComponent(app).getMigrationExecutor().get().submit(() -> { }).get();
            RecorderApplication.getComponent(app).getDecodingExecutor().get().submit(() -> { }).get();
            RecorderApplication.getComponent(app).getCompressionExecutor().get().submit(() -> { }).get();
            // Runs the main-thread callbacks that the executor work posted.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for a callback that arrives on the main thread, and takes its result. */
    private static Object await(AtomicReference<Object> outcome) throws Exception {
        // Polls up to 1000 times at 10 ms, about 10 s, and idles the main looper each time so
        // callbacks posted there can set the result.
        for (int i = 0; i < 1000 && outcome.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Returns null on timeout. Clearing the reference lets the same one carry the next
        // callback's result.
        return outcome.getAndSet(null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        values = RecorderApplication.getValues(app);
        // Waits for the start work, which freshStartCreatesEachDefaultTagOnce expects to have
        // created the default tags.
        settle();
    }

    private static int countNamed(Realm realm, String name) {
        return RecordingDataManager.queryTagsByName(realm, name).size();
    }

    @Test
    public void freshStartCreatesEachDefaultTagOnce() {
        try (Realm realm = Realm.getDefaultInstance()) {
            for (int id : new int[]{R.string.tag_work, R.string.tag_personal, R.string.tag_school, R.string.tag_family, R.string.tag_important}) {
                assertEquals(1, countNamed(realm, app.getString(id)));
            }
            // The upper-cased work name still matches, so the test expects the name check to
            // ignore case.
            assertTrue(GlobalTagsManager.hasTagWithSameName(app.getString(R.string.tag_work).toUpperCase(), realm));
            assertFalse(GlobalTagsManager.hasTagWithSameName("no such tag", realm));
        }
    }

    @Test
    public void version6TagInitReplacesAnOldDefaultTagOnItsRecordings() throws Exception {
        String work = app.getString(R.string.tag_work);
        try (Realm realm = Realm.getDefaultInstance()) {
            // Clears every object, default tags included, so old-work becomes the only tag with
            // the work name.
            realm.executeTransaction(r -> r.deleteAll());
            String oldId = GlobalTagsManager.createNewTagWithIdLocally(work, realm, "old-work");
            Recording recording = new Recording();
            recording.setId("tagged");
            // The recording and its link to the old tag are written in one transaction, and
            // findTagById runs on that transaction's Realm r.
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(recording).getTags().add(RecordingDataManager.findTagById(r, oldId)));
        }
        // Setting the finished flag back to false makes the init run again on the next check.
        values.putBoolean(DefaultTagsInitV6.Companion.getFinishedKey(), false);
        DefaultTagsInitV6.checkAndDoBasicTagInit(app, values);
        settle();
        try (Realm realm = Realm.getDefaultInstance()) {
            assertNull(RecordingDataManager.findTagById(realm, "old-work"));
            assertEquals(1, countNamed(realm, work));
            // The recording's tag is now the one with id T1001 instead of old-work, and only one
            // tag carries the work name.
            assertEquals("T1001", RecordingDataManager.findRecordingById(realm, "tagged").getTags().get(0).getId());
        }
        assertTrue(DefaultTagsInitV6.isBasicTagInitDone(values));
    }

    @Test
    public void deletingARecordingTakesItsNotesHighlightsImagesAndFiles() throws Exception {
        // Both temp files exist on disk, and the delete is expected to remove them.
        File audio = File.createTempFile("rec", ".m4a");
        File picture = File.createTempFile("img", ".jpg");
        Recording recording = new Recording();
        recording.getUploadMetadata().setLocalFilePath(audio.getPath());
        Highlight highlight = new Highlight();
        recording.getHighlights().add(highlight);
        // The id is read from the unmanaged object, which keeps it after copyToRealmOrUpdate
        // stores a managed copy.
        String id = recording.getId();
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(recording));
        }
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The listener writes either the new note id or the error into outcome. An error would
        // fail the String cast below.
        NotesManager.addNote(values, app, id, 100, "remember this", new NotesManager.OnNoteAddedListener() {
            @Override public void onAdded(String noteId) { outcome.set(noteId); }
            @Override public void onAddFailed(Throwable error) { outcome.set(error); }
        });
        String noteId = (String) await(outcome);
        ImageManager.addImageToRecording(app, id, 200, picture.getPath(), new ImageManager.OnImageAddedListener() {
            @Override public void onImageAdded(String imageId) { outcome.set(imageId); }
            @Override public void onImageAddError(Throwable t) { outcome.set(t); }
        });
        String imageId = (String) await(outcome);
        // Loaded fresh, so its notes and images lists show both additions linked to the recording.
        Recording stored = RecordingDataManager.loadRecordingById(id);
        assertEquals(noteId, stored.getNotes().get(0).getId());
        assertEquals(imageId, stored.getImages().get(0).getId());

        // One listener serves both deletes, and each call writes its outcome for await to take.
        RecordingDeleteManager.OnDeleteListener listener = new RecordingDeleteManager.OnDeleteListener() {
            @Override public void onDeleteSuccess() { outcome.set("deleted"); }
            @Override public void onDeleteFailure(Throwable throwable) { outcome.set(throwable); }
        };
        RecordingDeleteManager.deleteRecordingAndAllFiles(app, values, id, listener);
        assertEquals("deleted", await(outcome));
        try (Realm realm = Realm.getDefaultInstance()) {
            assertNull(RecordingDataManager.findRecordingById(realm, id));
            assertEquals(0, RecordingDataManager.queryNotesById(realm, noteId).size());
            assertEquals(0, RecordingDataManager.queryImagesById(realm, imageId).size());
            // The highlight id also comes from the unmanaged object, as the recording id does.
            assertEquals(0, RecordingDataManager.queryHighlightsById(realm, highlight.getId()).size());
        }
        assertFalse(audio.exists());
        assertFalse(picture.exists());

        // A second delete of the same id is refused.
        RecordingDeleteManager.deleteRecordingAndAllFiles(app, values, id, listener);
        // The second call reports through onDeleteFailure with an IllegalArgumentException,
        // because the id no longer exists.
        assertTrue(await(outcome) instanceof IllegalArgumentException);
    }
}
