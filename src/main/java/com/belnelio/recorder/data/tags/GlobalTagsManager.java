package com.belnelio.recorder.data.tags;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.common.util.VisibleForTesting;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.tag.Tag;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Random;
import java.util.concurrent.Executor;

import timber.log.Timber;

/**
 * Asynchronously handles tag changes(create,update,delete) in the local db and firestore.
 * NOTE: unlike {@link RecordingTagsManager}
 * the tag actions performed here implicitly effect all the recordings.
 */
public class GlobalTagsManager {

    //region ---------------------------------------------------- create tag
    /**
     * Creates a new tag with the name, in the local db and firestore.
     *
     * @param prefs    user prefs
     * @param context  of project
     * @param tagName  of the new tag you want to create
     */
    public static void createNewTag(@NonNull final Values prefs,
                                    @NonNull final Context context,
                                    @NonNull final String tagName,
                                    @Nullable final RecordingTagsManager.OnTagCreatedListener listener) {

        // createNewTagSync is marked @WorkerThread, so the call is paired with the executor from
        // the app component rather than run inline. A thrown exception is handed to
        // notifyTagCreateFailed instead of reaching the caller.
        Timber.tag("GlobalTagsManager").d("createNewTag name:%s", tagName);

        Single.fromCallable(() -> createNewTagOnWorker(prefs, tagName))
                .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getDecodingExecutor().get()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tagId -> notifyTagCreated(listener, tagId),
                        throwable ->  notifyTagCreateFailed(listener, throwable));
    }

    /**
     * Returns the id made by createNewTagLocally, which the success lambda passes to
     * notifyTagCreated.
     */
    private static String createNewTagOnWorker(@NonNull final Values prefs, @NonNull final String tagName) throws Exception{
        return createNewTagSync(prefs, tagName);
    }

    /**
     * A null listener is allowed, and the result is then dropped without notice.
     */
    private static void notifyTagCreated(@Nullable RecordingTagsManager.OnTagCreatedListener listener, String tagId) throws Exception{
        if (listener != null) {
            listener.onTagCreated(tagId);
        }
    }

    private static void notifyTagCreateFailed(@Nullable RecordingTagsManager.OnTagCreatedListener listener, Throwable throwable) throws Exception{
        if (listener != null) {
            listener.onTagCreateFailed(throwable);
        }
    }
    //endregion ---------------------------------------------------- create tag

    //region ---------------------------------------------------- update tag
    /**
     * Updates the tag with the updatedTagName, in the local db and firestore.
     *
     * @param prefs          user prefs
     * @param context        of project
     * @param tagId          of the new tag you want to rename
     * @param updatedTagName new name of the tag
     */
    public static void updateTag(@NonNull final Values prefs,
                                 @NonNull final Context context,
                                 @NonNull final String tagId,
                                 @NonNull final String updatedTagName,
                                 @Nullable final RecordingTagsManager.OnTagUpdatedListener listener) {

        Timber.tag("GlobalTagsManager").d("updateTag tagId:%s, name:%s", tagId, updatedTagName);

        // An unknown tagId makes updateTagSyncInRealm throw IllegalArgumentException, which ends
        // up in notifyTagUpdateFailed, not in the caller.
        Completable.fromAction(() -> updateTagOnWorker(prefs, tagId, updatedTagName))
                .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getDecodingExecutor().get()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> notifyTagUpdated(listener),
                        throwable -> notifyTagUpdateFailed(listener, throwable));

    }

    /**
     * The boolean from updateTagSync is dropped. It can only be true, so failure shows up only as
     * an exception.
     */
    private static void updateTagOnWorker(@NonNull final Values prefs,
                                          @NonNull final String tagId,
                                          @NonNull final String updatedTagName)
            throws Exception{
        updateTagSync(prefs, tagId, updatedTagName);
    }

    private static void notifyTagUpdated(@Nullable final RecordingTagsManager.OnTagUpdatedListener listener) throws Exception{
        if (listener != null) {
            listener.onTagUpdated();
        }
    }

    private static void notifyTagUpdateFailed(@Nullable final RecordingTagsManager.OnTagUpdatedListener listener,
                                              Throwable throwable) throws Exception{
        if (listener != null) {
            listener.onTagUpdateFailed(throwable);
        }
    }
    //endregion ---------------------------------------------------- update tag

    //region ------------------------------------------------------ remove tag

    public static void removeTag(@NonNull final Values prefs,
                                 @NonNull final Context context,
                                 @NonNull final String tagId,
                                 @Nullable final RecordingTagsManager.OnTagUpdatedListener listener) {

        Timber.tag("GlobalTagsManager").d("removeTag tagId:%s", tagId);

        // Removal reports through OnTagUpdatedListener, so a listener sees a delete as
        // onTagUpdated.
        Completable.fromAction(() -> removeTagOnWorker(prefs, tagId))
                .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getDecodingExecutor().get()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> notifyTagRemoved(listener),
                        throwable -> notifyTagRemoveFailed(listener, throwable));

    }

    /**
     * Removes the tag, in the local db and firestore.
     *
     * @param prefs   user prefs
     * @param tagId   of the tag to be removed
     */
    private static void removeTagOnWorker(@NonNull final Values prefs,
                                          @NonNull final String tagId) throws Exception{
        // Throws IllegalArgumentException when tagId is not in the db, and that reaches
        // notifyTagRemoveFailed.
        removeTagSync(prefs, tagId);
    }

    private static void notifyTagRemoved(@Nullable final RecordingTagsManager.OnTagUpdatedListener listener) throws Exception{
        if (listener != null) {
            listener.onTagUpdated();
        }
    }

    private static void notifyTagRemoveFailed(@Nullable final RecordingTagsManager.OnTagUpdatedListener listener, Throwable throwable) throws Exception{
        if (listener != null) {
            listener.onTagUpdateFailed(throwable);
        }
    }
    //endregion ------------------------------------------------------ remove tag


    //region ------------------------------------------------------- local db only operations


    //region ---------------------------------------------------- create tag
    /**
     * WARNING: Must be called in a background thread
     * <p>
     * Sync: Create a tag with name tagName locally and on firestore.
     */
    @WorkerThread
    static String createNewTagSync(@NonNull Values prefs,
                                   @NonNull String tagName) {
        Timber.tag("GlobalTagsManager").d("createNewTagSync");
        // The try block closes the realm on return, so only the String id leaves this method,
        // never a managed Tag.
        try (Realm realm = Realm.getDefaultInstance()) {
            return createNewTagSyncInRealm(prefs, tagName, realm);
        }
    }

    /**
     * Adds a tag to the realm. The realm operations synchronously finish.
     *
     * @param prefs    user prefs
     * @param tagName the tag could be created with this tagname
     * @param realm   where the tag should be added
     * @return the id of the tag created
     */
    @Nullable
    @WorkerThread
    @VisibleForTesting
    static String createNewTagSyncInRealm(@NonNull Values prefs,
                                          @NonNull String tagName,
                                          @NonNull Realm realm) {

        Timber.tag("GlobalTagsManager").d("createNewTagSync name:%s", tagName);

        // The tag is written locally before the Firestore sync. If syncNewTag throws, the tag
        // stays in the local db while the caller gets no id.
        final String newTagId = createNewTagLocally(tagName, realm);

        FirestoreTagsManager.addNewTagToFirestoreIfNeeded(prefs, realm, newTagId, false);
        return newTagId;
    }

    /**
     * WARNING: Local db operation only.
     * WARNING: Must be called in a background thread.
     *
     * <p></p>
     * <p>
     * Create a tag with tagName locally and return its id.
     *
     * @return created tag's id.
     */
    @NonNull
    @WorkerThread
    public static String createNewTagLocally(@NonNull String tagName,
                                             @NonNull Realm realm) {
        Timber.tag("GlobalTagsManager").d("createNewTagAndAddToRealmLocally");

        final Tag tag = new Tag();
        tag.setName(tagName);
        tag.setColor(randomTagColor());

        // Created and updated share one timestamp, so a fresh tag shows equal values for both.
        final long createdUpdatedTime = System.currentTimeMillis();
        tag.setCreated(createdUpdatedTime);
        tag.setUpdated(createdUpdatedTime);

        // All fields are set on the Tag before it is passed to realm.copyToRealmOrUpdate(tag).
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(tag);
        realm.commitTransaction();

        // The id is never set in this method; it comes from Tag itself.
        return tag.getId();
    }

    /**
     * WARNING: Local db operation only.
     * WARNING: Must be called in a background thread.
     *
     * <p></p>
     * <p>
     * Create a tag with the given tagId and tagName locally.
     *
     * @return created tag's id.
     */
    @NonNull
    @WorkerThread
    public static String createNewTagWithIdLocally(@NonNull String tagName,
                                                   @NonNull Realm realm,
                                                   @NonNull String tagId) {
        Timber.tag("GlobalTagsManager").d("createNewTagAndAddToRealmLocally");

        final Tag tag = new Tag();
        // Unlike createNewTagLocally, the id comes from the caller and is set directly instead of
        // being left to Tag.
        tag.setId(tagId);
        tag.setName(tagName);
        tag.setColor(randomTagColor());

        final long createdUpdatedTime = System.currentTimeMillis();
        tag.setCreated(createdUpdatedTime);
        tag.setUpdated(createdUpdatedTime);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(tag);
        realm.commitTransaction();

        return tag.getId();
    }

    /**
     * Picks a random colour for a tag
     */
    static int randomTagColor() {
        // Each call picks its channels independently. No check is made against the colours of
        // existing tags, so two tags may share a colour.
        Random r = new Random();
        return Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255));
    }
    //endregion ---------------------------------------------------- create tag


    //region ---------------------------------------------------- update tag
    /**
     * WARNING: Must be called in a background thread
     * <p>
     * Sync: Update the tag whose ID is tagId with new name updatedTagName locally and
     * on firestore.
     *
     * @return true if success
     */
    @WorkerThread
    static boolean updateTagSync(@NonNull Values prefs,
                                 @NonNull String tagId,
                                 @NonNull String updatedTagName) {

        Timber.tag("GlobalTagsManager").d("updateTagSync");

        try (Realm realm = Realm.getDefaultInstance()) {
            return updateTagSyncInRealm(prefs, tagId, updatedTagName, realm);
        }
    }

    /**
     * @param prefs           user prefs
     * @param tagId           of the tag you want to rename
     * @param updatedTagName  to rename the tag with
     * @param realm           instance of current thread
     */
    @WorkerThread
    @VisibleForTesting
    static boolean updateTagSyncInRealm(@NonNull Values prefs,
                                        @NonNull String tagId,
                                        @NonNull String updatedTagName,
                                        Realm realm) {

        Timber.tag("GlobalTagsManager").d("updateTagSync");

        // A null result and an object that RealmObject.isValid rejects are both treated as a missing tag
        // and throw.
        final @Nullable @Managed Tag tag = RecordingDataManager.findTagById(realm, tagId);

        if (tag == null || !RealmObject.isValid(tag)) {
            throw new IllegalArgumentException(
                    String.format("Error: Could not find tag with id:%s in db", tagId));
        }
        // The local rename comes first, then the sync by id. If the sync throws, the new name is
        // already stored locally.
        updateTagLocally(updatedTagName, realm, tag);
        FirestoreTagsManager.updateTagToFirestoreIfNeeded(prefs, realm, tag.getId());
        return true;
    }

    /**
     * WARNING: this is a local db operation only.
     */
    @WorkerThread
    static void updateTagLocally(@NonNull String updatedTagName,
                                 Realm realm,
                                 @NonNull final @Managed Tag tagToUpdate) {

        Timber.tag("GlobalTagsManager").d("updateTagSyncLocally");

        realm.beginTransaction();
        tagToUpdate.setName(updatedTagName);
        // Only the name and updated time change; the id, colour and created time are kept.
        tagToUpdate.setUpdated(System.currentTimeMillis());
        realm.commitTransaction();
    }
    //endregion ---------------------------------------------------- update tag


    //region ---------------------------------------------------- remove tag
    /**
     * WARNING: Must be called in a background thread
     * <p>
     * Sync: Remove a tag from the local db and firestore
     */
    @WorkerThread
    public static boolean removeTagSync(@NonNull Values prefs,
                                        final String id) {
        Timber.tag("GlobalTagsManager").d("removeTagSync");
        try (Realm realm = Realm.getDefaultInstance()) {
            return removeTagSyncInRealm(prefs, id, realm);
        }
    }

    /**
     * WARNING: Must be called in a background thread
     * <p>
     * Sync Operation: Remove a tag from the local db and firestore
     */
    @WorkerThread
    @VisibleForTesting
    public static boolean removeTagSyncInRealm(@NonNull Values prefs,
                                               @NonNull final String tagId,
                                               @NonNull Realm realm) {

        Timber.tag("GlobalTagsManager").d("removeTagsSync %s", tagId);

        final @Nullable @Managed Tag tag = RecordingDataManager.copyTagById(realm, tagId);

        // A missing tag throws, so neither the local delete nor the Firestore sync below runs for
        // an unknown id.
        if (tag == null) {
            throw new IllegalArgumentException(
                    String.format("Error: Could not find tag with id:%s in db", tagId));
        }

        //remove from local realm
        removeTagFromRealmLocally(tagId, realm);

        //remove from firestore
        FirestoreTagsManager.removeTagFromFirestoreSyncIfNeeded(prefs, tag);
        return true;
    }

    /**
     * This method exclusively fires when the current device is about to remove the tag from its history
     * its caused by some other device(and not the current one) when it deletes the tag.
     * <p>
     * CAUTION: <b>Removes the tag from the current device only</b>.
     * This is done during tag deletion when some other device initiated the deletion of the tag.
     *
     * @return true if the tag is removed.
     */
    @WorkerThread
    @VisibleForTesting
    public static boolean removeTagSyncFromHistory(@NonNull final String tagId) {
        // A missing tag returns false instead of throwing. Per the log below, on the device that
        // started the delete the tag is already gone when the same delete arrives via history.
        // Nothing is sent to Firestore from here.
        Timber.tag("GlobalTagsManager").d("removeTagLocallySyncViaHistory");
        try (Realm realm = Realm.getDefaultInstance()) {

            final @Nullable @Managed Tag tagToRemove = RecordingDataManager.findTagById(realm, tagId);

            if (tagToRemove == null || !RealmObject.isValid(tagToRemove)) {
                Timber.tag("GlobalTagsManager").i(
                        "Error: Could not find tag with id:%s in db, this might be because this " +
                                "" +
                                "is" +
                                " the device where the tag delete was initiated " +
                                "and the current call is via history", tagId);
                return false;
            }

            Timber.tag("GlobalTagsManager").i("Removing tag with id:%s", tagId);
            //remove from local realm
            removeTagFromRealmLocally(tagId, realm);
            return true;
        }
    }

    /**
     * No existence check is made here. Both callers in this class look the tag up first and stop
     * when it is missing.
     */
    static void removeTagFromRealmLocally(@NonNull String tagId,
                                          @NonNull Realm realm) {

        Timber.tag("GlobalTagsManager").d("removeTagFromRealmLocally");

        realm.beginTransaction();

        RecordingDataManager.queryTagsById(realm, tagId).deleteAllFromRealm();

        realm.commitTransaction();
    }

    /**
     * Returns true if the realm contains any tag with the given name, ignoring case.
     */
    public static boolean hasTagWithSameName(@NonNull final String tagName, Realm realm) {

        Timber.tag("GlobalTagsManager").i("checkTagWithSameNameExist");

        // The match is on the whole name, ignoring case, so "Work" and "WORK" clash, and an empty
        // realm gives false. createNewTag does not call this, so callers must check for duplicates
        // before creating.
        return realm.where(Tag.class).equalTo("name", tagName, Case.INSENSITIVE)
               .findAll().size() > 0;
    }
    //endregion ---------------------------------------------------- remove tag


    //endregion ------------------------------------------------------- local db only operations
}
