/*
 * Mirrors tag data to Firestore: the tag map held in each recording document, and each tag's own
 * document under users/<uid>/tags. A recording's tags are stored under the tags field as a map
 * from tag id to true, optionally with updated and updatedRecording set to the recording's update
 * time, and they are read back into Realm tags by id. Tag add, update and remove run only when
 * cloud is enabled, mostly on a new thread with errors only reported. Add and remove write a
 * history item first. The Sync methods block on Tasks.await and need a worker thread.
 */
package com.belnelio.recorder.data.tags;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.history.HistoryItem;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.tag.Tag;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class FirestoreTagsManager
{
  private static final String TAG = "FirestoreTagsManager";
  private static final String KEY_TAGS = "tags";
  private static final String KEY_UPDATED = "updated";
  private static final String KEY_UPDATED_RECORDING = "updatedRecording";
  private static final String KEY_USERS = "users";

  /**
   * Skips the cloud when shouldSyncRecording is false for recording. The push itself uses aId, so
   * recording and aId must refer to the same recording.
   */
  @WorkerThread
  static void updateAllTagsForRecordingIdInTheCloudIfNeeded(
    @NonNull Values aValues, final @NonNull @UnManaged Recording recording,
    @NonNull  String aId,
    boolean    aUpdateTime)
  {
    Timber.tag(TAG).d("updateAllTagsForRecordingIdInTheCloudIfNeeded");
    if(RecordingDataManager.shouldSyncRecording(aValues, recording))
    {
      updateAllTagsForRecordingIdInTheCloud(aId, aUpdateTime);
    }
  }

  @WorkerThread
  static void updateAllTagsForRecordingIdInTheCloud(final @NonNull String aId,
                                                                  final boolean aUpdateTime)
  {
    Timber.tag(TAG).d("updateAllTagsForRecordingIdInTheCloud");
    // Runs detached on a new thread. The recording is re-read from Realm there, so the tags pushed
    // are those stored when the thread runs, not at call time.
    Completable.fromAction(() ->
                             updateAllTagsInBackground(aId, aUpdateTime))
             .subscribeOn(Schedulers.newThread())
             .observeOn(AndroidSchedulers.mainThread())
                             .subscribe(
                                  () -> onUpdateAllTagsSuccess(),
                                  throwable -> handleUpdateAllTagsError(throwable));
  }

  private static void updateAllTagsInBackground(final @NonNull String aId, final boolean aUpdateTime) throws Exception
  {
    updateAllTagsForRecordingIdInRealm(aId, aUpdateTime);
  }

  private static void onUpdateAllTagsSuccess() throws Exception
  {
  }

  private static void handleUpdateAllTagsError(final Throwable throwable) throws Exception
  {
    ExceptionUtils.reportException(throwable);
  }

  /**
   * Opens and closes its own Realm, because Realm instances are confined to their thread and the
   * caller's instance cannot be used on the new thread.
   */
  public static void updateAllTagsForRecordingIdInRealm(final @NonNull String aId,
                                                        final boolean aUpdateTime)
         throws ExecutionException, InterruptedException
  {
    try(Realm realm = Realm.getDefaultInstance())
    {
      updateAllTagsForRecordingIdInTheCloudSync(aId, aUpdateTime, realm);
    }
  }

  @WorkerThread
  public static void updateAllTagsForRecordingIdInTheCloudSync(final @NonNull String aId,
                                                         final boolean aUpdateTime,
                                                         final @NonNull Realm aRealm)
          throws ExecutionException, InterruptedException
  {
    Timber.tag(TAG).d("updateAllTagsForRecordingIdInTheCloudSync");
    // Example: a recording tagged a and b with aUpdateTime true gives {tags: {a: true, b: true},
    // updated: t, updatedRecording: t}, where t is recording.getUpdated(). With aUpdateTime false
    // it gives only the tags entry.
    final Recording recording = RecordingDataManager.copyRecordingById(aRealm, aId);
    Map<String, Boolean> tagMap = getTagMapFromRecording(recording);
    Map<String, Object> objectMap;
    if (aUpdateTime)
    {
      objectMap = getTagMapWithUpdateTime(tagMap, recording.getUpdated());
    }
    else
    {
      objectMap = getTagMapWithoutUpdateTime(tagMap);
    }
    pushTagAndOptionalUpdateTimeToFirestore(aId, objectMap);
  }

  /**
   * Firestore update fails when the document does not exist. It replaces the whole tags field, so
   * tags removed locally also disappear from the cloud.
   */
  @WorkerThread
  static void pushTagAndOptionalUpdateTimeToFirestore(final @NonNull String aId,
                                                             final @NonNull Map<String, Object> aTagMapWithUpdateTime1)
          throws ExecutionException, InterruptedException
  {
    Timber.tag(TAG).d("pushTagAndOptionalUpdateTimeToFirestore");
    Tasks.await(FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId())
                                .document(aId).update(aTagMapWithUpdateTime1));
  }

  static Map<String, Object> getTagMapWithUpdateTime(@NonNull Map<String, Boolean> aTagMap, long aUpdateTime)
  {
    Timber.tag(TAG).d("getTagMapInFirestoreObjectMap");
    Map<String, Object> objectMap = new HashMap<>();
    objectMap.put(KEY_TAGS, aTagMap);
    objectMap.put(KEY_UPDATED, aUpdateTime);
    objectMap.put(KEY_UPDATED_RECORDING, aUpdateTime);
    return objectMap;
  }

  static Map<String, Object> getTagMapWithoutUpdateTime(@NonNull Map<String, Boolean> aTagMap)
  {
    Timber.tag(TAG).d("getTagMapInFirestoreObjectMap");
    Map<String, Object> objectMap = new HashMap<>();
    objectMap.put(KEY_TAGS, aTagMap);
    return objectMap;
  }

  /**
   * Returns an empty map, never null, when the tags field is missing or is not a map. Keys are
   * taken as tag ids and the values are not checked.
   */
  @NonNull
  static Map<String,Boolean> getTagMapFromDocumentSnapshot(@NonNull DocumentSnapshot aDocumentSnapshot)
  {
    Timber.tag(TAG).d("getTagMapFromDocumentSnapshot");
    Object objectFromDocument = aDocumentSnapshot.get(KEY_TAGS);
    if(objectFromDocument!=null && objectFromDocument instanceof Map)
    {
      try
      {
        return (Map)objectFromDocument;
      }
      catch (Exception ex)
      {
        ExceptionUtils.reportException(ex);
      }
    }
    return new HashMap<>();
  }

  /**
   * Ids from the document are looked up in aRealm, never created. Ids for which findTagById
   * returns null, or that fail the RealmObject.isValid check, are dropped. The list holds objects owned
   * by aRealm.
   */
  @NonNull
  @WorkerThread
  public static RealmList<Tag> getTagsFromDocumentSnapshot(
                                          @NonNull DocumentSnapshot aDocumentSnapshot,
                                          @NonNull Realm aRealm)
  {
    Timber.tag(TAG).d("getTagsFromDocumentSnapshot");
    RealmList<Tag> tags = new RealmList<>();
    Map<String, Boolean> tagMap = getTagMapFromDocumentSnapshot(aDocumentSnapshot);
    if (tagMap != null)
    {
      for (final String tagId : tagMap.keySet())
      {
        Tag tag = RecordingDataManager.findTagById(aRealm, tagId);
        if (tag != null && RealmObject.isValid(tag))
        {
          tags.add(tag);
        }
      }
    }
    return tags;
  }

  /**
   * Every tag id maps to true, so a duplicate tag in the list gives one key. A null recording
   * gives an empty map.
   */
  @SuppressWarnings("ConstantConditions")
  public static Map<String, Boolean> getTagMapFromRecording(final @NonNull @UnManaged Recording
                                                                   aRecording)
  {
    Timber.tag(TAG).d("getTagMapFromRecording");
    Map<String,Boolean> tagMap = new HashMap<>();
    if (aRecording != null)
    {
      for (Tag tag: aRecording.getTags())
      {
        tagMap.put(tag.getId(), true);
      }
    }
    return tagMap;
  }

  /**
   * When cloud is disabled nothing is sent, not even a history item. With aRunInBackground false,
   * the history write and the tag write block the calling thread.
   */
  @WorkerThread
  public static void addNewTagToFirestoreIfNeeded(@NonNull Values aValues, Realm aRealm, String aId, boolean aRunInBackground) {
    Timber.tag(TAG).d("addNewTagToFirestoreIfNeeded");
    if (CloudPreferences.isCloudEnabled(aValues))
    {
      addTagToFireStore(RecordingDataManager.copyTagById(aRealm, aId), aRunInBackground);
    }
  }

  @WorkerThread
  static void updateTagToFirestoreIfNeeded(@NonNull Values aValues, Realm aRealm, String aId) {
    Timber.tag(TAG).d("updateTagToFirestoreIfNeeded");
    if (CloudPreferences.isCloudEnabled(aValues)) {
      updateTagToFireStore(RecordingDataManager.copyTagById(aRealm, aId));
    }
  }

  /**
   * Returns at once; the history write and the delete happen later on a new thread.
   */
  @WorkerThread
  static void removeTagFromFirestoreSyncIfNeeded(@NonNull Values aValues,
                                                 final @NonNull @UnManaged Tag aTag) {
    Timber.tag(TAG).d("removeTagFromFirestoreSync");
    if (CloudPreferences.isCloudEnabled(aValues))
    {
      removeTagFromFirestore(aTag);
    }
  }

  static void removeTagFromFirestore(@NonNull final @UnManaged Tag aTag) {
    Timber.tag(TAG).d("removeTagFromFirestore");
    Completable.fromAction(() ->
            removeTagInBackground(aTag))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    () -> onRemoveTagSuccess(),
                    throwable -> handleRemoveTagError(throwable));
  }

  private static void removeTagInBackground(final @NonNull @UnManaged Tag aTag) throws Exception {
    removeTagFromHistoryAndFirestoreSync(aTag);
  }

  private static void onRemoveTagSuccess() throws Exception {

  }

  private static void handleRemoveTagError(final Throwable throwable) throws Exception {
    ExceptionUtils.reportException(throwable);
  }

  /**
   * The history item is written first. If that write throws, the tag document is not deleted.
   */
  @WorkerThread
  static void removeTagFromHistoryAndFirestoreSync(final @NonNull @UnManaged Tag aTag)
          throws ExecutionException, InterruptedException {
    Timber.tag(TAG).d("removeTagFromHistoryAndFirestoreSync");
    insertHistoryItemForTagDelete(aTag);
    removeTagFromFirestoreSyncById(aTag.getId());
  }

  @WorkerThread
  static boolean insertHistoryItemForTagDelete(final @NonNull @UnManaged Tag aTag)
          throws ExecutionException, InterruptedException {
    Timber.tag(TAG).d("insertHistoryItemForTagDelete");
    CollectionReference historyCollectionReference =
            FirestoreManager.getHistoryCollection(FirebaseFirestore.getInstance());
    HistoryItem historyItem = HistoryItem.HistoryItemFactory.getHistoryItemForDeletingATag(aTag);
    Tasks.await(historyCollectionReference.document(historyItem.getId()).set(historyItem));
    return true;
  }

  @WorkerThread
  static void removeTagFromFirestoreSyncById(final @NonNull String aId)
          throws ExecutionException, InterruptedException {
    Timber.tag(TAG).d("removeTagFromFirestoreSync");
    Tasks.await(getTagDocumentReference(FirebaseFirestore.getInstance(),
            aId).delete());
  }

  @WorkerThread
  static void addTagToFireStore(final @NonNull @UnManaged Tag aTag, boolean aRunInBackground) {
    Timber.tag(TAG).d("addTagToFireStore");

    Completable completable = Completable.fromAction(() ->
            addTagInBackground(aTag));
    // Without subscribeOn, the Completable runs inside subscribe on the calling thread, so both
    // blocking Firestore writes and the callbacks run there. Errors are still reported rather than
    // thrown.
    if (aRunInBackground) {
      completable = completable.subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread());
    }
    completable.subscribe(
            () -> onAddTagSuccess(),
            throwable -> handleAddTagError(throwable));
  }

  private static void addTagInBackground(final @NonNull @UnManaged Tag aTag) throws Exception {
    addTagToHistoryAndFireStoreSync(aTag);
  }

  private static void onAddTagSuccess() throws Exception {
  }

  private static void handleAddTagError(final Throwable throwable) throws Exception {
    ExceptionUtils.reportException(throwable);
  }

  /**
   * The history item is written before the tag. A failed history write stops the method before the
   * tag document is set.
   */
  static void addTagToHistoryAndFireStoreSync(final @NonNull @UnManaged Tag aTag)
          throws ExecutionException, InterruptedException {
    Timber.tag(TAG).d("addTagToHistoryAndFireStoreSync");
    insertHistoryItemForTagAdd(aTag);
    addTagToFireStoreSync(aTag);
  }

  @WorkerThread
  static void addTagToFireStoreSync(final @NonNull @UnManaged Tag aTag)
          throws ExecutionException, InterruptedException {
    Timber.tag(TAG).d("addTagToFireStoreSync");
    // set writes the whole Tag object under its id and replaces any existing document; the fields
    // written are those Firestore maps from the Tag class.
    Tasks.await(getTagCollectionReference(FirebaseFirestore.getInstance())
            .document(aTag.getId()).set(aTag));
  }

  @WorkerThread
  static boolean insertHistoryItemForTagAdd(final @NonNull @UnManaged Tag aTag)
          throws ExecutionException, InterruptedException {
    Timber.tag(TAG).d("insertHistoryItemForRecordingAdd");
    CollectionReference historyCollectionReference =
            FirestoreManager.getHistoryCollection(FirebaseFirestore.getInstance());
    HistoryItem historyItem = HistoryItem.HistoryItemFactory.getHistoryItemForAddingATag(aTag);
    Tasks.await(historyCollectionReference.document(historyItem.getId()).set(historyItem));
    return true;
  }

  @WorkerThread
  static void updateTagToFireStore(final @NonNull @UnManaged Tag aTag) {
    Timber.tag(TAG).d("updateTagToFireStore");
    Completable.fromAction(() ->
            updateTagInBackground(aTag))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    () -> onUpdateTagSuccess(),
                    throwable -> handleUpdateTagError(throwable));
  }

  private static void updateTagInBackground(final @NonNull @UnManaged Tag aTag) throws Exception {
    updateTagToFireStoreSync(aTag);
  }

  private static void onUpdateTagSuccess() throws Exception {

  }

  private static void handleUpdateTagError(final Throwable throwable) throws Exception {
    ExceptionUtils.reportException(throwable);
  }

  /**
   * Builds a partial map from the tag's name, color and updated values. Firestore update leaves
   * other fields untouched and fails if the tag document does not exist.
   */
  @WorkerThread
  static void updateTagToFireStoreSync(final @NonNull @UnManaged Tag aTag)
          throws ExecutionException, InterruptedException {
    Timber.tag(TAG).d("updateTagToFireStoreSync");
    Map<String, Object> tagMap = new HashMap<>();
    aTag.mapOperations().putName(tagMap);
    aTag.mapOperations().putColor(tagMap);
    aTag.mapOperations().putUpdated(tagMap);
    Tasks.await(getTagDocumentReference(FirebaseFirestore.getInstance(),
            aTag.getId()).update(tagMap));
  }

  /**
   * The user id is read on each call, so the reference follows whichever user is current at that
   * moment.
   */
  public static CollectionReference getTagCollectionReference(FirebaseFirestore aFirestore)
  {
    Timber.tag(TAG).d("getPathToBaseTagCollection uid:%s", FirestoreManager.getCurrentUserId());
    return aFirestore.collection(KEY_USERS).document(FirestoreManager.getCurrentUserId()).collection(KEY_TAGS);
  }

  /**
   * Builds the same users/<uid>/tags path as getTagCollectionReference independently, so the two
   * must be changed together.
   */
  public static DocumentReference getTagDocumentReference(@NonNull FirebaseFirestore aFirestore,
                                                             @NonNull String aId)
  {
    Timber.tag(TAG).d("getPathToTagInTheTagCollection");
    return aFirestore.collection(KEY_USERS).document(FirestoreManager.getCurrentUserId()).collection(KEY_TAGS).document(aId);
  }
}
