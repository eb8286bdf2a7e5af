package com.belnelio.recorder.features.upload.transactional;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.upload.CommonUpload;
import com.belnelio.recorder.features.upload.UDNotificationInterface;
import com.belnelio.recorder.features.upload.periodic.PeriodicUploadHunter;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.upload.Uploadable;
import com.belnelio.values.Values;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Static helpers behind TransactionalUploadIntentService: the handle* methods collect uploadables
 * and pass them to CommonUpload in a single Realm session, and the public methods start that
 * service.
 */
public class TransactionalUpload {

    /**
     * Handles the execution of uploading all pending uploadables found by the periodic upload
     * hunter
     *
     * @param udi upload download notification interface
     */
    static void handleAllRecordingsUpload(@NonNull Values values,
            @NonNull UDNotificationInterface udi) {
        Timber.tag("TransactionalUpload").d("handleSingleRecordingWithEverythingUpload");

        List<Uploadable> uploadables = PeriodicUploadHunter.getRankedListOfUploadables();

        uploadAllItems(uploadables, values, udi);
    }

    /**
     * Handles the execution of uploading a recording when everything needs to be uploaded
     *
     * @param id  the recording id
     * @param udi upload download notification interface
     */
    static void handleSingleRecordingUpload(@NonNull String id,
            @NonNull Values values,
            @NonNull UDNotificationInterface udi) {
        Timber.tag("TransactionalUpload").d("handleSingleRecordingWithEverythingUpload");

        List<Uploadable> uploadableList = getAllUploadablesFromRecordingId(id);

        uploadAllItems(uploadableList, values, udi);
    }

    /**
     * Handles the execution of uploading a list of recordings when everything needs to be uploaded
     *
     * @param ids the recording ids
     * @param udi upload download notification interface
     */
    static void handleMultipleRecordingsUpload(@NonNull ArrayList<String> ids,
            @NonNull Values values,
            @NonNull UDNotificationInterface udi) {
        Timber.tag("TransactionalUpload")
                .d("handleMultipleRecordingsWithEverythingUpload");

        List<Uploadable> uploadables = getAllUploadablesFromRecordings(ids);

        uploadAllItems(uploadables, values, udi);
    }

    static void uploadAllItems(@NonNull List<Uploadable> uploadables,
            @NonNull Values values,
            @NonNull UDNotificationInterface udi) {
        Timber.tag("TransactionalUpload").d("uploadAllItems");

        // The Realm instance lives only for the CommonUpload call and is closed in finally even if
        // the upload throws. An empty list still opens and closes it.
        Realm realm = Realm.getDefaultInstance();
        try {
            CommonUpload.uploadAllItemsInRealm(uploadables, realm, values, udi, udi.getContext());
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }


    /**
     * Get a complete list of uploadables that can be uploaded together
     * <p>
     * This function doesn't support an Image
     *
     * @param id Recording id
     * @return Uploadables
     */
    @NonNull
    static List<Uploadable> getAllUploadablesFromRecordingId(@NonNull String id) {
        Timber.tag("TransactionalUpload")
                .d("getAllUploadablesFromRecordingId id:%s", id);

        List<Uploadable> uploadables = new ArrayList<>();

        addAllRelevantUploadablesFromRecording(id, uploadables);

        return uploadables;
    }

    /**
     * Get a complete list of uploadables that can be uploaded together
     * <p>
     * This function doesn't support an Image
     *
     * @param ids Recording ids
     * @return Uploadables
     */
    @NonNull
    static List<Uploadable> getAllUploadablesFromRecordings(@NonNull List<String> ids) {
        Timber.tag("TransactionalUpload")
                .d("getAllUploadablesFromMutlipleRecordings");

        List<Uploadable> uploadables = new ArrayList<>();

        // Ids are processed in order and appended to one shared list, so a repeated id adds its
        // qualifying items twice.
        for (String id : ids) {
            addAllRelevantUploadablesFromRecording(id, uploadables);
        }
        return uploadables;
    }

    /**
     * This fetches the recording from the database using the id, and then filters out all items we
     * need to upload.
     */
    static void addAllRelevantUploadablesFromRecording(@NonNull String id,
            @NonNull List<Uploadable> uploadables) {
        Timber.tag("TransactionalUpload")
                .d("addAllRelevantUploadablesFromRecordingToListOfUploadables id:%s", id);

        // Get the recording and add it
        Recording recording = RecordingDataManager.loadRecordingById(id);

        // Nothing from a recording is collected unless its insertedToCloud flag is 1. After that,
        // each item is filtered on its own by shouldUploadAnUploadable, so a recording that is
        // already uploaded can still contribute pending images. The recording always precedes its
        // thumbnail and images in the list.
        if (recording != null && recording.getInsertedToCloud() == 1) {
            if (shouldUploadAnUploadable(recording)) {
                uploadables.add(recording);
            }

            // Get the thumbnail image and add it
            if (recording.getThumbnail() != null && shouldUploadAnUploadable(
                    recording.getThumbnail())) {
                uploadables.add(recording.getThumbnail());
            }

            // Add the images
            if (recording.getImages() != null && recording.getImages().size() > 0) {
                for (Image image : recording.getImages()) {
                    if (shouldUploadAnUploadable(image)) {
                        uploadables.add(image);
                    }
                }
            }
        }
    }

    /**
     * Handles the execution of uploading an image
     *
     * @param id  the image id
     * @param udi upload download notification interface
     */
    static void handleSingleImageUpload(@NonNull String id,
            @NonNull Values values,
            @NonNull UDNotificationInterface udi) {
        Timber.tag("TransactionalUpload")
                .d("handleSingleImageUpload id:%s", id);

        List<Uploadable> uploadables = getSingleImageUploadablesFromImageId(id);

        uploadAllItems(uploadables, values, udi);
    }

    /**
     * Returns the array list of images to be uploaded in a form of uploadables
     */
    static List<Uploadable> getSingleImageUploadablesFromImageId(@NonNull String id) {
        Timber.tag("TransactionalUpload")
                .d("getSingleImageUploadablesFromImageId id:%s", id);

        ArrayList<Uploadable> uploadables = new ArrayList<>();

        // Get both managed and unmanaged versions since we use the managed in filtering and the
        // unmanaged in uploads
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            // Get managed image
            Image managedImage = RecordingDataManager.findImageById(realm, id);

            // Get unmanaged image
            Image unManagedImage = RecordingDataManager.loadImageById(id);

            // The managed image is used only inside this try block because Realm-managed objects
            // can't be read after realm.close(). An id with no managed image gives an empty list.
            if (managedImage != null) {
                addThumbnailUploadable(uploadables,
                        managedImage,
                        unManagedImage);
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return uploadables;
    }

    static void addThumbnailUploadable(List<Uploadable> uploadables,
            @Managed Image managedImage,
            @UnManaged Image unManagedImage) {
        // Check whether this image is active to be uploaded (1. it's used as a thumbnail, 2. the
        // owner of the thumbnail is inserted to the cloud)
        Recording thumbnailOwner = null;
        // The size check keeps an image without a thumbnail owner from reaching the lookup; in
        // that case thumbnailOwner stays null.
        if (managedImage.getThumbnailOwner() != null
                && managedImage.getThumbnailOwner().size() > 0) {
            thumbnailOwner = managedImage.getThumbnailOwner().first();
        }

        // The owner is read from the managed image, but the status check and the list entry use
        // the unmanaged copy, which is what gets uploaded. The collection check runs only when
        // this test fails, so the image is added at most once.
        if (thumbnailOwner != null
                && thumbnailOwner.getInsertedToCloud() == 1
                && shouldUploadAnUploadable(unManagedImage)) {
            Timber.tag("TransactionalUpload").i("Should upload this image (Thumbnail)");
            uploadables.add(unManagedImage);
        } else {
            // Check whether we should add the image to a list of uploadables if it's a part
            // of the general images collection list.
            addImageCollectionUploadable(uploadables,
                    managedImage,
                    unManagedImage);
        }
    }

    static void addImageCollectionUploadable(List<Uploadable> uploadables,
            @Managed Image managedImage,
            @UnManaged Image unManagedImage) {
        // Check whether this image is active to be uploaded (1. it's part of an images list, 2. the
        // owner of that list is inserted to the cloud)
        Recording imagesListOwner = null;
        if (managedImage.getImagesListOwner() != null
                && managedImage.getImagesListOwner().size() > 0) {
            imagesListOwner = managedImage.getImagesListOwner().first();
        }

        // This is the last check. An image whose owners are neither inserted to the cloud nor
        // pending is not uploaded.
        if (imagesListOwner != null
                && imagesListOwner.getInsertedToCloud() == 1
                && shouldUploadAnUploadable(unManagedImage)) {
            Timber.tag("TransactionalUpload").i("Should upload this image (Image collection)");
            uploadables.add(unManagedImage);
        }
    }

    /**
     * Handles the execution of uploading the audio of a recording
     *
     * @param id  the recording id
     * @param udi upload download notification interface
     */
    static void handleSingleAudioUpload(@NonNull String id,
            @NonNull Values values,
            @NonNull UDNotificationInterface udi) {
        Timber.tag("TransactionalUpload").d("handleSingleAudioUpload id:%s", id);

        List<Uploadable> uploadables = getAudioUploadableFromRecordingId(id);

        uploadAllItems(uploadables, values, udi);
    }

    /**
     * Get the list of uploadable containing the single audio to be uploadable
     */
    @NonNull
    static List<Uploadable> getAudioUploadableFromRecordingId(@NonNull String id) {
        Timber.tag("TransactionalUpload")
                .d("getAudioUploadableFromRecordingId id:%s", id);

        List<Uploadable> uploadables = new ArrayList<>();

        // Get the recording and add it
        Recording recording = RecordingDataManager.loadRecordingById(id);

        // A recording that can't be loaded gives an empty list. Only the recording itself is
        // added, never its thumbnail or images.
        if (recording != null
                && recording.getInsertedToCloud() == 1
                && shouldUploadAnUploadable(recording)) {
            uploadables.add(recording);
        }

        return uploadables;
    }

    /**
     * Checks if this uploadable is suitable for uploading; status 0 or 3, or status 1 with the
     * last upload attempt more than an hour ago
     *
     * @param uploadable this uploadable
     * @return whether this uploadable should be uploaded or not
     */
    static boolean shouldUploadAnUploadable(Uploadable uploadable) {
        Timber.tag("TransactionalUpload")
                .d("shouldUploadAnUploadable");

        // Example: now = 10,000,000 and oneHourMillis = 3,600,000, so a status-1 item with
        // lastUploadAttempt 6,000,000 is retried (6,000,000 < 6,400,000). An attempt exactly one
        // hour old is not retried, because the comparison is strict.
        long currentTimeInMillis = System.currentTimeMillis();
        long oneHourMillis = 60 * 60 * 1000;

        boolean forceRetry =
                uploadable.getUploadStatus() == 1 &&
                        uploadable.getLastUploadAttempt()
                                < currentTimeInMillis - oneHourMillis;

        // Any other status is never uploaded from here, whatever its age.
        return (uploadable.getUploadStatus() == 0
                || uploadable.getUploadStatus() == 3
                || forceRetry);
    }

    /**
     * Starts an upload of a recording with everything to be uploaded from audio, to image, to
     * cover, etc.
     *
     * @param context  activity or service context
     * @param recordId id of recording
     */
    public static void uploadRecordingWithEverything(@NonNull Context context,
            @NonNull String recordId) {
        Timber.tag("TransactionalUpload")
                .d("uploadRecordingWithEverything id:%s", recordId);

        Intent intent = TransactionalUploadIntentService.createIntent(context,
                TransactionalUploadIntentService.MODE_RECORDING_WITH_EVERYTHING,
                recordId);

        // startForegroundService requires the started service to call startForeground soon after.
        // This is why the service shows its start notification on every path, including early
        // exits.
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Starts an upload of a single image, which is accessible through the image id
     *
     * @param context context
     * @param id      the image id
     */
    public static void uploadImage(@NonNull Context context, @NonNull String id) {
        Timber.tag("TransactionalUpload")
                .d("uploadImage id:%s", id);

        Intent intent = TransactionalUploadIntentService.createIntent(context,
                TransactionalUploadIntentService.MODE_JUST_IMAGE,
                id);

        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Starts a upload of everything pending and needed to be uploaded
     */
    public static void uploadAllPendingItems(@NonNull Context context) {
        Timber.tag("TransactionalUpload")
                .d("uploadAllPendingItems");

        Intent intent = TransactionalUploadIntentService.createIntent(context,
                TransactionalUploadIntentService.MODE_ALL_DATA,
                null);

        // No id is attached for MODE_ALL_DATA; the service gets the pending items from
        // PeriodicUploadHunter instead.
        ContextCompat.startForegroundService(context, intent);
    }

}
