package com.belnelio.recorder.features.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.recorder.features.upload.UDNotificationInterface;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.upload.Uploadable;
import com.belnelio.values.Values;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import timber.log.Timber;

/**
 * Class that is called to download all files. It collects the recordings and images that were inserted
 * to the cloud and downloads them ordered by creation time.
 *
 * To start downloading all files, use the {@link #downloadAll(Context)} method
 */

public class DownloadAll {

    /**
     * Download all uploadables (recordings and images) async
     */
    public static void downloadAll(@NonNull Context context) {
        // Only queues the work. The download itself runs later in DownloadIntentService, which
        // calls downloadAllSync.
        Timber.tag("DownloadAllRecordings").d("downloadAll");
        DownloadIntentService.startWithMode(context, DownloadIntentService.DOWNLOAD_ALL_MODE);
    }

    /**
     * To be called on work threads only!!
     *
     * @return a ranked list of uploadables that need to be downloaded
     */
    @NonNull
    static List<Uploadable> getRankedUploadables(@NonNull final Realm realm) {
        Timber.tag("DownloadAllRecordings").d("getRankedListOfUploadablesToBeDownloaded");
        RealmResults<Recording> uploadedRecordings = realm.where(Recording.class).isNotEmpty("url").equalTo("insertedToCloud", 1).sort("created", Sort.ASCENDING).findAll();
        List<Recording> uploadedRecordingsUnmanaged = new ArrayList<>(realm.copyFromRealm(uploadedRecordings));

        RealmResults<Image> uploadedImages = realm.where(Image.class).isNotEmpty("url").equalTo("thumbnailOwner.insertedToCloud", 1).or().isNotEmpty("url").equalTo("imagesListOwner.insertedToCloud", 1).sort("created", Sort.ASCENDING).findAll();
        List<Image> uploadedImagesUnmanaged = new ArrayList<>(realm.copyFromRealm(uploadedImages));
        // CollectionUtils.collate merges two lists that are each already in comparator order and
        // does not re-sort them, so both lists must come back in ascending created order or the
        // merged ranking is wrong. Recording and Image are both Uploadable, which makes the casts
        // here hold.
        List<Uploadable> rankedUploadables = (List<Uploadable>) CollectionUtils.collate(uploadedRecordingsUnmanaged, uploadedImagesUnmanaged, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareUploadables((Uploadable) o, (Uploadable) o1);
            }

            // Returns the sign rather than the difference, because narrowing a long difference to
            // int could flip its sign. For example, 1000 vs 2500 gives -1500, returned as -1.
            public int compareUploadables(Uploadable u1, Uploadable u2) {
                long diff = u1.getUploadableCreated() - u2.getUploadableCreated();
                if(diff < 0) {
                    return -1;
                }
                if(diff == 0) {
                    return 0;
                }

                return 1;
            }
        });
        return rankedUploadables;
    }


    /**
     * @param udnInt, could be null, in which case no notification will be shown. This can be called on a work thread
     */
    static boolean downloadAllSync(@NonNull Values values, @NonNull final Context context, final boolean checkForRightNetwork, @Nullable UDNotificationInterface udnInt) {
        // try-with-resources closes the Realm on every exit, including an exception escaping the
        // loop. Every item in the loop shares this one Realm.
        try (Realm realm = Realm.getDefaultInstance()) {
            Timber.tag("DownloadAllRecordings").d("downloadAllSync");
            List<Uploadable> rankedUploadables = getRankedUploadables(realm);
            if (rankedUploadables != null) {
                Timber.tag("DownloadAllRecordings").i( "Found %d uploadables that can be downloaded", rankedUploadables.size());
                for (int i = 0; i < rankedUploadables.size(); i ++) {
                    Uploadable uploadable = rankedUploadables.get(i);
                    try {
                        DownloadUploadable.downloadUploadable(uploadable, realm,values, i, rankedUploadables.size(), context, checkForRightNetwork, udnInt);
                    } catch (Exception e) {
                        // We don't want to exit the for loop. We want to continue until the end of the loop.
                        ExceptionUtils.reportException(e);
                    }
                }
            } else {
                Timber.tag("DownloadAllRecordings").i("Nothing to be downloaded");
            }
            // Returns true even when some items failed or none were found, since per-item failures
            // are only reported.
            return true;
        }
    }


}
