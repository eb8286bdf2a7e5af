/*
 * Finds recordings that need repair and either finalises each one from an existing compressed file
 * or starts a compression service for it, driven by a scheduled job. performRepairs runs the whole
 * check on an RxJava io thread. If a recording is in progress it asks for the job to be
 * rescheduled, and if the query finds nothing it finishes the job. When there is work, the job is
 * stored in RepairJobService, each recording whose wav file still exists is examined, and the
 * stored job is finished right after the loop. The returned Pair tells handleRepairResultSuccess
 * whether to call jobFinished and with which reschedule flag; any error finishes the job without
 * rescheduling.
 */
package com.belnelio.recorder.utils.repair;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.recording.features.compression.PostCompressionCommonOps;
import com.belnelio.recorder.features.audio.recording.features.compression.utils.CompressionAccuracyChecker;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.recording.Recording;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import timber.log.Timber;

/**
 * Class containing all operations that perform repairs on recordings
 */
public class RepairJobOperations {

    /**
     * Returns immediately. RepairJobService.onStartJob has already returned true, so the job stays
     * open until a result handler or RepairJobService.finishJob ends it. The subscription is not
     * kept, so the work cannot be cancelled from here.
     */
    public static void performRepairs(@NonNull final JobParameters jobParameters, @NonNull final Context context) {
        Timber.tag("RepairJobOperations").d("performRepairsOnSeparateThread");
        //Perform everything on a separate thread
        //noinspection Convert2MethodRef
        Single.fromCallable(() -> runRecordingCheck(jobParameters, context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(o -> onRepairSuccess(context, jobParameters, (Pair<Boolean, Boolean>) o), (throwable) -> {
                    onRepairError(context, jobParameters, throwable);
                });
    }

    static Pair<Boolean, Boolean> runRecordingCheck(@NonNull final JobParameters jobParameters, @NonNull final Context context) throws Exception {
        return checkForRecordingStateAndProceed(jobParameters, context);
    }

    private static void onRepairSuccess(@NonNull final Context context, @NonNull final JobParameters jobParameters, Pair<Boolean, Boolean> shouldFinishJob) throws Exception {
        handleRepairResultSuccess(shouldFinishJob, context, jobParameters);
    }

    private static void onRepairError(@NonNull final Context context, @NonNull final JobParameters jobParameters, Throwable throwable) throws Exception {
        handleRepairResultError(throwable, context, jobParameters);
    }

    /**
     * first decides whether jobFinished is called here, and second becomes its reschedule flag.
     * (true,true) finishes and asks for a reschedule, (true,false) finishes for good, and
     * (false,false) does nothing because the job was already finished during the repairs.
     */
    static void handleRepairResultSuccess(@NonNull Pair<Boolean, Boolean> shouldFinishJob, @NonNull Context context, @NonNull JobParameters jobParameters) {
        Timber.tag("RepairJobOperations").d("handleRepairResultSuccess shouldFinishJob:%s", shouldFinishJob.toString());
        if (shouldFinishJob.first) {
            Timber.tag("RepairJobOperations").i("Yes, job should be finished right away!");
            // Only a JobService can finish the job; with any other context the job is left open.
            if (context instanceof JobService) {
                Timber.tag("RepairJobOperations").i("Finishing job");
                ((JobService) context).jobFinished(jobParameters, shouldFinishJob.second);
            } else {
                Timber.tag("RepairJobOperations").i("Context not instance of JobService");
            }
        } else {
            Timber.tag("RepairJobOperations").i("Job is not going to be finished right away!");
        }
    }

    /**
     * Every error ends the job without rescheduling, so a failing check does not repeat at once.
     * The throwable is reported first, and a failure of jobFinished itself is reported as well.
     */
    static void handleRepairResultError(Throwable throwable, @NonNull Context context, @NonNull JobParameters jobParameters) {
        Timber.tag("RepairJobOperations").d("handleRepairResultError");
        ExceptionUtils.reportException(throwable);
        try {
            if (context instanceof JobService) {
                Timber.tag("RepairJobOperations").i("Finishing job due to an error, dont reschedule?");
                ((JobService) context).jobFinished(jobParameters, false);
            } else {
                Timber.tag("RepairJobOperations").i("context not an instance of JobService");
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    /**
     * Check for recording state and proceed with the repair operations if no recording is going on
     * @param jobParameters Job Parameters to identify the job for rescheduling
     * @param context       The context
     * @return It can return: <br>A. Pair&lt;TRUE, TRUE&gt; which means that it should schedule the
     * job again immediately and don't finish the current job<br>B. Pair&lt;FALSE, FALSE&gt; which
     * means not to finish the current job right away and don't reschedule<br>
     * C. Pair&lt;TRUE, FALSE&gt; which means that currentJob needs to be finished.
     */
    public static Pair<Boolean, Boolean> checkForRecordingStateAndProceed(@Nullable final JobParameters jobParameters, @NonNull final Context context) {
        Timber.tag("RepairJobOperations").d("checkForRecordingStateAndProceed");
        // A null state counts as "not recording", so the repairs go ahead.
        RecordingState recordingState = RecorderApplication.getRecordingState(context);
        if (recordingState != null && recordingState.isStateRecording()) {
            Timber.tag("RepairJobOperations").i("Recording is going on, cannot proceed with repairs, attempt to reschedule");
            //Recording is going on, can't perform repairs, need to reschedule to do the repairs later
            return Pair.create(true, true);
        } else {
            Timber.tag("RepairJobOperations").i("No recording is going on, proceed with repairs");
            return checkForAllRepairs(jobParameters, context);
        }
    }

    static Pair<Boolean, Boolean> checkForAllRepairs(@Nullable JobParameters jobParameters, @NonNull Context context) {
        Timber.tag("RepairJobOperations").d("checkForAllRepairs");
        // try-with-resources closes this Realm instance when the method leaves the block,
        // including on the early return.
        try (Realm realm = Realm.getDefaultInstance()) {
            //Do operations for Compressed NIO
            RealmResults<Recording> recordingRealmResults;
            // Example: three matching recordings run the handler and return (false,false), while a
            // null or empty result falls through to (true,false).
            recordingRealmResults = RepairHelper.queryRecordingsToRepair(realm);
            if (recordingRealmResults != null && recordingRealmResults.size() > 0) {
                handleConfirmedCompressedNIORepairs(jobParameters, recordingRealmResults, context);
                // (false,false) because handleConfirmedCompressedNIORepairs has already finished
                // the stored job itself. Finishing it again in handleRepairResultSuccess would
                // call jobFinished a second time for the same job.
                return Pair.create(false, false);
            } else {
                Timber.tag("RepairJobOperations").d("Nothing to repair");
            }
        }
        return Pair.create(true, false);
    }

    static void handleConfirmedCompressedNIORepairs(@Nullable JobParameters jobParameters, @NonNull RealmResults<Recording> recordingRealmResults, @NonNull Context context) {
        Timber.tag("RepairJobOperations").d("handleConfirmedCompressedNIORepairs");
        // The job is stored before the loop so that RepairJobScheduler.finishRepairJob after the
        // loop can find it. Without a RepairJobService context, or with null parameters, nothing
        // is stored and that later call does nothing.
        if (context instanceof RepairJobService && jobParameters != null) {
            Timber.tag("RepairJobOperations").i("storing job for finishing");
            RepairJobService repairJobService = (RepairJobService)context;
            RepairJobService.storeJobForFinish(jobParameters, (RepairJobService) context);
        } else {
            Timber.tag("RepairJobOperations").i("context not instance of Context, not storing");
        }
        // One intent is built here and shared by every compression service start in the loop.
        Intent intent = RepairHelper.getCompressionServiceSettingsIntent(context);
        final int repairsCount = recordingRealmResults.size();
        // i + 1 passes a 1-based position, so with 3 recordings the calls receive 1 of 3, 2 of 3
        // and 3 of 3.
        for (int i = 0; i < repairsCount; i++) {
            @Managed
            Recording recording = recordingRealmResults.get(i);
            Timber.tag("RepairJobOperations").i("Recording: id:%s, recording title:%s, recording url:%s, recording complete:%b, insertedToCloud:%b, uploadStatus:%d", recording.getId(), recording.getTitle(), recording.getUrl(), recording.getIsRecordingComplete(), recording.getInsertedToCloud(), recording.getUploadMetadata().getUploadStatus());
            checkRepairForEachRecording(recording, intent, context, i + 1, repairsCount);
        }
        // The job is finished after every recording has been checked, including the ones that were
        // skipped; the repairs themselves go on in CompressionRepairService.
        RepairJobScheduler.finishRepairJob();
    }

    static void checkRepairForEachRecording(@NonNull @Managed Recording recording, Intent intent, @NonNull Context context, int i, int repairsCount) {
        Timber.tag("RepairJobOperations").d("checkRepairForEachRecording");;
        // The wav path comes from the recording's upload metadata. A missing file leaves nothing
        // to repair, so the recording is skipped.
        final String localPath = recording.getUploadMetadata().getLocalFilePath();
        boolean fileExists = FileUtils.doesFileExist(localPath);
        if (fileExists) {
            checkForEachCompressedRecording(recording, intent, context, i, repairsCount, localPath);
        } else {
            Timber.tag("RepairJobOperations").i("File not found, moving to next one");
        }
    }

    static void checkForEachCompressedRecording(@NonNull @Managed Recording recording, Intent intent, @NonNull Context context, int i, int repairsCount, @NonNull String localPath) {
        Timber.tag("RepairJobOperations").d("checkForEachCompressedRecording_fileExists recordingId:%s, localPath:%s", recording.getId(), localPath);
        // The extension includes the dot and is compared case-sensitively. "a.wav" matches, while
        // "a.WAV" or "a.m4a" is only logged.
        String fileExtension = FileUtils.getExtension(localPath);
        if (fileExtension != null) {
            if (fileExtension.equals(".wav")) {
                checkForEachCompressedRecordingWav(recording, intent, context, i, repairsCount, localPath);
            } else {
                Timber.tag("RepairJobOperations").e("This is not a wav file! extension:%s", fileExtension);
            }
        } else {
            Timber.tag("RepairJobOperations").e("The extension is null");
        }
    }

    static void checkForEachCompressedRecordingWav(@NonNull @Managed Recording recording, Intent intent, @NonNull Context context, int i, int repairsCount, @NonNull String localPath) {
        Timber.tag("RepairJobOperations").d("checkForEachCompressedRecording_fileExists_extensionWav");
        Timber.tag("RepairJobOperations").i("This is a wav file");
        //Wav file was not deleted, try to compress it again
        //Also check for m4a's
        final String outputM4APath = localPath.replace(".wav", ".m4a");
        final String outputAacPath = localPath.replace(".wav", ".aac");
        boolean doWeNeedToCompressThisFile = doWeNeedToCompressThisFile(recording, context, localPath, outputM4APath, outputAacPath);
        if (doWeNeedToCompressThisFile) {
            checkForFalsePositivesAndProceedCompressed(intent, context, recording, i, repairsCount);
        }
    }

    /**
     * An existing m4a is checked first and takes precedence over an aac. The result is true when
     * no output exists, or when the existing output failed the accuracy check and was deleted. It
     * is false when an accurate output was adopted.
     */
    static boolean doWeNeedToCompressThisFile(@NonNull @Managed Recording recording, @NonNull Context context, String localPath, String outputM4APath, String outputAacPath) {
        Timber.tag("RepairJobOperations").d("doWeNeedToCompressThisFile");
        boolean doWeNeedToCompressThisFile;
        if (FileUtils.doesFileExist(outputM4APath)) {
            doWeNeedToCompressThisFile = handleM4aFile(recording, context, localPath, outputM4APath);
        } else if (FileUtils.doesFileExist(outputAacPath)) {
            doWeNeedToCompressThisFile = handleAacFile(recording, context, localPath, outputAacPath);
        } else {
            //If both do not exist need to compress
            doWeNeedToCompressThisFile = true;
        }
        return doWeNeedToCompressThisFile;
    }

    static boolean handleAacFile(@NonNull @Managed Recording recording, @NonNull Context context, @NonNull String localPath, @NonNull String outputAacPath) {
        boolean doWeNeedToCompressThisFile = false;
        Timber.tag("RepairJobOperations").d("aacFileExists");
        //AAC file exists, so check if it is compressed accurately
        boolean isCompressionAccurate = CompressionAccuracyChecker.checkAccuracy(RecorderApplication.getComponent(context).getMediaMetadataRetriever().get(), localPath, outputAacPath).isAccurate();
        if (isCompressionAccurate) {
            // An accurate aac is adopted: the wav is deleted and the recording is pointed at the
            // aac. False is then returned, so no new compression starts.
            compressToAac(recording, context, localPath, outputAacPath);
        } else {
            // Deleting the failed output means the next check finds no aac, and the compression
            // service can write a fresh one.
            FileUtils.deleteFile(outputAacPath);
            doWeNeedToCompressThisFile = true;
        }
        return doWeNeedToCompressThisFile;
    }

    static void compressToAac(@NonNull @Managed Recording recording, @NonNull Context context, @NonNull String localPath, @NonNull String outputAacPath) {
        Timber.tag("RepairJobOperations").d("aacFileExists_accurateAacFile");
        // The wav is deleted before the database update. The record then receives the aac path
        // with "audio/aac" as its type.
        FileUtils.deleteFile(localPath);
        // A separate Realm is opened for the update and closed as soon as it returns.
        try (Realm realm = Realm.getDefaultInstance()) {
            PostCompressionCommonOps.updateRealmAndPushIfNeeded(context.getApplicationContext(), recording.getId(), outputAacPath, realm, recording, "audio/aac");
        }
    }

    static boolean handleM4aFile(@NonNull @Managed Recording recording, @NonNull Context context, @NonNull String localPath, @NonNull String outputM4APath) {
        boolean doWeNeedToCompressThisFile = false;
        Timber.tag("RepairJobOperations").d("m4aFileExists");
        //M4A file exists, so check if it is compressed accurately
        boolean isCompressionAccurate = CompressionAccuracyChecker.checkAccuracy(RecorderApplication.getComponent(context).getMediaMetadataRetriever().get(), localPath, outputM4APath).isAccurate();
        if (isCompressionAccurate) {
            // Mirrors the aac case: the wav is deleted and the recording is pointed at the m4a
            // with type "audio/mpeg".
            compressToM4a(recording, context, localPath, outputM4APath);
        } else {
            FileUtils.deleteFile(outputM4APath);
            doWeNeedToCompressThisFile = true;
        }
        return doWeNeedToCompressThisFile;
    }

    static void compressToM4a(@NonNull @Managed Recording recording, @NonNull Context context, @NonNull String localPath, @NonNull String outputM4APath) {
        Timber.tag("RepairJobOperations").d("m4aFileExists_accurateM4AFile");
        FileUtils.deleteFile(localPath);
        try (Realm realm = Realm.getDefaultInstance()) {
            PostCompressionCommonOps.updateRealmAndPushIfNeeded(context.getApplicationContext(), recording.getId(), outputM4APath, realm, recording, "audio/mpeg");
        }
    }

    static void checkForFalsePositivesAndProceedCompressed(@NonNull Intent intent, @NonNull Context context, @NonNull @Managed Recording recording, int i, int repairsCount) {
        Timber.tag("RepairJobOperations").d("checkForFalsePositivesAndProceedCompressed");
        // A null recording, or one that FalsePositiveChecker flags for this id, is only logged and
        // no service is started.
        if (recording == null || FalsePositiveChecker.isFalsePositive(context, recording.getId())) {
            Timber.tag("RepairJobOperations").i("either record is null or there is a false positive");
        } else {
            // i and repairsCount are passed on as the 1-based position and the total of this run.
            RepairHelper.startCompressionServiceForRepair(context, intent, recording.getId(), i, repairsCount);
        }
    }
}
