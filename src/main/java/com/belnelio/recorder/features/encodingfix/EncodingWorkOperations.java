/*
 * Re-encodes stored m4a recordings that are not yet marked as fixed, then repoints their database
 * rows at the new file. encodeAllRecordings takes detached copies of the matching rows and decides
 * for each one, by upload status, whether to convert it now or wait. A conversion first checks
 * that the source exists and has readable headers, then picks a writable output path, runs
 * EncodingFix, and keeps the result only if the accuracy check passes. On success the Realm row is
 * committed before the source file is deleted, and rows with upload status 0 or 3 also push their
 * timestamps and server flag to Firestore when syncing applies. The returned flag tells the caller
 * whether any recording still needs another run.
 */
package com.belnelio.recorder.features.encodingfix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.recording.features.compression.utils.CompressionAccuracyChecker;
import com.belnelio.recorder.features.fileops.directory.AutomatedDirectoryManager;
import com.belnelio.recorder.features.fileops.directory.exceptions.ExternalStorageNotMountedException;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Re-encodes m4a recordings whose encoding has not been fixed yet and points the database at the
 * re-encoded file.
 */
public class EncodingWorkOperations
{
    private static final String TAG = "EncodingWorkOperations";

    /**
     * Runs one pass over every pending recording and returns true if at least one still needs
     * work. attemptToEncodeRecording only ever sets the flag to true and otherwise returns it
     * unchanged, so a single failure anywhere in the pass keeps the result true. An empty query
     * returns false.
     */
    public static boolean encodeAllRecordings(@NonNull Context context,
                                              @NonNull Values globalValues)
    {
        Timber.tag(TAG).d("findAllRecordingsAndEncode");
        boolean hasWorkLeft = false;

        // The Realm is closed when the pass ends. The loop works on copies detached from it, while
        // each accepted conversion opens its own Realm for the write.
        try (Realm realm = Realm.getDefaultInstance())
        {
            for (@UnManaged Recording recording : getRecordingsToBeReEncoded(realm))
            {
                hasWorkLeft = attemptToEncodeRecording(context, globalValues, hasWorkLeft,
                                                       recording);
            }
        }

        return hasWorkLeft;
    }

    /**
     * Called with the pass result. When nothing is left, it stores false under the scheduler's
     * finished key and cancels the unique periodic work, so later calls to
     * scheduleEncodingWorkAnyway cancel instead of enqueueing. When work remains, the existing
     * schedule is left in place.
     */
    public static void stopEncodingWorkIfDone(@NonNull Context context, Boolean needsRescheduling)
    {
        Timber.tag(TAG).d("stopEncodingWorkForeverIfNothingIsToBeEncoded needsRescheduling:%b",
                          needsRescheduling);

        if (!needsRescheduling)
        {
            Timber.tag(TAG).i("Stopping future scheduling of this work");
            EncodingWorkScheduler.resetEncodingJobFinished(RecorderApplication.getValues(context));

            EncodingWorkScheduler.cancelEncodingWork();
        }
        else
        {
            Timber.tag(TAG).i("We need to reschedule this for the future");
        }
    }

    /**
     * Dispatches on upload status: 0 and 3 are converted as not uploaded, 2 is converted as
     * uploaded, and 1 is left for a later run. Any other status falls through with the incoming
     * flag unchanged. An exception from a conversion is reported and counted as work left instead
     * of ending the pass, so the remaining recordings are still tried.
     */
    private static boolean attemptToEncodeRecording(@NonNull Context context,
                                                    @NonNull Values globalValues,
                                                    boolean hasWorkLeft,
                                                    @NonNull @UnManaged Recording recording)
    {
        Timber.tag(TAG).d("attemptToEncodeOne recording id:%s, upload status:%d",
                          recording.getId(), recording.getUploadMetadata().getUploadStatus());

        try
        {
            switch (recording.getUploadMetadata().getUploadStatus())
            {
                case 0:
                case 3:
                    Timber.tag(TAG).i("Not been uploaded yet, fix it");
                    if (!encodeFixRecording(context, recording, globalValues, false))
                    {
                        hasWorkLeft = true;
                    }
                    break;

                case 1:
                    Timber.tag(TAG).i("Being uploaded, reschedule");
                    hasWorkLeft = true;
                    break;

                case 2:
                    Timber.tag(TAG).i("Has been uploaded yet, fix it");
                    if (!encodeFixRecording(context, recording, globalValues, true))
                    {
                        hasWorkLeft = true;
                    }
                    break;
            }
        }
        catch (ExternalStorageNotMountedException e)
        {
            ExceptionUtils.reportException(e);
            hasWorkLeft = true;
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
            hasWorkLeft = true;
        }

        return hasWorkLeft;
    }

    @NonNull
    private static List<Recording> getRecordingsToBeReEncoded(Realm realm)
    {
        Timber.tag(TAG).d("getAllRecordingsToBeReEncoded");
        // Filters in two stages. The first keeps unfixed rows whose download path ends in .m4a;
        // the second keeps only the four upload statuses that attemptToEncodeRecording handles,
        // oldest first by created. Rows with any other status are never returned.
        RealmResults<Recording> recordingsToFix =
                realm.where(Recording.class)
                     .equalTo("m4aEncodingFixed", false)
                     .endsWith("downloadMetadata.downloadPath", ".m4a")
                     .findAll()
                     .where()
                     .equalTo("uploadMetadata.uploadStatus", 0)
                     .or()
                     .equalTo("uploadMetadata.uploadStatus", 3)
                     .or()
                     .equalTo("uploadMetadata.uploadStatus", 1)
                     .or()
                     .equalTo("uploadMetadata.uploadStatus", 2)
                     .sort("created", Sort.ASCENDING)
                     .findAll();

        // copyFromRealm detaches the rows so they stay usable after encodeAllRecordings closes its
        // Realm.
        return new ArrayList<>(realm.copyFromRealm(recordingsToFix));
    }


    /**
     * Returns true when this recording needs no further runs: either it was converted and saved,
     * or its source has unreadable headers and is skipped. Returns false when the source file is
     * missing, when no writable output path exists, or when the converted file fails the accuracy
     * check, so the next run tries again.
     */
    private static boolean encodeFixRecording(@NonNull Context context,
                                              @NonNull @UnManaged Recording recording,
                                              @NonNull Values globalValues,
                                              boolean isUploaded)
            throws ExecutionException, InterruptedException, IOException,
                   ExternalStorageNotMountedException
    {
        Timber.tag(TAG).d("encodeFixOne recording id:%s", recording.getId());

        final String inputPath = recording.getDownloadPath();
        if (!FileUtils.doesFileExist(inputPath))
        {
            Timber.tag(TAG).i("Input file not found on disk, cannot fix");
            return false;
        }

        // A skipped file returns true so it does not keep the periodic work alive, yet its row
        // stays unfixed in the database and the query selects it again next time.
        if (shouldSkipFile(RecorderApplication.getComponent(context).getMediaMetadataRetriever()
                .get(), inputPath))
        {
            return true;
        }

        final String outputPath = getOutputPathForRecording(context, inputPath);
        Timber.tag(TAG).i("Output path is :%s", outputPath);

        if (verifyAndReplaceConversion(RecorderApplication.getComponent(context).getMediaMetadataRetriever()
                .get(), recording, globalValues, isUploaded, inputPath, outputPath))
        {
            return true;
        }

        return false;
    }

    /**
     * Treats a negative length, or any exception from getMediaLength, as broken headers. For
     * example, a length of -1 returns true, while a length of 0 or more returns false.
     */
    private static boolean shouldSkipFile(MediaMetadataRetriever retriever, String inputPath)
    {
        Timber.tag(TAG).d("shouldSkipThisFileBasedOnFileAccuracy inputPath:%s", inputPath);

        try
        {
            int totalLength = CompressionAccuracyChecker.getMediaLength(retriever, inputPath);
            if (totalLength < 0)
            {
                Timber.tag(TAG).i("Input file has incorrect headers, cannot fix");
                return true;
            }
        }
        catch (Exception e)
        {
            Timber.tag(TAG).i("Input file has incorrect headers, cannot fix (Exception)");
            ExceptionUtils.reportException(e);
            return true;
        }
        return false;
    }

    /**
     * Returns false without converting when outputPath is null or empty, which is what
     * getOutputPathForRecording yields when neither candidate directory is writable.
     */
    private static boolean verifyAndReplaceConversion(@NonNull MediaMetadataRetriever retriever,
                                                      @NonNull @UnManaged Recording recording,
                                                      @NonNull Values globalValues,
                                                      boolean isUploaded,
                                                      String inputPath,
                                                      String outputPath)
            throws IOException, ExecutionException, InterruptedException
    {
        if (outputPath != null && !TextUtils.isEmpty(outputPath))
        {

            EncodingFix.fixEncoding(inputPath, outputPath);

            if (isConversionAccurate(retriever, inputPath, outputPath))
            {
                Timber.tag(TAG).i("Conversion is accurate");
                // The two branches write different fields: only the not-uploaded branch bumps the
                // timestamps, sets the server flag and may push to Firestore.
                if (!isUploaded)
                {
                    Timber.tag(TAG).i("file not uploaded");
                    updateDatabaseWhenNotUploaded(recording, globalValues, outputPath);
                }
                else
                {
                    Timber.tag(TAG).i("file has been uploaded");
                    updateDbRecordingUploaded(recording, outputPath);
                }

                // The source is deleted only after the database commit, so the stored path already
                // points at the new file before the old one disappears.
                FileUtils.deleteFileIfExists(inputPath);
                return true;
            }
            else
            {
                Timber.tag(TAG).i("Not accurate results, delete the new file");
                // A rejected conversion removes only the new file and leaves both the source and
                // the database untouched, so the next run starts from the same state.
                FileUtils.deleteFileIfExists(outputPath);
            }
        }
        else
        {
            Timber.tag(TAG).i("Could not find an output path");
        }
        return false;
    }

    /**
     * Writes all changes in one transaction, then reloads the row by id so that the Firestore
     * update reads the committed values.
     */
    private static void updateDatabaseWhenNotUploaded(@NonNull @UnManaged Recording recording,
                                                      @NonNull Values globalValues,
                                                      @NonNull String outputPath)
            throws ExecutionException, InterruptedException, IOException
    {
        Timber.tag(TAG).d("updateDatabaseWhenNotUploaded");

        try (Realm realm = Realm.getDefaultInstance())
        {
            Recording dbRecording =
                    RecordingDataManager.findRecordingById(realm, recording.getId());

            // One timestamp is shared by updated and updatedRecording, so the two fields match
            // exactly.
            long now = System.currentTimeMillis();

            Timber.tag(TAG).i("Updating local items in db");
            realm.beginTransaction();
            dbRecording.setUpdated(now);
            dbRecording.setUpdatedRecording(now);
            dbRecording.setM4aEncodingFixed(true);
            dbRecording.setM4aEncodingFixedServer(true);
            dbRecording.getDownloadMetadata().setDownloadPath(outputPath);
            dbRecording.getUploadMetadata().setLocalFilePath(outputPath);
            realm.commitTransaction();

            updateFirestoreRecording(globalValues, RecordingDataManager.loadRecordingById(recording.getId()));
        }
    }

    /**
     * Sends only updated, updatedRecording and the m4aEncodingFixedServer flag, placed into the
     * map by the recording's mapOperations; the new file paths are not included. Nothing is sent
     * when shouldSyncRecording returns false.
     */
    private static void updateFirestoreRecording(@NonNull Values globalValues,
                                                 @NonNull @UnManaged Recording unManagedDbRecording)
            throws ExecutionException, InterruptedException
    {
        if (RecordingDataManager.shouldSyncRecording(globalValues, unManagedDbRecording))
        {
            Timber.tag(TAG).i("Updating firestore items");
            HashMap<String, Object> fsRecording = new HashMap<>();
            unManagedDbRecording.mapOperations().putUpdated(fsRecording);
            unManagedDbRecording.mapOperations().putUpdatedRecording(fsRecording);
            unManagedDbRecording.mapOperations().putM4aEncodingFixedServer(fsRecording);
            RecordingDataManager.updateRecordingToFirestore(unManagedDbRecording.getId(), fsRecording);
        }
        else
        {
            Timber.tag(TAG).i("No need to update firestore");
        }
    }

    /**
     * For a recording that is already uploaded, only the local fix flag and both paths change. The
     * timestamps and the server flag are left as they are, and nothing goes to Firestore.
     */
    private static void updateDbRecordingUploaded(@NonNull @UnManaged Recording recording,
                                                  @NonNull String outputPath)
    {
        Timber.tag(TAG).d("updateDbRecordingUploaded");
        try (Realm realm = Realm.getDefaultInstance())
        {
            Recording dbRecording =
                    RecordingDataManager.findRecordingById(realm, recording.getId());

            realm.beginTransaction();
            dbRecording.setM4aEncodingFixed(true);
            dbRecording.getDownloadMetadata().setDownloadPath(outputPath);
            dbRecording.getUploadMetadata().setLocalFilePath(outputPath);
            realm.commitTransaction();
        }
    }

    private static boolean isConversionAccurate(@NonNull MediaMetadataRetriever retriever,
                                                @NonNull String inputPath,
                                                @NonNull String outputPath)
    {
        Timber.tag(TAG).d("isConversionAccurate");
        CompressionAccuracyChecker.CompressionResult result =
                CompressionAccuracyChecker.checkAccuracy(retriever, inputPath, outputPath);

        // Accepts the output when the checker reports it accurate, and also when it is not
        // accurate but isSingleLengthKnown returns true for the result. Only the remaining case is
        // rejected.
        return result.isAccurate() ||
                (!result.isAccurate() && CompressionAccuracyChecker.isSingleLengthKnown(result));
    }

    /**
     * Prefers the _e sibling next to the source. If that directory is not writable, it falls back
     * to the same file name inside the recording directory from AutomatedDirectoryManager, and it
     * returns null when neither is writable. For example, /x/a.m4a is first tried as /x/a_e.m4a.
     */
    @Nullable
    private static String getOutputPathForRecording(@NonNull Context context,
                                                    @NonNull String inputPath)
            throws ExternalStorageNotMountedException
    {
        Timber.tag(TAG).d("getOutputPathForRecording");
        String appendedPath = getEncodedFilePath(inputPath);

        if (AutomatedDirectoryManager.canWriteToPath(FileUtils.getParentPath(appendedPath)))
        {
            return appendedPath;
        }

        String newPath = getNewFilenameInNewDirectory(context, inputPath);
        if (AutomatedDirectoryManager.canWriteToPath(FileUtils.getParentPath(newPath)))
        {
            return newPath;
        }

        return null;
    }

    static String getEncodedFilePath(@NonNull String inputPath)
    {
        Timber.tag(TAG).d("getAppendedPath");
        // Only a match at the end of the path is replaced, because of the $ anchor. For example,
        // /x/take.m4a becomes /x/take_e.m4a, and a path that does not end in m4a comes back
        // unchanged.
        return inputPath.replaceFirst(".m4a$", "_e.m4a");
    }

    @SuppressLint("MissingPermission")
    @Nullable
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    static String getNewDirectoryName(@NonNull Context context)
    {
        Timber.tag(TAG).d("getNewDirectoryName");

        try
        {
            return AutomatedDirectoryManager.getRecordingDirectory(context);
        }
        catch (ExternalStorageNotMountedException e)
        {
            ExceptionUtils.reportException(e);
        }
        catch (SecurityException e)
        {
            ExceptionUtils.reportException(e);
        }

        return null;
    }

    /**
     * Joins the recording directory with the file name of the _e path. For example, /x/take.m4a
     * with directory /d gives /d/take_e.m4a, and a null directory gives null.
     */
    @Nullable
    static String getNewFilenameInNewDirectory(@NonNull Context context,
                                               @NonNull String inputPath)
            throws ExternalStorageNotMountedException, SecurityException
    {
        Timber.tag(TAG).d("getNewFilenameInNewDirectory");
        String appendedPath = getEncodedFilePath(inputPath);
        String directory = getNewDirectoryName(context);

        if (directory != null)
        {
            return directory + "/" + FileUtils.getFileNameFromPath(appendedPath);
        }

        return null;
    }

    /**
     * Each call creates a new executor whose single thread runs submitted tasks one at a time, in
     * submission order. The caller is responsible for shutting it down.
     */
    public static ExecutorService createExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }
}
