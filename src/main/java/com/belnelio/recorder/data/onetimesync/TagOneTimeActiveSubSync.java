/*
 * Reconciles local Realm tags with the Firestore tag collection in the same three steps as the
 * recording sync: load every cloud tag into a map keyed by id, walk local tags not yet inserted to
 * the cloud while removing each matched id, then write the remaining cloud-only tags locally.
 * syncTagsIfNeeded first resets all local tags to 0 through OneTimeActiveSubSync so the walk
 * covers every tag, and a done flag in Values stops later runs. Firestore reads are awaited, so
 * callers must be on a worker thread.
 */
package com.belnelio.recorder.data.onetimesync;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.tags.FirestoreTagsManager;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.tag.Tag;
import com.belnelio.values.Values;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class TagOneTimeActiveSubSync
{
    @WorkerThread
    public static void syncTagsIfNeeded(@NonNull final Values mPreferences)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("TagOneTimeActiveSubSync").d("syncTagsIfNeeded");

        // Both the reset and the sync are skipped once the tag-done flag is stored; that flag is
        // set at the end of syncTagsWithCloud, so an exception before then lets the next call
        // reset and retry all tags.
        if (!CloudPreferences.isOneTimeActiveSyncTagDone(mPreferences))
        {
            OneTimeActiveSubSync.updateAllTagsAsITCNoIfNeeded(mPreferences);
            syncTagsInRealm(mPreferences);
        }
    }

    @WorkerThread
    static void syncTagsInRealm(@NonNull final Values mPreferences)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("TagOneTimeActiveSubSync").d("syncTags");

        try (Realm realm = Realm.getDefaultInstance())
        {
            syncTagsWithCloud(mPreferences, realm);
        }
    }

    @WorkerThread
    static Map<String, Tag> getAllTagsFromFirestore()
            throws ExecutionException, InterruptedException
    {
        Timber.tag("TagOneTimeActiveSubSync").d("getAllTagsFromFirestore");

        Map<String, Tag> cloudTagsMap = new HashMap<>();

        // Get all the tags from the Cloud
        for (DocumentSnapshot snapshot : Tasks.await(FirestoreTagsManager.getTagCollectionReference(
                FirebaseFirestore.getInstance()).get()).getDocuments())
        {
            if (snapshot.exists())
            {
                Tag tag = snapshot.toObject(Tag.class);
                // Unlike recordings, cloud tags get only the inserted flag and no upload status; a
                // repeated id keeps the later document.
                tag.setInsertedToCloud(1);
                cloudTagsMap.put(tag.getId(), tag);
            }
        }

        return cloudTagsMap;
    }

    @WorkerThread
    static void syncTagsWithCloud(@NonNull final Values mPreferences,
            @NonNull final Realm realm)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("TagOneTimeActiveSubSync").d("syncTags");

        // Step 01 must run before step 02 because it removes matched ids from this map; the done
        // flag is stored only after both steps return.
        Map<String, Tag> cloudTagsMap = getAllTagsFromFirestore();

        // Step 01
        // Go over all local tags and sync with the cloud
        goOverLocalTags(mPreferences, realm, cloudTagsMap);

        // Step 02
        // Now we are left with only cloud tags, sync them to local and update the status
        insertRemainingCloudTagsToLocal(realm, cloudTagsMap);

        // Step 03
        // Now we are done with the Tag sync
        CloudPreferences.setOneTimeActiveSyncTagDone(mPreferences, true);
    }

    /**
     * Example: with cloud tags x (updated 10) and y, and local x (10) and z, x is only marked
     * inserted and removed from the map, z is added to Firestore, and step 02 inserts y.
     */
    @WorkerThread
    static void goOverLocalTags(@NonNull final Values mPreferences,
            @NonNull final Realm realm, Map<String, Tag> cloudTagsMap)
    {
        Timber.tag("TagOneTimeActiveSubSync").d("syncTags_goOverLocalTags");
        // After the reset in syncTagsIfNeeded this covers every local tag; a null result skips
        // step 01 without logging.
        RealmResults<Tag> localTags = RecordingDataManager.queryTagsNotInsertedToCloud(realm);

        if (localTags != null)
        {
            for (Tag localTag : localTags)
            {
                Timber.tag("TagOneTimeActiveSubSync")
                        .i("Local tag, id:%s, name:%s", localTag.getId(), localTag.getName());
                Tag cloudTag = cloudTagsMap.get(localTag.getId());
                if (cloudTag != null)
                {
                    tagExistsInTheCloud(mPreferences,
                            realm, cloudTagsMap, localTag, cloudTag);
                }
                else
                {
                    tagDoesNotExistInTheCloud(mPreferences, realm, localTag);
                }
            }
        }
    }

    @WorkerThread
    static void insertRemainingCloudTagsToLocal(@NonNull final Realm realm,
            @NonNull final Map<String, Tag> cloudTagsMap)
    {
        Timber.tag("TagOneTimeActiveSubSync")
                .d("syncTags_insertRemainingCloudTagsToLocal");
        Collection<Tag> cloudTags = cloudTagsMap.values();
        // Each remaining tag gets its own transaction in insertTheCloudTagToLocal, so a failure
        // midway leaves earlier ones saved.
        for (Tag cloudTag : cloudTags)
        {
            Timber.tag("TagOneTimeActiveSubSync")
                    .i("CLoud tag, id:%s, name:%s", cloudTag.getId(), cloudTag.getName());
            insertTheCloudTagToLocal(realm, cloudTag);
        }
    }

    @WorkerThread
    static void tagDoesNotExistInTheCloud(
            @NonNull final Values mPreferences,
            @NonNull final Realm realm,
            @NonNull @Managed final Tag tag)
    {
        Timber.tag("TagOneTimeActiveSubSync")
                .d("syncTags_tagDoesNotExistInTheCloud");
        // Adds the tag to Firestore by id with the flag true, then marks it inserted locally; the
        // resolve step uses the same pair of calls for a local tag newer than its cloud copy.
        FirestoreTagsManager.addNewTagToFirestoreIfNeeded(mPreferences,
                realm, tag.getId(), true);
        updateTagsInsertedToCloudYes(realm, tag);
    }

    @WorkerThread
    static void tagExistsInTheCloud(
            @NonNull final Values mPreferences,
            @NonNull final Realm realm,
            Map<String, Tag> cloudTagsMap,
            @NonNull @Managed Tag localTag,
            @NonNull @UnManaged final Tag cloudTag)
    {
        Timber.tag("TagOneTimeActiveSubSync")
                .d("syncTags_tagExistsInTheCloud");

        // Equal times need no data transfer; the id leaves the map in every branch so step 02 does
        // not overwrite this tag.
        if (localTag.getUpdated() == cloudTag.getUpdated())
        {
            // Update "Insert to Cloud" to "YES"
            updateTagsInsertedToCloudYes(realm, localTag);
        }
        else
        {
            resolveTagDifferentUpdatedTimes(mPreferences,
                    realm,
                    localTag,
                    cloudTag);
        }
        cloudTagsMap.remove(cloudTag.getId());
    }

    @WorkerThread
    static void resolveTagDifferentUpdatedTimes(
            @NonNull final Values mPreferences,
            @NonNull final Realm realm,
            @NonNull final @Managed Tag localTag,
            @NonNull final @UnManaged Tag cloudTag)
    {
        Timber.tag("TagOneTimeActiveSubSync")
                .d("syncTags_tagExistsInTheCloud_differentUpdatedTimes");
        // Only a strictly newer local time is pushed; an equal time never reaches here, and an
        // older one is replaced by the cloud tag. Example: local 30 vs cloud 20 pushes, local 10
        // vs cloud 20 pulls.
        if (localTag.getUpdated() > cloudTag.getUpdated())
        {
            // Update the cloud tag with all the local data
            FirestoreTagsManager.addNewTagToFirestoreIfNeeded(mPreferences,
                    realm, localTag.getId(), true);
            updateTagsInsertedToCloudYes(realm, localTag);
        }
        else
        {
            // Update the local tag with all the cloud data
            insertTheCloudTagToLocal(realm, cloudTag);
        }
    }

    @WorkerThread
    static void insertTheCloudTagToLocal(
            @NonNull final Realm realm,
            @NonNull @UnManaged Tag cloudTag)
    {
        Timber.tag("TagOneTimeActiveSubSync").d("insertTheCloudTagToLocal");

        realm.beginTransaction();
        // The flag is set before the object is passed to realm.copyToRealmOrUpdate, so what Realm keeps from it
        // carries 1. Unlike recordings, there is no second Firestore read.
        cloudTag.setInsertedToCloud(1);
        // copyToRealmOrUpdate updates the stored object with the same primary key or inserts a new
        // one, so the cloud fields replace the local ones.
        realm.copyToRealmOrUpdate(cloudTag);
        realm.commitTransaction();
    }

    @WorkerThread
    static void updateTagsInsertedToCloudYes(
            @NonNull final Realm realm,
            @NonNull @Managed Tag localTag)
    {
        Timber.tag("TagOneTimeActiveSubSync").d("updateTagsInsertedToCloudYes");

        // The write needs a transaction because the tag is managed; the braces only group the
        // change.
        realm.beginTransaction();
        {
            localTag.setInsertedToCloud(1);
        }
        realm.commitTransaction();
    }
}
