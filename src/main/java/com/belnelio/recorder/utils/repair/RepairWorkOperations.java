/*
 * Runs the repair pass on a worker thread for the recordings that the Realm query in RepairHelper
 * selects. Nothing is checked while a recording is in progress; otherwise each selected recording
 * is walked in order. Records whose local file is missing or is not a .wav are skipped, and for a
 * .wav an .m4a and then an .aac beside it are looked for. A sibling that
 * CompressionAccuracyChecker accepts replaces the .wav in Realm and the .wav is deleted. A
 * rejected sibling is deleted, and then, as for a .wav with no sibling, CompressionRepairService
 * is started unless FalsePositiveChecker flags the id.
 */
package com.belnelio.recorder.utils.repair;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.util.Pair;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.recording.features.compression.PostCompressionCommonOps;
import com.belnelio.recorder.features.audio.recording.features.compression.utils.CompressionAccuracyChecker;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.recording.Recording;

import io.realm.Realm;
import io.realm.RealmResults;

import timber.log.Timber;

public class RepairWorkOperations {

    @WorkerThread
    public static Pair<Boolean, Boolean>
    checkForRecordingStateAndProceed(@NonNull final Context context) {
        Timber.tag("RepairWorkOperations").d("checkForRecordingStateAndProceed");
        // A null RecordingState is treated the same as not recording.
        final RecordingState recordingState = RecorderApplication.getRecordingState(context);
        if (recordingState != null && recordingState.isStateRecording()) {
            Timber.tag("RepairWorkOperations")
                          .i("Recording is going on, cannot proceed with repairs,"
                                     + " attempt to reschedule");
            // (true, true) comes only from this branch, while a recording is in progress, and no
            // Realm query runs in that case.
            return Pair.create(true, true);
        } else {
            Timber.tag("RepairWorkOperations").i("No recording is going on, proceed with repairs");
            return checkForAllRepairs(context);
        }
    }

    // returns (true, false) when nothing needs repair, (false, false) after handling repairs
    @WorkerThread
    static Pair<Boolean, Boolean> checkForAllRepairs(@NonNull final Context context) {
        Timber.tag("RepairWorkOperations").d("checkForAllRepairs");

        // try-with-resources closes this Realm on either return; the managed results are handed to
        // handleConfirmedCompressedNIORepairs inside the block, while the instance is still open.
        try (final Realm realm = Realm.getDefaultInstance()) {

            final RealmResults<Recording> recordings =
                    RepairHelper.queryRecordingsToRepair(realm);
            // Any match gives (false, false) whatever then happens to each recording, even if
            // every one is skipped.
            if (recordings != null && recordings.size() > 0) {
                handleConfirmedCompressedNIORepairs(recordings, context);
                return new Pair<>(false, false);
            }
            Timber.tag("RepairWorkOperations").d("Nothing to repair");
            return new Pair<>(true, false);
        }
    }

    @WorkerThread
    static void handleConfirmedCompressedNIORepairs(@NonNull final RealmResults<Recording> recordings,
                                                    @NonNull final Context context) {
        Timber.tag("RepairWorkOperations").d("handleConfirmedCompressedNIORepairs");

        // One settings Intent is built per pass and shared by all recordings; each service start
        // works on its own copy.
        final Intent settingsIntent = RepairHelper.getCompressionServiceSettingsIntent(context);
        final int totalLength = recordings.size();
        int i = 0;
        for (final Recording recording
                : recordings) {
            Timber.tag("RepairWorkOperations")
                          .i("Recording: id:%s, recording title:%s, recording url:%s, recording complete:%b," +
                                             " insertedToCloud:%b, uploadStatus:%d",
                             recording.getId(),
                             recording.getTitle(),
                             recording.getUrl(),
                             recording.getIsRecordingComplete(),
                             recording.getInsertedToCloud() == 1,
                             recording.getUploadMetadata().getUploadStatus()
                    );
            // Pre-increment makes positions 1-based, e.g. three recordings are 1, 2 and 3 of 3.
            // Skipped recordings still use up a number, so if the second file is missing the
            // notifications read 1 and 3 of 3.
            ++i;
            checkRepairForEachRecording(recording, settingsIntent, context, i, totalLength);
        }
    }

    @WorkerThread
    static void checkRepairForEachRecording(@NonNull @Managed Recording recording,
                                            Intent settingsIntent,
                                      @NonNull final Context context,
                                      int i,
                                      int totalLength) {
        Timber.tag("RepairWorkOperations").d("checkRepairForEachRecording");
        // The path comes from the recording's upload metadata; this file is the one checked and
        // possibly deleted later.
        final String recordingPath = recording.getUploadMetadata().getLocalFilePath();
        // A missing file ends this recording's repair without any Realm change, and the loop moves
        // on.
        if (FileUtils.doesFileExist(recordingPath)) {
            checkForEachCompressedRecordingFileExists(
                    recording,
                    settingsIntent,
                    context,
                    i,
                    totalLength,
                    recordingPath);
        } else {
            Timber.tag("RepairWorkOperations").i("File not found, moving to next one");
        }
    }

    @WorkerThread
    static void checkForEachCompressedRecordingFileExists(@NonNull @Managed final Recording recording,
                                                          Intent settingsIntent,
                                                          @NonNull final Context context,
                                                          final int i,
                                                          final int totalLength,
                                                          @NonNull final String localPath) {
        Timber.tag("RepairWorkOperations").d("checkForEachCompressedRecording_fileExists recordingId:%s, " +
                                                   "localPath:%s",
                              recording.getId(), localPath);

        // The comparison expects the extension with its leading dot and is case-sensitive, so
        // files ending .m4a, .aac or .WAV are logged and left alone.
        final String extension = FileUtils.getExtension(localPath);
        if (extension != null) {
            if (extension.equals(".wav")) {
                checkForEachCompressedRecordingWav(recording,
                        settingsIntent,
                        context,
                        i, totalLength,
                        localPath);
            } else {
                Timber.tag("RepairWorkOperations").d("This is not a wav file! extension:%s",extension);
            }
        } else {
            Timber.tag("RepairWorkOperations").d("The extension is null");
        }
    }

    @WorkerThread
    static void checkForEachCompressedRecordingWav(@NonNull @Managed final Recording recording,
                                                   Intent settingsIntent,
                                             @NonNull final Context context,
                                             final int i,
                                             final int totalLength,
                                             @NonNull final String localPath) {
        Timber.tag("RepairWorkOperations").d("checkForEachCompressedRecording_fileExists_extensionWav");
        Timber.tag("RepairWorkOperations").i("This is a wav file");
        // This is a wav file, check if we need to compress it or not.
        final String localPathM4A = localPath.replace(".wav",
                                                      ".m4a");
        final String localPathAAC = localPath.replace(".wav",
                                                      ".aac");
        // True means no accepted compressed sibling exists, so the recording still needs
        // compression; false means a sibling was accepted and Realm already points at it.
        if (doWeNeedToCompressThisFile(recording, context, localPath, localPathM4A,
                                       localPathAAC)) {
            checkForFalsePositivesAndProceedCompressed(settingsIntent,
                                              context,
                                              recording,
                                              i,
                                              totalLength);


        }
    }

    @WorkerThread
    static boolean doWeNeedToCompressThisFile(@NonNull @Managed final Recording recording,
                                              @NonNull final Context context,
                                              final String localPath,
                                              final String localPathM4A,
                                              final String localPathAAC) {
        Timber.tag("RepairWorkOperations").d("doWeNeedToCompressThisFile");
        // Check if the M4A file exists.
        if (FileUtils.doesFileExist(localPathM4A)) {
            return m4aFileExists(RecorderApplication.getComponent(context)
                                         .getMediaMetadataRetriever().get(),
                                 recording, context, localPath, localPathM4A);
            // Check if the AAC file exists.
        } else if (FileUtils.doesFileExist(localPathAAC)) {
            return aacFileExists(recording, context, localPath, localPathAAC);
        } else {
            // With neither sibling on disk, the raw .wav needs compressing.
            return true;
        }
    }

    @WorkerThread
    static boolean aacFileExists(@NonNull @Managed final Recording recording,
                                 @NonNull final Context context,
                                 @NonNull final String localPath,
                                 @NonNull final String localPathAAC) {
        Timber.tag("RepairWorkOperations").d("aacFileExists");
        // Compares the raw .wav with the .aac, using a MediaMetadataRetriever taken from the app
        // component.
        final CompressionAccuracyChecker.CompressionResult aacResult = CompressionAccuracyChecker
                                                    .checkAccuracy(RecorderApplication.getComponent(
                                                            context).getMediaMetadataRetriever().get(), localPath,
                                                                   localPathAAC);
        // A result that is not accurate is still accepted when isSingleLengthKnown returns true
        // for it; both accepted paths run the same post step and then return false.
        if (aacResult.isAccurate()) {
            // The aac file is accurate.
            postAccurateAacFile(recording, context, localPath, localPathAAC);
        } else if (CompressionAccuracyChecker.isSingleLengthKnown(aacResult)) {
            postAccurateAacFile(recording, context, localPath, localPathAAC);
        } else {
            // The AAC file is not accurate. So it needs to be deleted.
            FileUtils.deleteFileIfExists(localPathAAC);
            // The rejected .aac is already deleted here, so a later pass will not find and
            // re-check it.
            return true;
        }
        // Reached only after the .aac was accepted and Realm was updated.
        return false;
    }

    static void postAccurateAacFile(@NonNull @Managed final Recording recording,
                                    @NonNull final Context context,
                                    @NonNull final String localPath,
                                    @NonNull final String localPathAAC) {
        Timber.tag("RepairWorkOperations").d("aacFileExists_accurateAacFile");
        // The .wav is removed first; from here on the .aac is the only copy of the audio on disk.
        FileUtils.deleteFileIfExists(localPath);
        // A separate Realm instance, closed right after the update, is passed along with the
        // managed recording from the caller's query.
        try (final Realm realm = Realm.getDefaultInstance()) {
            // "audio/aac" is the MIME type given for the .aac; the M4A path passes "audio/mpeg"
            // instead.
            PostCompressionCommonOps.updateRealmAndPushIfNeeded(context.getApplicationContext(),
                                                                recording.getId(), localPathAAC,
                                                                realm,
                                                                recording,
                                                                "audio/aac");
        }
    }

    @WorkerThread
    static boolean m4aFileExists(final MediaMetadataRetriever retriever,
                                 @NonNull @Managed final Recording recording,
                                 @NonNull final Context context,
                                 @NonNull final String localPath,
                                 @NonNull final String localPathM4A) {
        Timber.tag("RepairWorkOperations").d("m4aFileExists");
        // Same check as for AAC, comparing the .wav against the .m4a.
        final CompressionAccuracyChecker.CompressionResult m4aResult = CompressionAccuracyChecker
                                                    .checkAccuracy(RecorderApplication.getComponent(
                                                            context).getMediaMetadataRetriever().get(), localPath,
                                                                   localPathM4A);
        // Accepted when accurate or when isSingleLengthKnown holds; either way the .m4a replaces
        // the .wav and false is returned.
        if (m4aResult.isAccurate()) {
            // The M4A file is accurate.
            postAccurateM4aFile(recording, context, localPath, localPathM4A);
        } else if (CompressionAccuracyChecker.isSingleLengthKnown(m4aResult)) {
            postAccurateM4aFile(recording, context, localPath, localPathM4A);
        } else {
            // The M4A file is not accurate. So it needs to be deleted.
            FileUtils.deleteFileIfExists(localPathM4A);
            // The rejected .m4a is deleted before returning true, and the .aac is not tried as a
            // fallback in this pass.
            return true;
        }
        return false;
    }

    @WorkerThread
    static void postAccurateM4aFile(@NonNull @Managed final Recording recording,
                                    @NonNull final Context context,
                                    @NonNull final String localPath,
                                    @NonNull final String localPathM4A) {
        Timber.tag("RepairWorkOperations").d("m4aFileExists_accurateM4AFile");
        // Accurate M4A file exists.
        // delete the raw file if it exists.
        FileUtils.deleteFileIfExists(localPath);
        // As with AAC, the .wav is already deleted before this Realm is opened for the update and
        // closed right after it.
        try (final Realm realm = Realm.getDefaultInstance()) {
            PostCompressionCommonOps
                    .updateRealmAndPushIfNeeded(context.getApplicationContext(),
                                                recording.getId(),
                                                localPathM4A,
                                                realm,
                                                recording,
                                                "audio/mpeg");
        }
    }

    /**
     * Reached only when no accepted compressed sibling exists for the .wav.
     */
    static void checkForFalsePositivesAndProceedCompressed(@NonNull Intent settingsIntent,
                                                    @NonNull Context context,
                                            @NonNull @Managed final Recording recording,
                                                    final int i,
                                                    final int totalLength) {

        Timber.tag("RepairWorkOperations").d("checkForFalsePositivesAndProceedCompressed");
        // The service starts only for a non-null recording whose id FalsePositiveChecker does not
        // flag; otherwise the .wav stays and Realm is not changed in this pass.
        if (recording != null
                    && !FalsePositiveChecker.isFalsePositive(context,
                                                             recording.getId())) {
            // i and totalLength only feed the notification text, e.g. "2" of "5".
            RepairHelper.startCompressionServiceForRepair(context, settingsIntent, recording.getId(), i, totalLength);
        } else {
            Timber.tag("RepairWorkOperations").i("either record is null or there is a false positive");
        }
    }
}
