/*
 * Holds the upload state of one local file as a Realm object: a session URL, a byte count, the
 * last attempt time, a retry count, an error message and a status code. The status must be one of
 * the six Uploadable.STATUS_* values. Both constructors start at STATUS_WAITING, and every status
 * change goes through the validating setter.
 */
package com.belnelio.schema.upload;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

@RealmClass
public class UploadMetadata implements RealmModel {
    private String sessionUrl;
    private long uploadBytes;
    private long lastUploadAttempt;
    /**
     * Holds one of the Uploadable.STATUS_* codes, 0 through 5.
     */
    private int uploadStatus;
    private String localFilePath;
    private int tries;
    private String errorMessage;

    public UploadMetadata() {
        uploadBytes = 0L;
        lastUploadAttempt = 0L;
        uploadStatus = Uploadable.STATUS_WAITING;
        tries = 0;
    }

    /**
     * Sets WAITING first and only then calls the setter, so the field already holds a valid value
     * before validation runs; new UploadMetadata(7) throws IllegalArgumentException("Invalid
     * upload status: 7").
     */
    public UploadMetadata(int uploadStatus) {
        uploadBytes = 0L;
        lastUploadAttempt = 0L;
        this.uploadStatus = Uploadable.STATUS_WAITING;
        tries = 0;
        setUploadStatus(uploadStatus);
    }

    public String getSessionUrl() {
        return sessionUrl;
    }

    public void setSessionUrl(String sessionUrl) {
        this.sessionUrl = sessionUrl;
    }

    public long getUploadBytes() {
        return uploadBytes;
    }

    public void setUploadBytes(long uploadBytes) {
        this.uploadBytes = uploadBytes;
    }

    public long getLastUploadAttempt() {
        return lastUploadAttempt;
    }

    public void setLastUploadAttempt(long lastUploadAttempt) {
        this.lastUploadAttempt = lastUploadAttempt;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    /**
     * Rejects any code outside the six constants and leaves the current status unchanged; for
     * example setUploadStatus(-1) throws.
     */
    public void setUploadStatus(int uploadStatus) {
        if (isAValidUploadStatus(uploadStatus)) {
            this.uploadStatus = uploadStatus;
        } else throw new IllegalArgumentException(String.format("Invalid upload status: %d",
                uploadStatus));
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public int getTries() {
        return tries;
    }

    /**
     * Not range-checked, unlike the status; any int, including negatives, is stored.
     */
    public void setTries(int tries) {
        this.tries = tries;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Accepts exactly the six Uploadable constants, which are the values 0 to 5.
     */
    private boolean isAValidUploadStatus(int status) {
        return status == Uploadable.STATUS_TO_BE_UPLOADED
                || status == Uploadable.STATUS_UPLOADING
                || status == Uploadable.STATUS_UPLOADED
                || status == Uploadable.STATUS_ERROR
                || status == Uploadable.STATUS_WAITING
                || status == Uploadable.STATUS_MANAGED_SERVER_SIDE;
    }
    /**
     * String constants that spell each persisted field's name exactly, so code can refer to the
     * field names without repeating literals.
     */
    public interface fields {
        String sessionUrl = "sessionUrl";
        String uploadBytes = "uploadBytes";
        String lastUploadAttempt = "lastUploadAttempt";
        String uploadStatus = "uploadStatus";
        String localFilePath = "localFilePath";
        String tries = "tries";
        String errorMessage = "errorMessage";
    }
}
