/*
 * Handles each periodic AudioRecord notification during a recording. handleMarkerReached reads a
 * block into the shared audio buffer. If silence skipping is on, it converts the block to 16-bit
 * samples, passes it through the skip-silence handling, bumps the record count and then either
 * writes the block or re-arms the marker. Writing applies gain, appends the bytes to the output
 * stream, refreshes the WAV header every 25th block and, on the first write, may start m4a
 * compression alongside the recording. When that compression finishes, the callback runs the
 * post-compression steps, saves highlights, finishes the stop notification, may start a cloud
 * push, releases the wake lock and lets the service stop if it is idle.
 */
package com.belnelio.recorder.features.audio.recording.features.corerecording;

import android.media.AudioRecord;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.recording.SkyAudioManager;
import com.belnelio.recorder.features.audio.recording.features.CommonRecording;
import com.belnelio.recorder.features.audio.recording.features.GainManager;
import com.belnelio.recorder.features.audio.recording.features.compression.PostCompressionCommonOps;
import com.belnelio.recorder.features.audio.recording.features.compression.recording.RecorderCompressionContract;
import com.belnelio.recorder.features.audio.recording.features.compression.recording.RecordingCompression;
import com.belnelio.recorder.features.audio.recording.features.skipsilence.SkipSilenceHelper;
import com.belnelio.recorder.features.audio.recording.file.WavHeader;
import com.belnelio.recorder.features.audio.recording.objects.PrimaryRecordingState;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.features.cloud.CloudService;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import timber.log.Timber;

public class DuringRecording
{
    public static void handleMarkerReached(AudioService audioService,
                                           AudioRecord recorder,
                                           PrimaryRecordingState primaryState,
                                           SecondaryRecordingState recordingState)
            throws FileNotFoundException, IOException
    {
        Timber.tag("DuringRecording").d("handleMarkerReached");

        // No recorder means nothing to read, so the count and marker stay untouched.
        if (recorder == null)
        {
            return;
        }

        readAudioData(recorder, recordingState);

        // Fill the short buffer from the little-endian byte data when skip silence is enabled
        if (recordingState.isSkipSilenceEnabled())
        {
            recordingState.initializeShortData();
            // Each pair of bytes becomes one sample with the low byte first, so the bytes 0x34,
            // 0x12 give the sample 0x1234.
            ByteBuffer.wrap(recordingState.getAudioBuffer()).order(ByteOrder.LITTLE_ENDIAN)
                    .asShortBuffer().get(recordingState.getShortSamples());
        }

        SkipSilenceHelper.handleRecordedData(audioService, primaryState, recordingState);

        // The count goes up before processing so that updateWavHeaderIfNeeded sees this block's
        // number.
        recordingState.incrementRecordCount();

        processRecordedData(audioService, recorder, primaryState, recordingState);
    }

    public static void readAudioData(AudioRecord recorder, SecondaryRecordingState recordingState)
    {
        // read holds the number of bytes filled, or a negative error code from AudioRecord.
        int read = recorder.read(recordingState.getAudioBuffer(), 0, recordingState.getAudioBuffer().length);
        recordingState.setRead(read);
        recordingState.setTotalRead(recordingState.getTotalRead() + recordingState.getRead());
    }

    public static void processRecordedData(AudioService audioService, AudioRecord recorder,
                                           PrimaryRecordingState primaryState,
                                           SecondaryRecordingState recordingState)
            throws IOException, FileNotFoundException
    {
        int read = recordingState.getRead();
        boolean isWrite = recordingState.isWrite();

        // There are three cases: bytes were read while writing, so the block is written; not
        // writing, so only the marker is re-armed; nothing read while writing, so neither happens.
        if (read > 0 && isWrite)
        {
            handleWriting(audioService, recorder, primaryState, recordingState);
        } else if (!isWrite)
        {
            updateMarkerPosition(recorder, recordingState.getMarkerInFrames(), read);
        }
    }

    public static void updateMarkerPosition(AudioRecord recorder, int markerInFrames, int read)
    {
        // If the marker is larger than the amount just read, the marker is set to 1 so the next
        // notification comes almost at once. For example, a marker of 4096 and a read of 2048
        // gives 1, and a marker of 1024 with the same read gives 1024.
        if (markerInFrames > read)
        {
            recorder.setNotificationMarkerPosition(1);
        } else
        {
            recorder.setNotificationMarkerPosition(markerInFrames);
        }
    }

    public static void handleWriting(AudioService audioService, AudioRecord recorder,
                                     PrimaryRecordingState primaryState,
                                     SecondaryRecordingState recordingState)
            throws FileNotFoundException, IOException
    {
        Timber.tag("DuringRecording").d("handleWriting");
        // Recorded time is added on every write pass, even when the primary state is not
        // recording, but audio is written only while it is recording.
        CommonRecording.addRecordedTime(recordingState);
        if (primaryState.isStateRecording())
        {
            writeAudioData(audioService, recorder, recordingState);
        }
    }

    public static void writeAudioData(AudioService audioService, AudioRecord recorder, SecondaryRecordingState recordingState)
            throws FileNotFoundException, IOException
    {
        // Gain changes the whole buffer in place, but only the first read bytes are written to the
        // file.
        GainManager.applyGain(SkyAudioManager.getAudioFormat(), recordingState.getAudioBuffer());
        recordingState.getOutputStream().write(recordingState.getAudioBuffer(), 0, recordingState.getRead());

        updateWavHeaderIfNeeded(audioService, recordingState);
        updateMarkerPosition(recorder, recordingState.getMarkerInFrames(), recordingState.getRead());

        startCompressionOnce(audioService, recordingState);
    }

    public static void updateWavHeaderIfNeeded(AudioService audioService, SecondaryRecordingState recordingState)
            throws FileNotFoundException, IOException
    {
        // The header is rewritten on counts 25, 50, 75 and so on, not on every block.
        if (recordingState.getmRecordCount() % 25 == 0)
        {
            Timber.tag("DuringRecording").i("Updating wav header!");
            WavHeader.updateWavHeader(audioService, recordingState.getmFileName());
        }
    }

    public static void startCompressionOnce(AudioService audioService, SecondaryRecordingState recordingState)
    {
        if (!recordingState.isStarted())
        {
            Timber.tag("DuringRecording").d("Attempting to start realtime compression");
            // The flag is set before compression starts, so later blocks do not try again even if
            // this attempt does not start compression.
            recordingState.setStarted(true);
            startRealtimeCompression(audioService, recordingState);
        }
    }

    public static void startRealtimeCompression(AudioService audioService, final SecondaryRecordingState recordingState)
    {
        Timber.tag("DuringRecording").d("startRealtimeCompression");
        Values values = audioService.getValues();

        // Only the m4a format gets compression during recording; for any other format this method
        // does nothing.
        if (AudioPreferenceHelper.getRecordingFormat(values).equals("m4a"))
        {
            Timber.tag("DuringRecording").i("attempting to start compression in m4a");
            // With the defaults this gives 44100 Hz and 128 kbps, which becomes a bitrate of
            // 128000.
            int rate = values.getInt(AudioPreferenceHelper.AUDIO_RATE, 44100);
            int bitrateInKBPS = values.getInt(AudioPreferenceHelper.MP3_BITRATE, 128);
            int bitrate = bitrateInKBPS * 1000;

            // The component hands out a lazy, and its get supplies the compression object that is
            // kept in the recording state.
            recordingState.setRecordingCompression(
                    (RecordingCompression) RecorderApplication.getComponent(audioService).getRecordingCompression().get());
            recordingState.getRecordingCompression().startCompression(
                    audioService, recordingState.getId(), 1,
                    rate, 1, bitrate, new RecorderCompressionContract.RecordingSideInterface()
                            {
                                @Override
                                public void onCompressionComplete(@NonNull AudioService audioService,
                                                                  @NonNull String id, @NonNull String filePath)
                                {
                                    // This runs when compression finishes, with the recording id
                                    // and the path of the compressed file.
                                    handlePostCompressionOperations(audioService, id, filePath, recordingState);
                                }

                                @Override
                                public void onCompressionError(Throwable throwable)
                                {
                                    ExceptionUtils.reportException(throwable);
                                }
                            });
        }
    }

    /**
     * Runs the post compression operations, saves the highlights of the original recording,
     * finishes the stop notification, pushes to the cloud if needed and releases the wake lock.
     */
    @WorkerThread
    static void handlePostCompressionOperations(@NonNull AudioService audioService,
                                                @NonNull String originalRecordingId,
                                                @NonNull String compressionResultFilePath, final SecondaryRecordingState recordingState)
    {
        Timber.tag("DuringRecording").d("handlePostCompessionOperations");

        // The common post-compression steps run first, so the recording loaded by id below comes
        // after them.
        PostCompressionCommonOps.performPostCompressionOps(audioService, originalRecordingId,
            compressionResultFilePath, true);

        PostRecording.saveHighlights(audioService, RecordingDataManager.loadRecordingById(originalRecordingId));

        PostRecording.handleStopNotificationFinished(audioService, recordingState);

        pushToDropboxIfNeeded(audioService);

        // The wake lock is released before stopIfIdle, so the service can stop once no other work
        // holds it.
        CommonRecording.releaseWakeLock(recordingState);
        audioService.stopIfIdle();
    }

    @WorkerThread
    static void pushToDropboxIfNeeded(@NonNull AudioService audioService)
    {
        Timber.tag("DuringRecording").d("pushToDropboxIfNeeded");
        Values values = RecorderApplication.getValues(audioService);
        boolean isOldBackupEnabled = CloudPreferences.isCloudEnabled(values);
        // A push starts only when the older cloud backup is off and the "sync" value is set to
        // something other than "disabled"; when "sync" is missing it counts as "disabled", so
        // nothing is pushed.
        if (!isOldBackupEnabled && !values.getString("sync", "disabled").equals("disabled"))
        {
            CloudService.startPushService(audioService);
            Timber.tag("DuringRecording").i("Asking for a CloudService push");
        }
    }
}
