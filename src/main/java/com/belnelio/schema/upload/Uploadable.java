/*
 * Sets out what an uploadable and downloadable item must expose. That covers a resumable session
 * URI, byte progress, tries, status, local path, bucket location and download state. Every getter
 * carries Firestore's @Exclude, so these values are not written as document fields when an
 * implementing object is serialized; the setters carry no annotation.
 */
package com.belnelio.schema.upload;

import com.google.firebase.firestore.Exclude;

public interface Uploadable {
    /**
     * Status codes 0–5; UploadMetadata.setUploadStatus accepts these six values and no others.
     */
    int STATUS_TO_BE_UPLOADED = 0;
    int STATUS_UPLOADING = 1;
    int STATUS_UPLOADED = 2;
    int STATUS_ERROR = 3;
    int STATUS_WAITING = 4;
    int STATUS_MANAGED_SERVER_SIDE = 5;

    /**
     * The two media kinds an item reports through getUploadableType().
     */
    enum Type {
        AUDIO,
        IMAGE,
    }

    void setSessionUri(String sessionUri);

    @Exclude
    String getSessionUri();

    void setLastUploadAttempt(long timeStamp);

    @Exclude
    long getLastUploadAttempt();

    void setUploadedBytes(long uploadedBytes);

    @Exclude
    long getUploadedBytes();

    @Exclude
    String getUploadableId();

    @Exclude
    Type getUploadableType();

    @Exclude
    long getUploadableCreated();

    @Exclude
    long getUploadableModified();

    void setUploadStatus(int uploadStatus);

    @Exclude
    int getUploadStatus();

    @Exclude
    String getUploadableLocalFilePath();

    /**
     * Note the method name as declared, setUploadableLocalFlePath, when implementing or calling
     * it.
     */
    void setUploadableLocalFlePath(String localFlePath);

    void setUploadablePathOnBucket(String pathOnBucket);

    @Exclude
    String getUploadablePathOnBucket();

    void setUploadableUrl(String url);

    @Exclude
    String getUploadableUrl();

    void setUploadableBucketName(String bucketName);

    @Exclude
    String getUploadableBucketName();

    void setUploadableTries(int tries);

    @Exclude
    int getUploadableTries();

    /**
     * Takes the resulting URL, the path and the bucket name together in one call, matching the
     * three separate setters above.
     */
    void postUploadingCallback(String url, String path, String bucketName);

    @Exclude
    long getUploadableSize();

    void clearUploadData();

    void setDownloadPath(String downloadPath);

    @Exclude
    String getDownloadPath();

    void setDownloaded(boolean downloaded);

    @Exclude
    boolean isDownloaded();

    void setBufferedBytes(long bufferedBytes);

    @Exclude
    long getBufferedBytes();

    void setDownloadedBytes(long downloadedBytes);

    @Exclude
    long getDownloadedBytes();
}
