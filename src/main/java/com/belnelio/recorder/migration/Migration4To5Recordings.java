/*
 * Copies each non-deleted legacy recording row into a new Realm Recording, carrying over paths,
 * sizes, dates, location, images, legacy status columns and tags. migrateRecordings loads the rows
 * as RecordObjects and builds a name-to-tag map from tags already in Realm. For each object it
 * then re-queries the row for raw columns, fills an unmanaged Recording through the set* helpers,
 * inserts it and attaches managed tags to the stored copy. The recordings flag is set only after
 * the whole list is processed, so an interrupted run starts again from the first row.
 */
package com.belnelio.recorder.migration;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderContractHelper;
import com.belnelio.recorder.data.RecorderProvider;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.images.CommonImageUtils;
import com.belnelio.recorder.features.audio.objects.MomentDetails;
import com.belnelio.recorder.features.audio.recording.features.compression.utils.CompressionAccuracyChecker;
import com.belnelio.recorder.features.audio.recording.objects.RecordObject;
import com.belnelio.recorder.features.tags.TagUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.tag.Tag;
import com.belnelio.utils.general.MimeUtils;
import com.belnelio.values.Values;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class Migration4To5Recordings {
    private static final String TAG = "Migration4To5Recordings";

    /**
     * Runs on a worker thread because every recording needs database and media-metadata reads.
     * Migration4To5 passes deleteOldRecording as false, so legacy rows are kept.
     */
    @WorkerThread
    public static void migrateRecordings(@NonNull Context context, @NonNull Values values, boolean deleteOldRecording) {
        Timber.tag(TAG).d("migrateRecordings");
        List<RecordObject> allRecordings = getAllRecordings(context);
        // The map is built once before the loop, so every recording looks up tags in the same
        // snapshot.
        Map<String, Tag> map = generateMapOfTagNameAndTags();

        addRecordingsToRealmAndDeleteOldIfNeeded(context, deleteOldRecording, allRecordings, map);
        // Reached only if the loop finished without throwing; an exception leaves this flag unset
        // and the overall migration incomplete.
        Migration4To5Preferences.setRecordingsMigrationComplete(values);
    }

    static void addRecordingsToRealmAndDeleteOldIfNeeded(@NonNull Context context,
                                                         boolean deleteOldRecording,
                                                         @NonNull List<RecordObject> list,
                                                         @NonNull Map<String, Tag> map) {

        Timber.tag(TAG).d("addRecordingsToRealmAndDeleteOldIfNeeded");
        for (RecordObject recordObject : list) {
            // The row is fetched again by id so the helpers can read raw columns such as
            // resourcestatus, http, pausedat and oldfilename from a cursor positioned on it; if no
            // row comes back, the recording is skipped and nothing is deleted.
            Cursor cursor = RecorderContractHelper.queryRecordingById(context, recordObject.get_id());
            if (cursor != null && cursor.moveToFirst()) {
                // A retriever is taken from the component's provider for each recording and handed
                // on to setDuration.
                MediaMetadataRetriever localMediaMetadataRetriever = RecorderApplication.getComponent(context).getMediaMetadataRetriever().get();
                addRecordingToRealm(localMediaMetadataRetriever, recordObject, cursor, map);
                deleteRecordingIfNeeded(context, recordObject, deleteOldRecording);
            }
            // The cursor is closed on every pass, whether or not a row was found.
            if (cursor != null)
                cursor.close();
        }
    }

    static void deleteRecordingIfNeeded(@NonNull Context context,
                                        @NonNull RecordObject recordObject,
                                        boolean deleteOldRecording) {
        Timber.tag(TAG).d("deleteRecordingIfNeeded");
        // Deletes through the content provider by _ID only when asked; by then the Realm copy has
        // already been committed.
        if (deleteOldRecording)
            context.getContentResolver().delete(RecorderProvider.audioUri, "_ID = ?", new String[]{String.valueOf(recordObject.get_id())});
    }

    @NonNull
    static List<RecordObject> getAllRecordings(@NonNull Context context) {
        Timber.tag(TAG).d("getAllRecordings");
        List<RecordObject> list = new ArrayList<>();

        // Only non-deleted rows are read; the need check in Migration4To5 counts all recordings,
        // so a table holding only deleted rows still triggers a migration that copies none.
        Cursor cursor = RecorderContractHelper.queryNonDeletedRecordings(context);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Each row becomes a RecordObject while the cursor sits on it; an empty result
                // makes moveToFirst false and yields an empty list.
                list.add(new RecordObject(cursor, true));
            } while (cursor.moveToNext());
        }
        // Any exception from closing is reported rather than thrown, so the gathered list is still
        // returned.
        try {
            cursor.close();
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        return list;
    }

    @NonNull
    static Map<String, Tag> generateMapOfTagNameAndTags() {
        Timber.tag(TAG).d("generateMapOfTagNameAndTags");
        Map<String, Tag> tagNameAndTag = new HashMap<>();
        // Tags are detached with copyFromRealm so the map stays usable after this Realm closes;
        // each later lookup re-fetches the managed tag by id. With duplicate names the later tag
        // overwrites the earlier one, so a name maps to a single tag.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<Tag> realmResults = RecordingDataManager.queryAllTags(realm);

            if (realmResults != null) {
                for (Tag line : realmResults) {
                    Tag tag = realm.copyFromRealm(line);
                    String name = tag.getName();
                    tagNameAndTag.put(name, tag);
                }
            }

        }
        return tagNameAndTag;
    }

    static void addRecordingToRealm(MediaMetadataRetriever localMediaMetadataRetriever,
                                    @NonNull RecordObject recordObject,
                                    @NonNull Cursor cursor,
                                    @NonNull Map<String, Tag> tagNameAndTagMap) {
        Timber.tag(TAG).d("addRecordingToRealm");
        // Fields are set on the unmanaged Recording first and stored in one transaction; tags are
        // linked afterwards on the managed copy looked up by id, in a second transaction inside
        // setTags.
        try (Realm realm = Realm.getDefaultInstance()) {
            Recording recording = new Recording();
            setDuration(localMediaMetadataRetriever, recordObject, recording);
            setMimeType(recordObject, recording);
            setCreatedAndUpdated(recordObject, recording);
            setTitle(recordObject, recording);
            setUploadMetadata(recordObject, recording);
            setDownloadMetadata(recordObject, recording);
            setImages(recordObject, recording);
            recording.setSize((long) recordObject.getSize());
            setLocation(recordObject, recording);
            updateIsRecordingComplete(cursor, recording);
            setPausedAt(cursor, recording);
            setLegacy(cursor, recording, recordObject);

            // Save the new recording
            insertRecordingIntoRealm(realm, recording);

            // Looked up by the unmanaged object's id, so tags attach to the stored row rather than
            // to the detached object.
            @Managed Recording managedRecording = RecordingDataManager.findRecordingById(realm, recording.getId());

            setTags(realm, managedRecording, recordObject, tagNameAndTagMap);
        }
    }

    /**
     * Only a row with http "no" and resourcestatus "insert" is marked incomplete; any other pair,
     * null columns included, counts as complete. Example: ("insert", "no") gives false, ("insert",
     * "yes") gives true.
     */
    static void updateIsRecordingComplete(@NonNull Cursor cursor, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("checkForNI0AndUpdateIsRecordingComplete");
        final String resourceStatus = cursor.getString(cursor.getColumnIndex("resourcestatus"));
        final String http = cursor.getString(cursor.getColumnIndex("http"));

        Timber.tag(TAG).i("ResourceStatus:%s, http:%s", resourceStatus, http);

        if ("no".equals(http) &&
                "insert".equals(resourceStatus)) {
            recording.setIsRecordingComplete(false);
        } else {
            recording.setIsRecordingComplete(true);
        }
    }

    static void insertRecordingIntoRealm(@NonNull Realm realm, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("insertRecordingIntoRealm");
        // Inserts, or updates by primary key, inside its own transaction; the write is committed
        // before setTags opens the next one.
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(recording);
        realm.commitTransaction();
    }

    static void setUploadMetadata(@NonNull RecordObject recordObject, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("setUploadMetadata");
        // The upload status depends only on the path's extension, compared with its leading dot: a
        // .wav path gets 4, any other gets 0.
        recording.getUploadMetadata().setLocalFilePath(recordObject.getPath());
        if (FileUtils.getExtension(recordObject.getPath()).equals(".wav")) {
            recording.getUploadMetadata().setUploadStatus(4);
        } else {
            recording.getUploadMetadata().setUploadStatus(0);
        }
    }

    static void setDownloadMetadata(@NonNull RecordObject recordObject, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("setUploadMetadata");
        // The file is already local, so the download is recorded as done with the full file size
        // as downloaded bytes; the upload status is set again here by the same .wav rule as in
        // setUploadMetadata.
        recording.getDownloadMetadata().setDownloadPath(recordObject.getPath());
        recording.getDownloadMetadata().setDownloaded(true);
        recording.getDownloadMetadata().setDownloadedBytes((long) recordObject.getSize());

        if (FileUtils.getExtension(recordObject.getPath()).equals(".wav")) {
            recording.getUploadMetadata().setUploadStatus(4);
        } else {
            recording.getUploadMetadata().setUploadStatus(0);
        }
    }

    static void setTitle(@NonNull RecordObject recordObject, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("setTitle");
        // The stored title goes through FileUtils.getBaseName, while setLegacyTitleAndOldFilename
        // keeps the unchanged title in the legacy block.
        recording.setTitle(FileUtils.getBaseName(recordObject.getTitle()));
    }

    static void setPausedAt(@NonNull Cursor cursor, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("setPausedAt");
        recording.setPausedAt(cursor.getInt(cursor.getColumnIndex("pausedat")));
    }

    static void setLocation(@NonNull RecordObject recordObject, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("setLocation");
        recording.setLongitude(recordObject.getLongitude());
        recording.setLatitude(recordObject.getLatitude());
        recording.setAddress(recordObject.getAddress());
        recording.setLocality(recordObject.getLocality());
    }

    /**
     * Copies raw legacy columns into the recording's legacy block without interpreting them.
     */
    static void setLegacy(@NonNull Cursor cursor, @NonNull @UnManaged Recording recording, @NonNull RecordObject recordObject) {
        Timber.tag(TAG).d("setLegacy");
        setLegacyResourceStatusAndHttp(cursor, recording);
        setLegacySoundcloud(cursor, recording);
        setLegacyTitleAndOldFilename(cursor, recording, recordObject);
    }

    static void setLegacyTitleAndOldFilename(@NonNull Cursor cursor,
                                             @NonNull @UnManaged Recording recording,
                                             @NonNull RecordObject recordObject) {

        Timber.tag(TAG).d("setLegacyTitleAndOldFilename");
        recording.getLegacy().setLegacyTitle(recordObject.getTitle());
        final String oldFileName = cursor.getString(cursor.getColumnIndex("oldfilename"));
        recording.getLegacy().setOldFileName(oldFileName);
    }

    static void setLegacySoundcloud(@NonNull Cursor cursor, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("setLegacySoundcloud");
        // The flag is stored as an integer, and any non-zero value becomes true: 0 gives false, 1
        // or 2 give true.
        boolean val = cursor.getInt(cursor.getColumnIndex("soundcloud")) != 0;
        double sctrackid = cursor.getDouble(cursor.getColumnIndex("sctrackid"));
        String sctitle = cursor.getString(cursor.getColumnIndex("sctitle"));
        String scpermaurl = cursor.getString(cursor.getColumnIndex("scpermaurl"));
        int scplays = cursor.getInt(cursor.getColumnIndex("scplays"));
        int scfavourites = cursor.getInt(cursor.getColumnIndex("scfavourites"));
        int sccomments = cursor.getInt(cursor.getColumnIndex("sccomments"));
        String sctHttp = cursor.getString(cursor.getColumnIndex("schttp"));
        String screcordingStatus = cursor.getString(cursor.getColumnIndex("scresourcestatus"));

        recording.getLegacy().getSoundcloud().setSoundcloud(val);
        recording.getLegacy().getSoundcloud().setSoundcloudTrackId(sctrackid);
        recording.getLegacy().getSoundcloud().setSoundcloudTitle(sctitle);
        recording.getLegacy().getSoundcloud().setSoundcloudPermanentURL(scpermaurl);
        recording.getLegacy().getSoundcloud().setSoundcloudPlays(scplays);
        recording.getLegacy().getSoundcloud().setSoundcloudFavorites(scfavourites);
        recording.getLegacy().getSoundcloud().setSoundcloudComments(sccomments);
        recording.getLegacy().getSoundcloud().setSoundcloudHttp(sctHttp);
        recording.getLegacy().getSoundcloud().setSoundcloudResourceStatus(screcordingStatus);
    }

    static void setLegacyResourceStatusAndHttp(@NonNull Cursor cursor, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("setLegacyResourceStatusAndHttp");
        final String resourceStatus = cursor.getString(cursor.getColumnIndex("resourcestatus"));
        final String http = cursor.getString(cursor.getColumnIndex("http"));
        recording.getLegacy().setResourcestatus(resourceStatus);
        recording.getLegacy().setHttp(http);
    }

    /**
     * All tags of one recording are added in a single transaction on the same Realm that holds the
     * managed recording.
     */
    static void setTags(@NonNull Realm readRealm,
                        @NonNull @Managed Recording recording,
                        @NonNull RecordObject recordObject,
                        @NonNull Map<String, Tag> tagNameAndTagMap) {

        Timber.tag(TAG).d("setTags");
        readRealm.beginTransaction();
        for (String tagToAdd : TagUtils.splitTags(recordObject.getTag())) {
            insertTagToRecording(readRealm, recording, tagNameAndTagMap, tagToAdd);
        }
        readRealm.commitTransaction();
    }

    static void insertTagToRecording(@NonNull Realm readRealm,
                                     @NonNull @Managed Recording recording,
                                     @NonNull Map<String, Tag> tagNameAndTagMap,
                                     String tagToAdd) {

        Timber.tag(TAG).d("insertTagToRecording");
        Tag tagFromMap = tagNameAndTagMap.get(tagToAdd);
        if (tagFromMap != null) {
            // Get the managed copy from realm so it can be added to the recording
            @Managed Tag tagFromRealm = RecordingDataManager.findTagById(readRealm, tagFromMap.getId());
            // The map holds detached copies, so the tag is re-read by id from this Realm; a tag
            // that is missing or no longer valid is skipped, as is any name absent from the map.
            if (tagFromRealm != null && RealmObject.isValid(tagFromRealm)) {
                recording.getTags().add(tagFromRealm);
            }
        }
    }

    static void setImages(@NonNull RecordObject recordObject, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("setImages");
        // Missing image details or an absent moment list leave the images empty; each moment's
        // position is narrowed to int when its image is created.
        if (recordObject.getImageDetailsList() != null && recordObject.getImageDetailsList().getMomentDetailsList() != null) {
            for (MomentDetails momentDetails : recordObject.getImageDetailsList().getMomentDetailsList()) {
                final Image image = CommonImageUtils.createImage(momentDetails.getPath(), (int) momentDetails.getPosition());
                recording.getImages().add(image);
            }
        }
    }

    static void setCreatedAndUpdated(@NonNull RecordObject recordObject, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("setCreatedAndUpdated");
        recording.setCreated(recordObject.getCreated());
        recording.setUpdated(recordObject.getModified());

        // Every per-part update time takes the legacy modified time, so each part of the migrated
        // recording shows the same last change.
        recording.setUpdatedRecording(recordObject.getModified());
        recording.setUpdatedThumbnail(recordObject.getModified());
        recording.setUpdatedImages(recordObject.getModified());
        recording.setUpdatedHighlights(recordObject.getModified());
        recording.setUpdatedNotes(recordObject.getModified());
    }

    static void setMimeType(@NonNull RecordObject recordObject, @NonNull @UnManaged Recording recording) {
        Timber.tag(TAG).d("setMimeType");
        if (recordObject.getPath() != null) {
            try {
                Timber.tag(TAG).i("The path is %s", recordObject.getPath());
                // The extension's leading dot is dropped before lookup, e.g. "/a/b.m4a" gives
                // ".m4a" and then "m4a". Any exception, such as substring(1) on an empty
                // extension, is reported and the mime type is left unset.
                final String ext = FileUtils.getExtension(recordObject.getPath()).substring(1);
                Timber.tag(TAG).i("Extension is %s", ext);
                if (ext != null) {
                    final String mimeType = MimeUtils.guessMimeTypeFromExtension(ext);
                    Timber.tag(TAG).i("The mime type is %s", mimeType);
                    recording.setMimeType(mimeType);
                }
            } catch (Exception e) {
                ExceptionUtils.reportException(e);
            }
        }
    }

    static void setDuration(@NonNull MediaMetadataRetriever localMediaMetadataRetriever,
                            @NonNull RecordObject recordObject,
                            @NonNull @UnManaged Recording recording) {

        Timber.tag(TAG).d("setDuration");
        int wavDuration = CompressionAccuracyChecker.getMediaLength(localMediaMetadataRetriever,
                recordObject.getPath());
        // Any result other than -1 is taken as the measured length; -1 falls back to the legacy
        // row's duration, cast to int.
        if (wavDuration != -1) {
            Timber.tag(TAG).i("updating wav duration:%d",
                    wavDuration);
            recording.setDuration(wavDuration);
        } else {
            recording.setDuration((int) recordObject.getDuration());
        }
    }
}
