package com.belnelio.recorder.data;

import android.support.annotation.NonNull;

import com.belnelio.recorder.data.images.FirestoreImageManager;
import com.belnelio.recorder.data.images.FirestoreThumbnailManager;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.upload.Uploadable;

import io.realm.Realm;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Writes upload results back into the recording, image and thumbnail documents in Firestore.
 */
public class PostUploadFirestoreManager {

    /**
     * Update recording in Firestore after uploading audio.
     * Use uploadableId to grab the recording from realm.
     * Use bucket name, audio file path on bucket, url and update info from
     * the recording realm object and update the same
     * in the recording document for this recording in Firestore.
     * @param uploadable The uploadable object
     * @param realm The realm instance
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public static void updateRecordingInFirestorePostAudioUpload(@NonNull Uploadable uploadable,
            @NonNull Realm realm)
            throws ExecutionException, InterruptedException {
        Timber.tag(TAG).d("updateRecordingInFirestorePostAudioUpload id:%s",
                uploadable.getUploadableId());

        // The recording is looked up by the uploadable's id, and the same id names the Firestore
        // document below. Uploadable id and recording id must therefore be the same value.
        Recording recording = RecordingDataManager.copyRecordingById(
                realm, uploadable.getUploadableId());

        // The base map is built first and the put calls below add to it, so they must come after
        // this line.
        Map<String, Object> updatedRecordingMap = RecordingDataManager.buildRecordingUpdateMap(recording);

        // Bucket name, path on bucket, url and the update info all come from the recording as
        // stored in realm after the upload.
        recording.mapOperations().putBucketName(updatedRecordingMap);
        recording.mapOperations().putAudioFilePathOnBucket(updatedRecordingMap);
        recording.mapOperations().putUrl(updatedRecordingMap);
        recording.mapOperations().putUpdated(updatedRecordingMap);
        recording.mapOperations().putUpdatedRecording(updatedRecordingMap);
        // This path uses the async update, unlike the image path, which calls
        // updateRecordingToFirestore.
        RecordingDataManager.updateRecordingToFirestoreAsync(uploadable.getUploadableId(),
                updatedRecordingMap);
    }

    /**
     * Given details of the image upload info. Update the same in the Firestore
     * after an image is uploaded.
     * @param thumbnail Is it a thumbnail file
     * @param recordingId Recording Id of the image
     * @param imageId Image Id
     * @param recordingMap The field key value map for recording
     * @param imageMap Field key value map for the image
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public static void updateFirestorePostImageUpload(boolean thumbnail,
                                                                  @NonNull String recordingId,
                                                                  @NonNull String imageId,
                                                                  Map<String, Object> recordingMap,
                                                                  Map<String, Object> imageMap)
            throws ExecutionException, InterruptedException {
        Timber.tag(TAG).d("updateFirestorePostImageUpload thumbnail:%b, " +
                        "recordingId:%s, imageId:%s",
                thumbnail, recordingId, imageId);

        // A thumbnail goes to the thumbnail collection, any other image to the image collection
        // under imageId. imageId is only passed on the image branch.
        if (thumbnail) {
            FirestoreThumbnailManager.updateThumbnailCollectionInFirestore(
                    recordingId, imageMap);
        } else {
            FirestoreImageManager.updateImageInImageCollectionToFirestore(
                    recordingId, imageId, imageMap);
        }
        // Runs after the image or thumbnail write. If that write throws, the recording document is
        // not updated.
        RecordingDataManager.updateRecordingToFirestore(recordingId, recordingMap);
    }

    private static final String TAG = "PostUploadFirestoreMan";
}
