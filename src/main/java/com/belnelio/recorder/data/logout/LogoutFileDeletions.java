/*
 * Deletes the files on disk behind recordings and images that Realm still points to, when local
 * data is wiped at logout. The public entry opens the default Realm and finds recordings that have
 * an upload file path or a download path, plus images that have an upload file path. It detaches
 * them into one list and, for each item, removes the downloaded audio file (AUDIO recordings only)
 * and the local upload file. The Realm records are not touched, so a caller that also clears Realm
 * must run this first.
 */
package com.belnelio.recorder.data.logout;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.upload.Uploadable;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LogoutFileDeletions
{
    @WorkerThread
    public static void checkForFilesToBeDeletedAndDelete()
    {
        Timber.tag("LogoutFileDeletions").d("checkForFilesToBeDeletedAndDelete");
        // try-with-resources closes the Realm instance when the deletion pass ends, even if it
        // throws.
        try (Realm realm = Realm.getDefaultInstance()) {
            deleteFilesFromRealm(realm);
        }
    }
    @WorkerThread
    static void deleteFilesFromRealm(
            @NonNull
            Realm realm)
    {
        Timber.tag("LogoutFileDeletions").d("checkForFilesToBeDeletedAndDelete");
        List<Uploadable> listOfUploadables = getListOfAllUploadablesToBeDeleted(realm);
        for (Uploadable uploadable : listOfUploadables)
        {
            // The download file is removed before the upload file; the two steps are independent,
            // and each helper skips a null path.
            deleteDownloadMetadataPathIfNeeded(uploadable);
            deleteUploadLocalFilePathIfNeeded(uploadable);
        }
    }

    @WorkerThread
    static List<Uploadable> getListOfAllUploadablesToBeDeleted(
            @NonNull
            Realm realm)
    {
        Timber.tag("LogoutFileDeletions").d("getListOfAllUploadablesToBeDeleted");
        RealmResults<Recording> recordingsWithLocalFiles = getRecordingsWithLocalFiles(realm);
        // copyFromRealm returns unmanaged copies, so the list can still be read after the Realm is
        // closed. Recordings come first, then images.
        List<Uploadable> result = new ArrayList<>(realm.copyFromRealm(recordingsWithLocalFiles));
        RealmResults<Image> imagesWithLocalFiles = getImagesWithLocalFiles(realm);
        result.addAll(new ArrayList<>(realm.copyFromRealm(imagesWithLocalFiles)));
        return result;
    }

    @WorkerThread
    static RealmResults<Image> getImagesWithLocalFiles(
            @NonNull
            Realm realm)
    {
        Timber.tag("LogoutFileDeletions").d("getImagesWithLocalFiles");
        return realm
                .where(Image.class)
                .isNotEmpty("uploadMetadata.localFilePath")
                .findAll();
    }
    @WorkerThread
    static RealmResults<Recording> getRecordingsWithLocalFiles(
            @NonNull
            Realm realm)
    {
        Timber.tag("LogoutFileDeletions").d("getRecordingsWithLocalFiles");
        // A recording matches if either path is set, so one with only a download path is included
        // and its upload path may be null.
        return realm
                .where(Recording.class)
                .isNotEmpty("uploadMetadata.localFilePath")
                .or()
                .isNotEmpty("downloadMetadata.downloadPath")
                .findAll();
    }

    @WorkerThread
    static void deleteUploadLocalFilePathIfNeeded(
            @NonNull
            Uploadable uploadable)
    {
        Timber.tag("LogoutFileDeletions").d("deleteUploadLocalFilePathIfNeeded");
        if (uploadable.getUploadableLocalFilePath() != null)
        {
            FileUtils.deleteFileIfExists(uploadable.getUploadableLocalFilePath());
        }
    }
    @WorkerThread
    static void deleteDownloadMetadataPathIfNeeded(
            @NonNull
            Uploadable uploadable)
    {
        Timber.tag("LogoutFileDeletions").d("deleteDownloadMetadataPathIfNeeded");
        // Images and non-audio items have no download file to delete; both the type and the class
        // are checked before the cast.
        if (uploadable.getUploadableType() == Uploadable.Type.AUDIO && uploadable instanceof Recording) {
            Recording recording = (Recording) uploadable;
            if (recording.getDownloadMetadata().getDownloadPath() != null) {
                FileUtils.deleteFileIfExists(recording.getDownloadMetadata().getDownloadPath());
            }
        }
    }
}
