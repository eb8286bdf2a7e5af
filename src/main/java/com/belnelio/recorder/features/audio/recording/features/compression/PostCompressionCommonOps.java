package com.belnelio.recorder.features.audio.recording.features.compression;

import android.app.Service;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.CloudUploadNetworkChecker;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.recording.DuringRecordingDataManager;
import com.belnelio.recorder.features.audio.recording.features.compression.utils.CompressionAccuracyChecker;
import com.belnelio.recorder.features.images.ImageExtractor;
import com.belnelio.recorder.features.upload.transactional.TransactionalUpload;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

// This class contains the common post compression operations
public class PostCompressionCommonOps {
    /**
     * Runs after compression with the new file path. It opens a Realm for the whole update and
     * returns without any change on a null or empty path. uploadRightAway false never triggers an
     * immediate upload.
     */
    @WorkerThread
    public static void performPostCompressionOps(@NonNull Service service, @NonNull String id, @NonNull String outputPath, boolean uploadRightAway) {
        Timber.tag("PostCompressionCommonO").d("postCompressionOps");

        // Check the output path
        if (outputPath == null || outputPath.equals("") || TextUtils.isEmpty(outputPath)) {
            Timber.tag("PostCompressionCommonO").e("Error the output path returned is null or empty");
            return;
        }

        // Finally do post compression updates on db and mainly to firestore
        // Updates to firestore asynchronously, but still using realm instance. So get it
        try (Realm realm = Realm.getDefaultInstance()) {
            performPostCompressionOpsNonNull(service, id, outputPath, realm, uploadRightAway);
        }
    }

    /**
     * Order matters. The old path is read and deleted before updateRealmAndPushIfNeeded overwrites
     * it with outputPath. Swapping the two steps would delete the new file.
     */
    @WorkerThread
    static void performPostCompressionOpsNonNull(@NonNull Service service, @NonNull String id,
                                                 @NonNull String outputPath, @NonNull Realm realm, boolean uploadRightAway) {
        Timber.tag("PostCompressionCommonO").d("postCompressionOps_nonNullOutputPath");
        // Find the recording
        Recording recording = RecordingDataManager.findRecordingById(realm, id);

        // Delete the older wav file
        deleteOlderWavFile(recording);

        // Update realm and push to firestore if needed
        updateRealmAndPushIfNeeded(service, id, outputPath, realm, recording, "audio/mpeg");

        // Upload right away if needed
        // Get the values
        final Values values = RecorderApplication.getValues(service);
        // Upload needs all four conditions. uploadRightAway is tested last, so the preference and
        // network checks still run when the caller passed false.
        if (CloudPreferences.isCloudEnabled(values)
                && CloudPreferences.shouldUploadRightAway(values)
                && CloudUploadNetworkChecker.isThisTheRightNetworkToUpload(service)
                && uploadRightAway) {
            TransactionalUpload.uploadRecordingWithEverything(service, id);
        } else {
            Timber.tag("PostCompressionCommonO").i("Not uploading right away, could be either because the upload right away preference is disabled or because the type of network is not correct");
        }
    }

    /**
     * Update realm, add the images taken meanwhile and push the updates to firestore if needed
     */
    @WorkerThread
    public static void updateRealmAndPushIfNeeded(@NonNull Context context, @NonNull String id,
                                                  @NonNull String outputPath, @NonNull Realm realm, Recording recording, @NonNull String mimeType) {
        Timber.tag("PostCompressionCommonO").d("updateRealmAndPushToFirestoreIfNeeded");

        // Update with the new file name
        updateLocalDbPostCompressionCompletion(outputPath, realm, recording, mimeType, context);

        // Images are matched to the window from created to created plus duration. For example,
        // created 1000 and duration 5000 give 1000 to 6000.
        addImagesTakenInTheMiddle(context, id);

        // Push updates to firestore if needed
        pushUpdatesToFirestoreIfNeeded(context, id, realm);
    }

    private static void addImagesTakenInTheMiddle(@NonNull Context context, @NonNull String id) {
        Timber.tag("PostCompressionCommonO").d("addImagesTakenInTheMiddle");
        Recording recording = RecordingDataManager.loadRecordingById(id);
        ImageExtractor.extractImagesAndAddToRecordingIfNeeded(context, id, recording.getCreated(),
                recording.getCreated() + recording.getDuration());
    }

    /**
     * Every setter below runs between the two realm calls at the start and end of this method.
     */
    static void updateLocalDbPostCompressionCompletion(@NonNull String outputPath, @NonNull Realm realm,
                                                       @NonNull @Managed Recording recording, @NonNull String mimeType, @NonNull Context context) {
        Timber.tag("PostCompressionCommonO").d("updateLocalDBPostCompressionCompletion");
        realm.beginTransaction();

        // 1. Update the total duration of the recording
        updateDuration(RecorderApplication.getComponent(context).getMediaMetadataRetriever().get(), outputPath, recording);

        // 2. Update local file path in the upload metadata
        updateUploadMetadata(recording, outputPath);

        // 3. Update local file path in the download metadata
        updateDownloadMetadata(recording, outputPath);

        // 4. Update the size of the final file
        updateSize(recording, outputPath);

        // 5. Update the mime type field
        updateMimeType(recording, mimeType);

        // 6. Update the recording updated time
        updateUpdatedTime(recording);

        // 7. Update the isRecordingComplete = true
        updateRecordingComplete(recording);

        // 8. Update legacy fields
        updateLegacyParams(recording);

        // 9. Update m4a encoding flags
        updateEncodingFlags(recording);

        // Get the location when it is available
        DuringRecordingDataManager.setRecordingLocationWhenAvailable(context, recording);

        realm.commitTransaction();
    }

    /**
     * Sets both the local and the server m4a flags to true. The server flag is also put into the
     * Firestore changes.
     */
    static void updateEncodingFlags(@NonNull @Managed Recording recording) {
        Timber.tag("PostCompressionCommonO").d("updateLegacyParams");

        // Update the m4a encoding fixed flag
        recording.setM4aEncodingFixed(true);

        // Also update the m4a encoding fixed server flag
        recording.setM4aEncodingFixedServer(true);
    }

    static void updateLegacyParams(@NonNull @Managed Recording recording) {
        Timber.tag("PostCompressionCommonO").d("updateLegacyParams");

        // Set the legacy http and resourcestatus fields
        recording.getLegacy().setHttp("yes");
        recording.getLegacy().setResourcestatus("insert");
    }

    static void updateDuration(@NonNull MediaMetadataRetriever mediaMetadataRetriever, @NonNull String outputPath, @NonNull @Managed Recording recording) {
        Timber.tag("PostCompressionCommonO").d("updateDuration");

        // Update the total duration of the recording
        int durationOfTheRecording = CompressionAccuracyChecker.getMediaLength(mediaMetadataRetriever, outputPath);

        // Only set the duration when it is not -1
        if (durationOfTheRecording != -1) {
            Timber.tag("PostCompressionCommonO").i("setting duration to :%d", durationOfTheRecording);
            recording.setDuration(durationOfTheRecording);
        } else {
            Timber.tag("PostCompressionCommonO").i("not setting duration");
        }
    }

    /**
     * A null upload metadata skips deletion. The path read here must still be the old file's.
     */
    static void deleteOlderWavFile(@NonNull @Managed Recording recording) {
        Timber.tag("PostCompressionCommonO").d("deleteTheOlderWavFile");

        // Delete the older wav file. Before it is changed
        if (recording.getUploadMetadata() != null) {
            String filePath = recording.getUploadMetadata().getLocalFilePath();
            Timber.tag("PostCompressionCommonO").i("deleting the older file:%s", filePath);

            boolean result = FileUtils.deleteFile(filePath);
            Timber.tag("PostCompressionCommonO").i("Result:%b", result);
        } else {
            Timber.tag("PostCompressionCommonO").i("Could not delete the old file becau");
        }
    }

    static void updateRecordingComplete(@NonNull @Managed Recording recording) {
        Timber.tag("PostCompressionCommonO").d("updateRecordingComplete");

        // Update the recording complete field in the database
        recording.setIsRecordingComplete(true);
    }

    static void updateUploadMetadata(@NonNull @Managed Recording recording,
                                     @NonNull String outputPath) {
        Timber.tag("PostCompressionCommonO").d("updateTheUploadMetadata");

        // Also update the upload metadata
        if (recording.getUploadMetadata() != null) {
            recording.getUploadMetadata().setLocalFilePath(outputPath);
            recording.getUploadMetadata().setUploadStatus(0);
        } else {
            Timber.tag("PostCompressionCommonO").i("No upload metadata to update");
        }
    }

    static void updateDownloadMetadata(@NonNull @Managed Recording recording, @NonNull String outputPath) {
        Timber.tag("PostCompressionCommonO").d("updateTheDownloadMetadata");

        // Also update the download metadata
        recording.getDownloadMetadata().setDownloadPath(outputPath);
        recording.getDownloadMetadata().setDownloaded(true);
    }

    static void updateSize(@NonNull @Managed Recording recording, @NonNull String outputPath) {
        Timber.tag("PostCompressionCommonO").d("updateSize");

        // Get the size of the recording and update the download and recording metadata objects
        long fileSize = FileUtils.getFileSize(outputPath);
        // A size of 0 leaves both size fields unchanged and only logs.
        if (fileSize != 0) {
            recording.setSize(fileSize);
            recording.getDownloadMetadata().setDownloadedBytes(fileSize);
        } else {
            Timber.tag("PostCompressionCommonO").d("Warning: the file size is 0!");
        }
    }

    /**
     * Update the updated time and updatedRecording time for the recording
     */
    static void updateUpdatedTime(@NonNull @Managed Recording recording){
        Timber.tag("PostCompressionCommonO").d("updateUpdatedTime");

        // A single clock read keeps updated and updatedRecording equal.
        long currentTimeMillis = System.currentTimeMillis();
        recording.setUpdated(currentTimeMillis);
        recording.setUpdatedRecording(currentTimeMillis);
    }

    /**
     * Update the mime type
     */
    static void updateMimeType(@NonNull @Managed Recording recording, @NonNull String mimeType) {
        Timber.tag("PostCompressionCommonO").d("updateMimeType");

        // Set the real mime type of the final file
        recording.setMimeType(mimeType);
    }

    @WorkerThread
    static void pushUpdatesToFirestoreIfNeeded(@NonNull Context context, @NonNull String id, @NonNull Realm realm) {
        Timber.tag("PostCompressionCommonO").d("pushUpdatesToFirestoreIfNeeded");

        // Get the values
        final Values values = RecorderApplication.getValues(context);
        // Update to firestore if needed
        Recording recording = RecordingDataManager.copyRecordingById(realm, id);
        if (CloudPreferences.isCloudEnabled(values)) {
            checkRecordingAndUpdateToFirestore(values, recording);
        } else {
            Timber.tag("PostCompressionCommonO").i("Cloud is not enabled, not updating to firestore");
        }
    }

    static void checkRecordingAndUpdateToFirestore(@NonNull Values values, @NonNull @UnManaged Recording recording) {
        Timber.tag("PostCompressionCommonO").d("checkRecordingAndUpdateToFirestore");

        // Only the fields put below are sent. They mirror the local writes for duration, size,
        // mime type, times, completion and the server flag.
        boolean shouldUpdate = RecordingDataManager.shouldSyncRecording(values, recording);
        if (shouldUpdate) {
            Timber.tag("PostCompressionCommonO").i("should update to firestore, updating");
            // Update these to firestore
            HashMap<String, Object> changes = new HashMap<>();
            recording.mapOperations().putDuration(changes);
            recording.mapOperations().putSize(changes);
            recording.mapOperations().putMimeType(changes);
            recording.mapOperations().putUpdated(changes);
            recording.mapOperations().putUpdatedRecording(changes);
            recording.mapOperations().putIsRecordingComplete(changes);

            // If the recording has a location then add the latitude, longitude,
            // address and the locality information as well.
            putLocationFields(recording, changes);

            // This changes the flag m4aEncodingFixedServer to true
            recording.mapOperations().putM4aEncodingFixedServer(changes);

            // Errors from starting the async update are reported and swallowed. The local changes
            // already written stay as they are.
            try {
                RecordingDataManager.updateRecordingToFirestoreAsync(recording.getId(), changes);
            } catch (Exception e) {
                ExceptionUtils.reportException(e);
            }
        } else {
            Timber.tag("PostCompressionCommonO").i("should not update to firestore, NOT UPDATING");
        }
    }

    /**
     * Push the latitude and longitude to firestore if either of them is not 0.0,
     * along with the locality and address when they are non-null
     */
    static void putLocationFields(@NonNull @UnManaged Recording recording, @NonNull Map<String, Object> changes) {
        // Latitude and longitude both at exactly 0.0 count as no location, so no location field is
        // sent.
        if (recording.getLatitude() != 0.0 || recording.getLongitude() != 0.0) {
            // Put the longitude and latitude
            recording.mapOperations().putLongitude(changes);
            recording.mapOperations().putLatitude(changes);

            // Put the locality and address
            if (recording.getLocality() != null) recording.mapOperations().putLocality(changes);
            if (recording.getAddress() != null) recording.mapOperations().putAddress(changes);
        }
    }
}
