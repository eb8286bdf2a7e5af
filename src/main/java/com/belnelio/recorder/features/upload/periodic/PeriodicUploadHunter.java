/*
 * Collects recordings and images that are due for upload, limited to those whose owning recording
 * has insertedToCloud equal to 1. Each query sorts by creation time, and the two sorted lists are
 * merged into one list ordered oldest first. Results are copied out of Realm into unmanaged
 * objects, so the list stays usable after getRankedListOfUploadables closes its Realm instance.
 */
package com.belnelio.recorder.features.upload.periodic;

import android.support.annotation.NonNull;

import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.upload.Uploadable;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import timber.log.Timber;

public class PeriodicUploadHunter
{

    @NonNull
    public static List<Uploadable> getRankedListOfUploadables()
    {
        Timber.tag(PeriodicUploadHunter.class.getSimpleName())
                  .d("getRankedListOfUploadables");

        // try-with-resources closes the default Realm on return. This works only because
        // queryRankedUploadables returns detached copies.
        try (Realm realm = Realm.getDefaultInstance())
        {
            return queryRankedUploadables(realm);
        }
    }

    @NonNull
    public static List<Uploadable> queryRankedUploadables(@NonNull Realm realm)
    {
        Timber.tag(PeriodicUploadHunter.class.getSimpleName())
                  .d("getRankedListOfUploadables");

        // Items with upload status 1 are picked up again only after one hour
        long uploadTab = System.currentTimeMillis() -
                (3600000L);

        // The first findAll narrows to inserted recordings. The second query then filters those by
        // upload status and attempt time and sorts them by created, ascending.
        RealmResults<Recording> recordings =
                realm.where(Recording.class)
                          .equalTo("insertedToCloud", 1)
                          .findAll()
                          .where()
                          .equalTo("uploadMetadata.uploadStatus",
                                      0)
                          .or()
                          .equalTo("uploadMetadata.uploadStatus",
                                      3)
                          .or()
                          .equalTo("uploadMetadata.uploadStatus",
                                      1)
                          .lessThan("uploadMetadata.lastUploadAttempt",
                                       uploadTab)
                          .sort("created", Sort.ASCENDING)
                          .findAll();

        List<Uploadable> uploadables = new ArrayList<>(realm.copyFromRealm(recordings));

        // An image qualifies when either its thumbnail owner or its image-list owner has
        // insertedToCloud equal to 1. The same status and time filter is applied as for
        // recordings.
        RealmResults<Image> orphanedImages =
                realm.where(Image.class)
                          .equalTo("thumbnailOwner.insertedToCloud", 1)
                          .or()
                          .equalTo("imagesListOwner.insertedToCloud", 1)
                          .findAll()
                          .where()
                          .equalTo("uploadMetadata.uploadStatus",
                                      0)
                          .or()
                          .equalTo("uploadMetadata.uploadStatus",
                                      3)
                          .or()
                          .equalTo("uploadMetadata.uploadStatus",
                                      1)
                          .lessThan("uploadMetadata.lastUploadAttempt",
                                       uploadTab)
                          .sort("created", Sort.ASCENDING)
                          .findAll();


        List<Uploadable> imagesUploadable = new ArrayList<>(realm.copyFromRealm(orphanedImages));

        // collate merges two already-sorted lists in one pass and keeps items that compare equal,
        // so both inputs must stay sorted by the same key this comparator uses.
        return CollectionUtils.collate(uploadables, imagesUploadable, new Comparator()
        {
            @Override
            public int compare(Object o1, Object o2)
            {
                return compareUploadables((Uploadable)o1,(Uploadable) o2);
            }

            public int compareUploadables(Uploadable a, Uploadable b)
            {
                // Returns only the sign of the long difference rather than casting it to int. For
                // example, created 1000 versus 1500 gives -500, which maps to -1.
                long difference = a.getUploadableCreated() -
                        b.getUploadableCreated();
                if (difference < 0)
                {
                    return -1;
                }
                else if (difference == 0)
                {
                    return 0;
                }
                else
                {
                    return 1;
                }
            }
        });
    }

}
