package com.belnelio.recorder.data.tags;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.common.util.VisibleForTesting;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.tag.Tag;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;
import java.util.concurrent.Executor;

import timber.log.Timber;

/**
 * Asynchronously handles tags attached to a recording(add,remove) in the local db and firestore.
 * NOTE: unlike {@link GlobalTagsManager}
 * the tag actions performed here are local to the corresponding recordings only.
 */
public class RecordingTagsManager {

    //region ---------------------------------------------------- add tag
    /**
     * Adds a single tag to a recording's tag list with the provided tagId.
     *
     * @param prefs       user prefs
     * @param context     of project
     * @param recordingId of the recording, where this tag should be added to
     * @param tagId       of the tag which should be added to the recording's tags
     */
    public static void addTagToRecording(@NonNull final Values prefs,
                                         @NonNull final Context context,
                                         @NonNull final String recordingId,
                                         @NonNull final String tagId,
                                         @Nullable OnTagUpdatedListener listener) {

        Timber.tag("RecordingTagsManager").d("addTagToRecording idOfRecording:%s, idOfTag:%s",
                recordingId, tagId);

        // addTagToRecordingSync is marked @WorkerThread, so the call is paired with the app
        // component's executor. A missing recording or tag throws IllegalArgumentException, which
        // reaches notifyTagAddFailed.
        Completable.fromAction(() -> addTagToRecordingOnWorker(prefs, recordingId, tagId))
                .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getDecodingExecutor().get()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> notifyTagAddSucceeded(listener),
                        throwable -> notifyTagAddFailed(listener, throwable));


    }

    private static void addTagToRecordingOnWorker(@NonNull final Values prefs,
                                              @NonNull final String recordingId,
                                              @NonNull final String tagId) throws Exception{
        addTagToRecordingSync(prefs, recordingId, tagId);
    }

    /**
     * Success is reported even when the tag was already on the recording, because
     * addTagToRecordingOnWorker drops the false result.
     */
    private static void notifyTagAddSucceeded(@Nullable final OnTagUpdatedListener listener) throws Exception{
        if (listener != null) {
            listener.onTagUpdated();
        }
    }

    private static void notifyTagAddFailed(@Nullable final OnTagUpdatedListener listener,
                                           Throwable throwable) throws Exception{
        if (listener != null) {
            listener.onTagUpdateFailed(throwable);
        }
    }

    /**
     * Adds tags to a recording's tag list.
     */
    public static void addTagsToRecording(@NonNull final Values prefs,
                                    @NonNull final Context context,
                                    @NonNull final String recordingId,
                                    @NonNull final List<String> tagIds,
                                    @Nullable OnTagUpdatedListener listener) {

        Timber.tag("RecordingTagsManager").d("addTagsToRecording idOfRecording:%s", recordingId);

        // Ids are added and synced one at a time; see addTagsToRecordingInRealm for how a mixed
        // result is reported.
        Completable.fromAction(() -> addTagsToRecordingOnWorker(prefs, recordingId, tagIds))
                .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getDecodingExecutor().get()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> notifyTagsAdded(listener),
                        throwable -> notifyTagsAddFailed(listener, throwable));


    }

    /**
     * tagIds arrives here as a raw List and is passed on as List<String>, so every entry must be a
     * String.
     */
    private static void addTagsToRecordingOnWorker(@NonNull final Values prefs,
                                                  @NonNull final String recordingId,
                                                  @NonNull final List tagIds) throws Exception{
        addTagsToRecordingSync(prefs, recordingId, tagIds);
    }

    private static void notifyTagsAdded(@Nullable final OnTagUpdatedListener listener) throws Exception{
        if (listener != null) {
            listener.onTagUpdated();
        }
    }

    private static void notifyTagsAddFailed(@Nullable final OnTagUpdatedListener listener,
                                           Throwable throwable) throws Exception{
        if (listener != null) {
            listener.onTagUpdateFailed(throwable);
        }
    }
    //endregion ---------------------------------------------------- add tag

    //region ---------------------------------------------------- remove tag
    /**
     * Removes tags from a recording's tag list, in the local db and firestore.
     *
     * @param prefs       user prefs
     * @param context     of project
     * @param recordingId of the recording, where these tags should be removed from
     * @param tagIds      of the tags which should be removed from the recording's tags
     */
    public static void removeTagsFromRecording(@NonNull final Values prefs,
                       @NonNull final Context context,
                       @NonNull final String recordingId,
                       @NonNull final List<String> tagIds,
                       @Nullable OnTagUpdatedListener listener) {
        Timber.tag("RecordingTagsManager").d("removeTagFromRecording idOfRecording:%s", recordingId);

        // The remove path always updates the recording timestamps, since
        // removeTagsFromRecordingOnWorker passes true.
        Completable.fromAction(() -> removeTagsFromRecordingOnWorker(prefs, recordingId, tagIds))
                .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getDecodingExecutor().get()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> notifyTagsRemoved(listener),
                        throwable -> notifyTagsRemoveFailed(listener, throwable));
    }

    private static void removeTagsFromRecordingOnWorker(@NonNull final Values prefs,
                                                  @NonNull final String recordingId,
                                                  @NonNull final List tagIds) throws Exception{
        // The boolean result is dropped, so the listener hears onTagUpdated even when no tag was
        // removed.
        removeTagsFromRecordingSync(prefs, recordingId, tagIds, true);
    }

    private static void notifyTagsRemoved(@Nullable final OnTagUpdatedListener listener) throws Exception{
        if (listener != null) {
            listener.onTagUpdated();
        }
    }

    private static void notifyTagsRemoveFailed(@Nullable final OnTagUpdatedListener listener,
                                           Throwable throwable) throws Exception{
        if (listener != null) {
            listener.onTagUpdateFailed(throwable);
        }
    }
    //endregion ---------------------------------------------------- remove tag

    //region --------------------------------------------------- sync

    //region ---------------------------------------------------- add tag
    /**
     * WARNING: Must be called in a background thread
     * <p>
     * Sync: Add a tag to the recording's tag list, to the local db and firestore.
     *
     * @param prefs       user prefs
     * @param recordingId to which the tag be added
     * @param tagId       to be added
     * @return true if added, false if not
     */
    @WorkerThread
    public static boolean addTagToRecordingSync(@NonNull final Values prefs,
                                                @NonNull final String recordingId,
                                                @NonNull final String tagId) {

        Timber.tag("RecordingTagsManager").d("addTagToRecordingSync");
        // The try block closes the realm on return, and only the boolean leaves it.
        try (Realm realm = Realm.getDefaultInstance()) {
            return addTagToRecordingInRealm(prefs, recordingId, tagId, realm);
        }
    }

    /**
     * WARNING: Must be called in a background thread
     * <p>
     * Sync: Add tags to the recording's tag list, to the local db and firestore.
     *
     * @param prefs       user prefs
     * @param recordingId to which the tags be added
     * @param tagIds      list of tag ids
     * @return true if all were added, false if not
     */
    @WorkerThread
    static boolean addTagsToRecordingSync(@NonNull final Values prefs,
                                         @NonNull final String recordingId,
                                         @NonNull final List<String> tagIds) {

        Timber.tag("RecordingTagsManager").d("addTagToRecordingSync");
        try (Realm realm = Realm.getDefaultInstance()) {
            return addTagsToRecordingInRealm(prefs, recordingId, tagIds, realm);
        }
    }

    /**
     * An empty tagIds gives true. A false result does not stop the loop, so every other id is
     * still tried; false means at least one tag was already on the recording. An unknown id throws
     * and ends the loop, and tags added before it stay written and synced.
     */
    @WorkerThread
    @VisibleForTesting
    static boolean addTagsToRecordingInRealm(@NonNull final Values prefs,
                                            @NonNull final String recordingId,
                                            @NonNull final List<String> tagIds,
                                            Realm realm) {

        Timber.tag("RecordingTagsManager").d("addTagsToRecordingSync");

        boolean success = true;
        for (String tagId : tagIds) {
            if (!addTagToRecordingInRealm(prefs, recordingId, tagId, realm)) {
                success = false;
            }
        }

        return success;
    }

    /**
     * WARNING: Must be called in a background thread
     * <p>
     * Sync: Add a tag to the recording's tag list, to the local db and firestore.
     *
     * @param prefs       user prefs
     * @param recordingId of the recording where the tag should be added
     * @param tagId       to be added to the recordings
     * @param realm       instance from current thread
     * @return true if added, false if not
     */
    @WorkerThread
    @VisibleForTesting
    static boolean addTagToRecordingInRealm(@NonNull final Values prefs,
                                            @NonNull final String recordingId,
                                            @NonNull String tagId,
                                            @NonNull Realm realm) {

        Timber.tag("RecordingTagsManager").d("addTagToRecordingSync");

        final boolean isTagAdded;
        // A tag already on the recording gives false here, and then no Firestore sync is made.
        if (isTagAdded = addTagWithIdToRecordingLocally(recordingId, tagId, true, realm)) {
            // The recording is read after the local write, and the sync gets both it and
            // recordingId.
            final @Nullable @Managed Recording recording = RecordingDataManager.copyRecordingById(realm,
                    recordingId);
            if (isTagAdded) {
                FirestoreTagsManager.updateAllTagsForRecordingIdInTheCloudIfNeeded(prefs, recording, recordingId, true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * WARNING: Local db operation only.
     * WARNING: Must be called in a background thread.
     * <p>
     * Add a single tag to the recording (local db)
     *
     * @param recordingId      of the recording
     * @param tagId            of the tag to be added
     * @param updateTimestamps to decide if the timestamps should be updated with this update
     * @return true if added, false if the tag is already it the recording tag list
     */
    @WorkerThread
    static boolean addTagWithIdToRecordingLocally(@NonNull String recordingId,
                                                  @NonNull String tagId,
                                                  boolean updateTimestamps,
                                                  @NonNull Realm realm) {
        Timber.tag("RecordingTagsManager").d("addTagWithIdToRecordingLocally");

        final @Nullable @Managed Recording recording = RecordingDataManager.findRecordingById(realm,
                recordingId);

        // A missing or rejected recording throws here, while the remove path returns false for the
        // same case.
        if (recording == null || !RealmObject.isValid(recording)) {
            throw new IllegalArgumentException(
                    String.format("Error: Could not find recording with id:%s in db", recordingId));
        }

        return addTagByIdToManagedRecording(recording, tagId, updateTimestamps, realm);
    }

    /**
     * WARNING: Local db operation only.
     * WARNING: Must be called in a background thread.
     * <p>
     * Add a single tag to the recording (local db)
     * <p>
     * NOTE: the managed recording object must be passed as an argument.
     *
     * @param updateTimestamps Whether or not to update timestamps
     * @return true if added, false if the tag is already it the recording tag list
     */
    @WorkerThread
    static boolean addTagByIdToManagedRecording(@NonNull @Managed Recording recording,
                                                @NonNull String tagId,
                                                boolean updateTimestamps,
                                                @NonNull Realm realm) {
        Timber.tag("RecordingTagsManager").d("addTagWithIdToRecordingLocally");

        final @Nullable @Managed Tag tag = CommonTagManager.getTagById(realm, tagId);

        // An unknown tag id throws; a known tag goes on to the duplicate check.
        if (tag == null || !RealmObject.isValid(tag)) {
            throw new IllegalArgumentException(
                    String.format("Error: Could not find tag with id:%s in db", tagId));
        }

        return addTagToRecordingWithCheck(realm, recording, tag, updateTimestamps);
    }

    /**
     * WARNING: this is a local db operation only.
     * <p>
     * Add the tag if the recording doesn't contain it
     *
     * @param updateTimestamps to decide if the recording timestamps should be updated
     * @return false if the tag is already it the recording tag list, true if added
     */
    @WorkerThread
    static boolean addTagToRecordingWithCheck(@NonNull Realm realm,
                                              @NonNull @Managed Recording recording,
                                              @NonNull @Managed Tag tagToAdd,
                                              boolean updateTimestamps) {
        Timber.tag("RecordingTagsManager").d("addTagToRecordingWithCheck");

        // The contains check keeps a tag from appearing twice in the recording's list and skips
        // the write when it is already there.
        if (!recording.getTags().contains(tagToAdd)) {
            insertTagIntoRecording(realm, recording, tagToAdd, updateTimestamps);
            return true;
        } else {
            Timber.tag("RecordingTagsManager").d(
                    "this recording already contains this tag, no need to insert it again");
            return false;
        }
    }

    /**
     * WARNING: this is a local db operation only.
     */
    @WorkerThread
    static void insertTagIntoRecording(@NonNull Realm realm,
                                       @NonNull @Managed Recording realmRecording,
                                       @NonNull @Managed Tag tagToAdd,
                                       boolean updateTimestamps) {
        Timber.tag("RecordingTagsManager").d("addTagToRecording");

            realm.beginTransaction();
            realmRecording.getTags().add(tagToAdd);

            // When updateTimestamps is false, the recording's edit times stay as they were.
            // Otherwise both fields get the same value.
            if (updateTimestamps) {
                final long createdUpdatedTime = System.currentTimeMillis();
                realmRecording.setUpdatedRecording(createdUpdatedTime);
                realmRecording.setUpdated(createdUpdatedTime);
            }
            realm.commitTransaction();
    }
    //endregion ---------------------------------------------------- add tag


    //region ---------------------------------------------------- remove tag
    /**
     * WARNING: this is a local db operation only.
     * <p>
     * Removes a tag from the recording tags
     * <p>
     * NOTE: the managed recording object must be passed as an argument.
     */
    static boolean removeTagWithIdFromRecording(@NonNull Realm realm,
                                                @NonNull @Managed Recording realmRecording,
                                                @NonNull String tagId,
                                                boolean updateTimestamps) {

        Timber.tag("RecordingTagsManager").d("removeTagFromRecording");

        // A missing recording returns false quietly, but an unknown tag below still throws.
        if (realmRecording == null || !RealmObject.isValid(realmRecording)) {
            return false;
        }

        final @Nullable @Managed Tag tag = CommonTagManager.getTagById(realm, tagId);

        if (tag == null || !RealmObject.isValid(tag)) {
            throw new IllegalArgumentException(
                    String.format("Error: Could not find tag with id:%s in db", tagId));
        } else {
            if (removeTagFromRecordingWithCheck(realm, realmRecording, tag,
                    updateTimestamps)) {
                return true;
            }
        }
        return false;
    }

    /**
     * WARNING: Must be called in a background thread
     * <p>
     * Sync World: Removes tags from the recording's tag list, in the local db and firestore
     *
     * @param prefs            user prefs
     * @param tagIds           of the tags to be removed
     * @param updateTimestamps decides if the recording timestamps to be updated
     * @return true if any tag was removed, false if not
     */
    public static boolean removeTagsFromRecordingSync(@NonNull final Values prefs,
                                                     @NonNull final String recordingId,
                                                     @NonNull final List<String> tagIds,
                                                     boolean updateTimestamps) {

        Timber.tag("RecordingTagsManager").d("removeTagsFromRecordingSync");
        // The try block closes the realm on return, and only the boolean leaves it.
        try (Realm realm = Realm.getDefaultInstance()) {
            return removeTagsFromRecordingInRealm(prefs, recordingId, tagIds, updateTimestamps,
                    realm);
        }
    }

    /**
     * WARNING: Must be called in a background thread
     * <p>
     * Sync Operation: Removes tags from the recording's tag list, in the local db and firestore
     *
     * @param prefs            user prefs
     * @param tagIds           of the tags to be removed
     * @param updateTimestamps decides if the recording timestamps to be updated
     * @return true if any tag was removed, false if not
     */
    @WorkerThread
    @VisibleForTesting
    static boolean removeTagsFromRecordingInRealm(@NonNull final Values prefs,
                                                  @NonNull final String recordingId,
                                                  @NonNull final List<String> tagIds,
                                                  boolean updateTimestamps,
                                                  Realm realm) {

        Timber.tag("RecordingTagsManager").d("removeTagsFromRecordingSync");

        // Local removal comes first. The Firestore sync below is sent whether or not anything was
        // removed, even when the recording was not found.
        final boolean isSuccessfulRemove = removeTagsFromRecordingLocally(recordingId, tagIds,
                updateTimestamps, realm);

        //send the remove request to firestore
        FirestoreTagsManager.updateAllTagsForRecordingIdInTheCloudIfNeeded(
                prefs,
                RecordingDataManager.copyRecordingById(realm, recordingId),
                recordingId,
                true);

        return isSuccessfulRemove;
    }

    @WorkerThread
    static boolean removeTagsFromRecordingLocally(@NonNull final String recordingId,
                                                  @NonNull final List<String> tagIds,
                                                  boolean updateTimestamps,
                                                  @NonNull Realm realm) {

        Timber.tag("RecordingTagsManager").d("removeTagsFromRecordingLocally");

        final @Nullable @Managed Recording realmRecording = RecordingDataManager.findRecordingById(realm,
                recordingId);

        // A missing recording gives false here, but the caller still sends the sync.
        if (realmRecording == null || !RealmObject.isValid(realmRecording)) {
            return false;
        }

        //removes all the tags from the recording's "tag" list
        boolean isAnyTagRemoved = false;
        // An empty tagIds gives false. An unknown tag id throws from removeTagWithIdFromRecording
        // and stops the loop, and tags removed before it stay removed.
        for (String tagId : tagIds) {
            if (removeTagWithIdFromRecording(realm, realmRecording, tagId, updateTimestamps)) {
                isAnyTagRemoved = true;
            }
        }

        return isAnyTagRemoved;
    }

    /**
     * @param updateTimestamps to decide if the recording's timestamp should be updated
     * @return true if successful, false if tag is not found in the recording tag list
     */
    @WorkerThread
    static boolean removeTagFromRecordingWithCheck(@NonNull Realm realm,
                                                   @NonNull @Managed Recording realmRecording,
                                                   @NonNull @Managed Tag tagToRemove,
                                                   boolean updateTimestamps) {
        Timber.tag("RecordingTagsManager").d("removeTagFromRecordingWithCheck");

        // When the tag is not on the recording, no write happens and the timestamps are left
        // alone.
        if (realmRecording.getTags().contains(tagToRemove)) {

            if (removeTagObjectFromRecording(realm, realmRecording, tagToRemove, updateTimestamps)) {
                return true;
            } else {
                return false;
            }
        } else {
            Timber.tag("RecordingTagsManager").d(
                    "this recording already contains this tag, no need to insert it again");
            return false;
        }
    }

    /**
     * WARNING: this is a local db operation only.
     *
     * @return true if the tag was removed from the recording's tag list
     */
    @WorkerThread
    static boolean removeTagObjectFromRecording(@NonNull Realm realm,
                                                @NonNull @Managed Recording realmRecording,
                                                @NonNull @Managed Tag tagToRemove,
                                                boolean updateTimestamps) {

        Timber.tag("RecordingTagsManager").d("removeTagFromRecording");

            realm.beginTransaction();
            final boolean isSuccess = realmRecording.getTags().remove(tagToRemove);

            // Timestamps are set whenever updateTimestamps is true, whatever remove returned. The
            // caller's contains check means the tag is present here.
            if (updateTimestamps) {
                final long createdUpdatedTime = System.currentTimeMillis();
                realmRecording.setUpdatedRecording(createdUpdatedTime);
                realmRecording.setUpdated(createdUpdatedTime);
            }
            realm.commitTransaction();

            return isSuccess;
    }
    //endregion ---------------------------------------------------- remove tag
    //endregion --------------------------------------------------------- sync


    public interface OnTagUpdatedListener {
        /**
         * One listener type serves adding and removing recording tags, and also renaming and
         * deleting a tag in GlobalTagsManager. onTagUpdated does not say which change happened.
         */
        void onTagUpdated();
        void onTagUpdateFailed(Throwable e);
    }

    /**
     * onTagCreated receives the id of the newly made tag.
     */
    public interface OnTagCreatedListener {
        void onTagCreated(String tagId);
        void onTagCreateFailed(Throwable e);
    }
}
