/*
 * Reconciles local Realm recordings with the Firestore recording collection returned by
 * FirestoreManager. syncRecordingsIfNeeded checks the done flag, opens the default Realm and runs
 * syncRecordingsWithCloud, which loads every cloud recording into a map keyed by id, walks local
 * recordings not yet inserted to the cloud, and removes each matched id from the map as it goes.
 * Whatever remains afterwards exists only in the cloud and is written locally. Every Firestore
 * call is awaited on the calling thread, so all of this must run on a worker thread.
 */
package com.belnelio.recorder.data.onetimesync;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.data.firestore.FirestoreSync;
import com.belnelio.recorder.data.highlights.FirestoreHighlightsManager;
import com.belnelio.recorder.data.images.FirestoreImageManager;
import com.belnelio.recorder.data.images.FirestoreThumbnailManager;
import com.belnelio.recorder.data.notes.FirestoreNotesManager;
import com.belnelio.recorder.data.recording.DuringRecordingDataManager;
import com.belnelio.recorder.data.tags.FirestoreTagsManager;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.values.Values;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class RecordingOneTimeActiveSubSync
{
    /**
     * Does nothing once the recording-done flag is stored; that flag is set only after a full pass
     * without an exception.
     */
    @WorkerThread
    public static void syncRecordingsIfNeeded(@NonNull final Values mPreferences)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("RecordingOneTimeActiveS").d("syncTagsIfNeeded");

        if (!CloudPreferences.isOneTimeActiveSyncRecordingDone(mPreferences))
        {
            syncRecordingsInRealm(mPreferences);
        }
    }

    @WorkerThread
    static void syncRecordingsInRealm(@NonNull final Values mPreferences)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("RecordingOneTimeActiveS").d("syncRecordings");

        // The Realm is closed when syncing returns or throws, so managed objects read through it
        // are not valid after this block.
        try (Realm realm = Realm.getDefaultInstance())
        {
            syncRecordingsWithCloud(mPreferences, realm);
        }
    }

    /**
     * Blocks until the Firestore query finishes; a failed query surfaces as ExecutionException.
     * Only snapshots that pass snapshot.exists() are converted.
     */
    @WorkerThread
    static Map<String, Recording> getAllRecordingsFromFirestore()
            throws ExecutionException, InterruptedException
    {
        Timber.tag("RecordingOneTimeActiveS").d("getAllRecordingsFromFirestore");

        Map<String, Recording> cloudRecordingsMap = new HashMap<>();

        // Get all the Recordings from the Cloud
        for (DocumentSnapshot snapshot : Tasks.await(FirestoreManager.getCurrentUserAudioRecordingCollection(
                FirebaseFirestore.getInstance()).get()).getDocuments())
        {
            if (snapshot.exists())
            {
                Recording recording = snapshot.toObject(Recording.class);
                // Each cloud copy is marked as inserted to the cloud and given upload status 5
                // before being keyed by id; two documents with the same id leave only the later
                // one in the map.
                recording.setUploadStatus(5);
                recording.setInsertedToCloud(1);
                cloudRecordingsMap.put(recording.getId(), recording);
            }
        }

        return cloudRecordingsMap;
    }

    @WorkerThread
    static void syncRecordingsWithCloud(@NonNull final Values mPreferences,
            @NonNull final Realm realm)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("RecordingOneTimeActiveS").d("syncRecordings");

        // The map is shared by both steps: step 01 removes every id it matches, so step 02 sees
        // only cloud-only recordings. Running step 02 first would write cloud versions over local
        // ones before they were compared. The done flag is stored only if both steps finish.
        Map<String, Recording> cloudRecordingsMap = getAllRecordingsFromFirestore();

        // Step 01
        // Go over all local recordings and sync with the cloud
        goOverLocalRecordings(mPreferences, realm, cloudRecordingsMap);

        // Step 02
        // Now we are left with only cloud recordings, sync them to local and update the status
        insertRemainingCloudRecordingsToLocal(realm, cloudRecordingsMap);

        // Step 03
        // Now we are done with the Recordings sync
        CloudPreferences.setOneTimeActiveSyncRecordingDone(mPreferences, true);
    }

    /**
     * Example: with cloud ids a (updated 100), b (150) and d, and local a (100), b (200) and c, a
     * is only marked inserted, b is pushed with shouldSync false because 200 > 150, c is pushed
     * with shouldSync true, and a and b leave the map so step 02 inserts only d.
     */
    @WorkerThread
    static void goOverLocalRecordings(@NonNull final Values mPreferences,
            @NonNull final Realm realm, Map<String, Recording> cloudRecordingsMap)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("RecordingOneTimeActiveS").d("syncRecordings_goOverLocalRecordings");
        // The caller has already set every recording to 0, so this covers all local recordings,
        // not just new ones. A null result is only logged.
        RealmResults<Recording> localRecordings = RecordingDataManager.queryRecordingsNotInsertedToCloud(
                realm);

        if (localRecordings != null)
        {
            for (Recording localRecording : localRecordings)
            {
                Timber.tag("RecordingOneTimeActiveS")
                        .i("Local recording, id:%s, title:%s", localRecording.getId(),
                                localRecording.getTitle());
                Recording cloudRecording = cloudRecordingsMap.get(localRecording.getId());
                if (cloudRecording != null)
                {
                    recordingExistsInTheCloud(mPreferences,
                            realm,
                            cloudRecordingsMap,
                            localRecording,
                            cloudRecording);
                }
                else
                {
                    recordingDoesNotExistInTheCloud(mPreferences, realm, localRecording, true);
                }
            }
        }
        else
        {
            Timber.tag("RecordingOneTimeActiveS").i("Local Recordings are null");
        }
    }

    @WorkerThread
    static void insertRemainingCloudRecordingsToLocal(@NonNull final Realm realm,
            @NonNull final Map<String, Recording> cloudRecordingsMap)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("RecordingOneTimeActiveS")
                .d("syncRecordings_insertRemainingCloudRecordingsToLocal");
        Collection<Recording> cloudRecordings = cloudRecordingsMap.values();
        // Only ids left unmatched by step 01 reach here; each costs one more blocking Firestore
        // read in insertTheCloudRecordingToLocal.
        for (Recording cloudRecording : cloudRecordings)
        {
            Timber.tag("RecordingOneTimeActiveS")
                    .i("Cloud recording inserting locally, id:%s, title:%s",
                            cloudRecording.getId(), cloudRecording.getTitle());
            insertTheCloudRecordingToLocal(realm, cloudRecording);
        }
    }

    /**
     * Pushes the recording and its children with addExistingRecordingToCloud, then marks it
     * inserted; also used for a local recording newer than its cloud copy, where shouldSync is
     * false instead of true.
     */
    @WorkerThread
    public static void recordingDoesNotExistInTheCloud(
            @NonNull final Values mPreferences,
            @NonNull final Realm realm,
            @NonNull @Managed final Recording recording,
            final boolean shouldSync)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("RecordingOneTimeActiveS")
                .d("syncRecordings_recordingDoesNotExistInTheCloud");
        addExistingRecordingToCloud(realm, recording, shouldSync);
        updateRecordingsInsertedToCloudYes(realm, recording);
    }

    static void addExistingRecordingToCloud(
            @NonNull final Realm realm,
            @NonNull @Managed final Recording recording,
            final boolean shouldSync)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("RecordingOneTimeActiveS").d("addExistingRecordingToCloud");
        // The object from realm.copyFromRealm goes to the recording upload; highlights, images, notes and tags
        // are read from the managed recording.
        Recording uploadLocalRecording = realm.copyFromRealm(recording);

        // Recording
        DuringRecordingDataManager.addRecordingToCloudSync(uploadLocalRecording, shouldSync);

        // Highlights
        for (Highlight localHighlight : recording.getHighlights())
        {
            FirestoreHighlightsManager.addHighlightsToRecordingInFirestoreSync(recording.getId(),
                    localHighlight,
                    null);
        }

        // Images
        for (Image localImage : recording.getImages())
        {
            FirestoreImageManager.addImageToRecordingInFirestoreSync(recording.getId(),
                    localImage,
                    null);
        }

        // Notes
        for (Note localNote : recording.getNotes())
        {
            FirestoreNotesManager.addNoteToRecordingInFirestoreSync(recording.getId(), localNote,
                    null);
        }

        // Tags
        if ((recording.getTags() != null) && (recording.getTags().size() > 0))
        {
            FirestoreTagsManager.updateAllTagsForRecordingIdInTheCloudSync(recording.getId(), false,
                    realm);
        }

        // Thumbnail
        if ((recording.getThumbnail() != null) && ((recording.getUrl() != null) || (recording.getUploadableLocalFilePath() != null)))
        {
            FirestoreThumbnailManager.setRecordingThumbnailInFirestore(recording.getId(),
                    recording.getThumbnail());
        }
    }

    @WorkerThread
    static void recordingExistsInTheCloud(
            @NonNull final Values mPreferences,
            @NonNull final Realm realm,
            Map<String, Recording> cloudRecordingsMap,
            @NonNull @Managed Recording localRecording,
            @NonNull @UnManaged final Recording cloudRecording)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("RecordingOneTimeActiveS")
                .d("syncRecording_recordingExistsInTheCloud");

        // Equal updated values mean both sides already match, so only the local flag changes. The
        // id is removed from the map in both branches, which keeps step 02 from inserting this
        // recording again.
        if (localRecording.getUpdated() == cloudRecording.getUpdated())
        {
            // Update "Insert to Cloud" to "YES"
            updateRecordingsInsertedToCloudYes(realm, localRecording);
        }
        else
        {
            resolveRecordingDifferentUpdatedTimes(mPreferences,
                    realm,
                    localRecording,
                    cloudRecording);
        }

        cloudRecordingsMap.remove(cloudRecording.getId());
    }

    @WorkerThread
    static void resolveRecordingDifferentUpdatedTimes(
            @NonNull final Values mPreferences,
            @NonNull final Realm realm,
            @NonNull final @Managed Recording localRecording,
            @NonNull final @UnManaged Recording cloudRecording)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("RecordingOneTimeActiveS")
                .d("syncRecordings_recordingExistsInTheCloud_differentUpdatedTimes");
        // A strictly greater local time wins; an older local time takes the cloud copy, which
        // overwrites the local data. Example: local 200 vs cloud 150 pushes local; local 120 vs
        // cloud 150 pulls cloud.
        if (localRecording.getUpdated() > cloudRecording.getUpdated())
        {
            // Update the cloud recording with all the local data
            recordingDoesNotExistInTheCloud(mPreferences, realm, localRecording, false);
        }
        else
        {
            // Update the local recording with all the cloud data
            insertTheCloudRecordingToLocal(realm, cloudRecording);
        }
    }

    @WorkerThread
    static void insertTheCloudRecordingToLocal(
            @NonNull final Realm realm,
            @NonNull @UnManaged Recording cloudRecording)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("RecordingOneTimeActiveS").d("insertTheCloudRecordingToLocal");

        // The flag is set on the unmanaged cloud object first, then the single document is fetched
        // again by id and passed, with that object and the Realm, to createNewRecordingLocally.
        cloudRecording.setInsertedToCloud(1);
        FirestoreSync.createNewRecordingLocally(Tasks.await(FirestoreManager.getCurrentUserAudioRecordingCollection(
                FirebaseFirestore.getInstance()).document(cloudRecording.getId()).get()), cloudRecording, realm);
    }

    @WorkerThread
    static void updateRecordingsInsertedToCloudYes(
            @NonNull final Realm realm,
            @NonNull @Managed Recording localRecording)
    {
        Timber.tag("RecordingOneTimeActiveS").d("updateRecordingsInsertedToCloudYes");

        // Managed objects can only be changed inside a write transaction; the braces just group
        // the change.
        realm.beginTransaction();
        {
            localRecording.setInsertedToCloud(1);
        }
        realm.commitTransaction();
    }
}
