/*
 * Downloads one recording together with its images. downloadOne only starts DownloadIntentService
 * in DOWNLOAD_ONE_MODE with the recording id; the service then calls downloadOneRecordingSync on
 * its worker thread. That method copies the recording out of Realm, builds its list of uploadables
 * with getUploadablesForRecording, and hands each item in turn to DownloadUploadable.
 */
package com.belnelio.recorder.features.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.upload.UDNotificationInterface;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.upload.Uploadable;
import com.belnelio.values.Values;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DownloadOneRecording {

    /**
     * Starts downloading a recording and all its images
     */
    public static void downloadOne(@NonNull Context context, @NonNull String recordingId) {
        Timber.tag("DownloadOneRecording").d("downloadOneRecording recordingId:%s", recordingId);
        DownloadIntentService.startWithModeAndId(context, DownloadIntentService.DOWNLOAD_ONE_MODE, recordingId);
    }

    /**
     * @param udnInt, could be null, in which case no notification will be shown. This can be called on a work thread
     * @param checkForRightNetwork whether to make sure the right network is available
     */
    @WorkerThread
    static boolean downloadOneRecordingSync(@NonNull String id, @NonNull Values values, @NonNull final Context context, final boolean checkForRightNetwork, @Nullable UDNotificationInterface udnInt) {
        try(Realm realm = Realm.getDefaultInstance()) {
            Timber.tag("DownloadOneRecording").d("downloadOneRecording recordingId:%s, checkForRightNetwork:%b", id, checkForRightNetwork);
            // The realm stays open for the whole loop because it is passed to every
            // downloadUploadable call; try-with-resources closes it on either return.
            Recording recording = RecordingDataManager.copyRecordingById(realm, id);
            // Only a recording with insertedToCloud equal to 1 is downloaded; any other value
            // returns false with nothing fetched.
            if(recording.getInsertedToCloud() == 1) {
                Timber.tag("DownloadOneRecording").i("This recording has been inserted to the cloud");
                List<Uploadable> uploadables = getUploadablesForRecording(recording);
                // Each item gets its index and the list size, e.g. a recording with two images and
                // a thumbnail gives four items, passed as 0 to 3 of 4.
                for(int i = 0; i < uploadables.size(); i++) {
                    Uploadable up = uploadables.get(i);
                    try {
                        DownloadUploadable.downloadUploadable(up, realm, values, i, uploadables.size(),context, checkForRightNetwork, udnInt);
                    } catch(Exception e) {
                        // We don't want to exit the for loop. We want to continue until the end of the loop.
                        ExceptionUtils.reportException(e);
                    }
                }
                // True even when some downloads threw, since each failure is reported and the loop
                // carries on to the end.
                return true;
            } else {
                Timber.tag("DownloadOneRecording").i("This recording has NOT been inserted to the cloud");
                return false;
            }
        }
    }

    /**
     * Order is the recording first, then its images in getImages order, then the thumbnail if set;
     * a null recording gives an empty list.
     */
    static List<Uploadable> getUploadablesForRecording(@NonNull @UnManaged Recording recording) {
        Timber.tag("DownloadOneRecording").d("getUploadableListBasedOnRecordingId");
        List<Uploadable> uploadables = new ArrayList<>();
        if(recording != null) {
            uploadables.add(recording);

            for (Image image : recording.getImages()) {
                uploadables.add(image);
            }

            if (recording.getThumbnail() != null) {
                uploadables.add(recording.getThumbnail());
            }
        }

        return uploadables;
    }
}
