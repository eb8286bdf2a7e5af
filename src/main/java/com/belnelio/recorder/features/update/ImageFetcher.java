/*
 * Starts camera or gallery activities from a fragment and remembers, per request code, which
 * recording and destination file each pending result belongs to. Each start call first builds a
 * file in the images directory, stores an ImageFetchRequest under its code, then launches the
 * intent. When the fragment gets its result, getCapturedRequest returns the stored capture
 * request, and getPickedImage copies the picked content into the stored file through ImageCopier.
 * One lazily created instance holds the map, so the request outlives the fragment call that
 * started it.
 */
package com.belnelio.recorder.features.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.belnelio.recorder.features.fileops.directory.AutomatedDirectoryManager;
import com.belnelio.recorder.utils.IntentUtils;

import io.reactivex.Maybe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import timber.log.Timber;

// Request codes: 1035 for camera capture, 1034 for picking an image.
public class ImageFetcher {

    public static final String TAG = ImageFetcher.class.getSimpleName();

    private static ImageFetcher instance;

    /**
     * Keyed by request code, so at most one pending request per code exists; a new capture or pick
     * replaces the earlier one, and lookups leave entries in place.
     */
    private Map<Integer, ImageFetchRequest> requests = new TreeMap<>();

    public static ImageFetcher getInstance() {
        if (instance == null) {
            instance = new ImageFetcher();
        }

        return instance;
    }

    private ImageFetcher() {
        // do nothing
    }

    /**
     * The intent and the stored request are given the same file, and the request is stored before
     * the activity starts.
     */
    public void captureImage(Fragment fragment, String recordingId) {
        File imageFile = createImageFile(fragment.getContext().getApplicationContext());
        Intent intent = IntentUtils.getCaptureImageIntent(fragment.getContext(), imageFile);

        // create marks the request as a new capture and leaves its index at 0.
        putRequest(1035, recordingId, imageFile);
        fragment.startActivityForResult(intent, 1035);
    }

    public void captureImageForRecording(Fragment fragment, String recordingId, int pickedImageIndex) {
        File imageFile = createImageFile(fragment.getContext().getApplicationContext());
        Intent intent = IntentUtils.getCaptureImageIntent(fragment.getContext(), imageFile);

        // Same flow as captureImage, but the request keeps the picked image index and is not
        // marked as a new capture.
        putRequestWithIndex(1035, recordingId, pickedImageIndex, imageFile);
        fragment.startActivityForResult(intent, 1035);
        Timber.tag(TAG).d("newCaptureImage for recording %s", recordingId);
    }
    private void putRequest(int requestCode, String recordingId, File imageFile) {
        getRequests().put(requestCode, ImageFetchRequest.create(imageFile, recordingId));
    }

    private void putRequestWithIndex(int requestCode, String recordingId, int pickedImageIndex, File imageFile) {
        getRequests().put(requestCode, ImageFetchRequest.createWithIndex(imageFile, recordingId, pickedImageIndex));
    }

    private File createImageFile(Context context) {
        // The name is a fixed prefix plus a fourteen-digit timestamp to the second, so two files
        // made within the same second share a name.
        String imageFileName = "SKYRO" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        String thumbnailsPath = AutomatedDirectoryManager.getImagesDirectory(context);
        if (thumbnailsPath != null) {
            Timber.tag(TAG).i("Storage dir is not null");
            File storageDir = new File(thumbnailsPath);
            // The folder is created when it is missing or not writable.
            if (!storageDir.canWrite() || !storageDir.exists()) {
                Timber.tag(TAG).i("Folder doesn't exist or can't write...Creating one");
                storageDir.mkdirs();
            }
            return new File(storageDir, imageFileName);
        }
        // With no images directory, the file goes into the shared public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageFileName);
    }


    private Map<Integer, ImageFetchRequest> getRequests() {
        return requests;
    }

    /**
     * The stored request is checked before the result code, so a missing request is reported even
     * for a cancelled capture; the data intent is not read.
     */
    public ImageFetchRequest getCapturedRequest(int resultCode, Intent data) throws NoSuchRequestException, ImageCaptureFailedException {

        if (!getRequests().containsKey(1035)) {
            throw new NoSuchRequestException(String.format(Locale.getDefault(), "Request %d doesnot exist", 1035));
        }

        if (resultCode != Activity.RESULT_OK) {
            throw new ImageCaptureFailedException("Failed to capture image");
        }

        return getRequests().get(1035);
    }


    /**
     * The destination file is made now, while the picked image arrives later as a Uri that
     * getPickedImage copies into this file.
     */
    public void pickImage(Fragment fragment, String recordingId, int pickImageIndex) {

        File imageFile = createImageFile(fragment.getContext().getApplicationContext());
        Intent intent = IntentUtils.getPickImageIntent();

        putRequestWithIndex(1034, recordingId, pickImageIndex, imageFile);
        fragment.startActivityForResult(intent, 1034);
    }

    /**
     * When resultCode is RESULT_OK, data must carry the picked Uri; the stream opens during this
     * call, but the copy runs only once the returned Maybe is subscribed.
     */
    public Maybe<ImageFetchRequest> getPickedImage(Context context, int resultCode, Intent data) throws ImageCaptureFailedException, NoSuchRequestException {

        if (!getRequests().containsKey(1034)) {
            throw new NoSuchRequestException(String.format(Locale.US, "Request %d doesnot exist", 1034));
        }

        if (resultCode != Activity.RESULT_OK) {
            throw new ImageCaptureFailedException("Failed to capture image");
        }

        return ImageCopier.copyImageFromUri(context, data.getData(), getRequests().get(1034));
    }


    public static class ImageCaptureFailedException extends Exception {
        public ImageCaptureFailedException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class NoSuchRequestException extends Exception {
        public NoSuchRequestException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Holds the destination file, the recording id and, for index-based requests, the picked image
     * index; ImageFetcher builds it only through the two factory methods.
     */
    public static class ImageFetchRequest {
        private boolean newCapture;
        private File file;
        private String recordingId;
        private int index;

        public ImageFetchRequest(File file, String recordingId, boolean newCapture) {
            this.file = file;
            this.recordingId = recordingId;
            this.newCapture = newCapture;
        }


        public ImageFetchRequest(File file, String recordingId, int pickedImageIndex, boolean newCapture) {
            this.file = file;
            this.recordingId = recordingId;
            this.index = pickedImageIndex;
            this.newCapture = newCapture;
        }
        public static ImageFetchRequest create(File file, String recordingId) {
            return new ImageFetchRequest(file, recordingId, true);
        }

        public static ImageFetchRequest createWithIndex(File file, String recordingId, int pickedImageIndex) {
            return new ImageFetchRequest(file, recordingId, pickedImageIndex,false);
        }


        public File getFile() {
            return file;
        }

        public int getIndex() {
            return index;
        }

        public String getRecordingId() {
            return recordingId;
        }
    }

}
