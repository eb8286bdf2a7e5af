package com.belnelio.recorder.features.audio.recording.features.skipsilence;

import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.recording.SkyAudioManager;
import com.belnelio.recorder.features.audio.recording.features.CommonRecording;
import com.belnelio.recorder.features.audio.recording.features.corerecording.PostRecording;
import com.belnelio.recorder.features.audio.recording.objects.AudioTrackStart;
import com.belnelio.recorder.features.audio.recording.objects.PrimaryRecordingState;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.features.widgets.WidgetManager;
import com.belnelio.recorder.utils.DirectoryUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;

/**
 * Per-buffer decisions while skip silence is on. Silent buffers are held back, and sound flushes
 * them and opens a short window in which silence is still written.
 */
public class SkipSilenceHelper {

    public static AudioTrackStart trackStartChunk = new AudioTrackStart();

    public static void handleRecordedData(AudioService as,
                                          PrimaryRecordingState primaryState,
                                          SecondaryRecordingState state) {

        int read = state.getRead();
        if (state.isSkipSilenceEnabled()) {
            processRecordedBuffer(as, primaryState, state, read);
        }
    }

    static void processRecordedBuffer(AudioService as, PrimaryRecordingState primaryState,
                                      SecondaryRecordingState state, int read) {

        state.calculateShouldWrite();

        if (!state.isWrite()) {
            handleSilentChunk(state);

        } else {
            stopTrackAndFlush(as, primaryState, state);
        }

        // Runs after the write decision, so a silent buffer that the stop window turned into a
        // write is not counted as skipped.
        updateSkippedTime(state, read);
    }

    static void updateSkippedTime(SecondaryRecordingState state, int read) {
        if (!state.isWrite()) {
            state.setTotalSkipped(state.getTotalSkipped() + read);
            // The double division avoids truncation. Example: 22050 skipped with a per-second
            // value of 44100 gives 500 ms.
            state.setmRecorderSilenceTime((long) ((double) state.getTotalSkipped() /
                    SkyAudioManager.getSkipSilenceValuePerSecond() * 1000));
        }
    }

    static void stopTrackAndFlush(AudioService as,
                                  PrimaryRecordingState primaryState,
                                  SecondaryRecordingState state) {

        // Write buffered chunks if a track start is still pending
        flushTrackStartBuffer(as, primaryState, state);

        markTrackStop(state);
    }

    static void markTrackStop(SecondaryRecordingState state) {
        // Mark track stop timestamp
        state.setTrackStop(true);
        // The mark time opens the window that checkTrackStopTimeout measures against
        // getSilenceDurationMillis().
        state.setTrackStopMarkedAt(System.currentTimeMillis());
    }

    static void flushTrackStartBuffer(AudioService as,
                                      PrimaryRecordingState primaryState,
                                      SecondaryRecordingState state) {
        if (state.isTrackStart()) {
            writeTrackStartBuffer(as, primaryState, state);
        }
    }

    static void writeTrackStartBuffer(AudioService as,
                                      PrimaryRecordingState primaryState,
                                      SecondaryRecordingState state) {
        for (int i = 0; i < state.getTrackStartBuffer().size(); i++) {
            writeTrackStartChunk(as, primaryState, state, i);
        }
        // Clearing the flag makes the next silent buffer start a fresh, emptied buffer in
        // beginTrackStart.
        state.setTrackStart(false);
    }

    static void writeTrackStartChunk(AudioService as,
                                     PrimaryRecordingState primaryState,
                                     SecondaryRecordingState state, int chunkIndex) {
        try {
            // This compares references, not contents. A chunk whose buffer is the same array as
            // getAudioBuffer() is not written.
            if (state.getTrackStartBuffer().get(chunkIndex).getBuffer() != state.getAudioBuffer()) {
                state.getOutputStream().write(state.getTrackStartBuffer().get(chunkIndex).getBuffer(), 0,
                        state.getTrackStartBuffer().get(chunkIndex).getBuffer().length);
            }
        } catch (Exception e) {
            onWriteException(as, primaryState, state, e);
        }
    }

    static void onWriteException(AudioService as,
                                 PrimaryRecordingState primaryState,
                                 SecondaryRecordingState state, Exception e) {
        // The folder is read before shutdown so recovery can use the recording's directory.
        String dirName = FileUtils.getParentPath(state.getmFileName());
        ExceptionUtils.reportException(e);
        CommonRecording.gracefulShutdown(as, primaryState, state, false);
        recoverFromWriteError(as, primaryState, state, dirName);
    }

    static void recoverFromWriteError(AudioService as,
                                      PrimaryRecordingState primaryState,
                                      SecondaryRecordingState state,
                                      String dirName) {
        // Recovery runs only when the primary state is not default. Otherwise the shutdown alone
        // ends the write failure.
        if (!primaryState.isStateDefault()) {
            primaryState.setRecordStatus(0);
            state.IOExceptionWhileWrite = true;
            DirectoryUtils.ensureDirectory(
                    as,
                    dirName,
                    new DirectoryUtils.OnNewDirectorySelectedListener() {
                        @Override
                        public void onDirectorySelected(String newDirectory) {

                        }
                    });
            primaryState.mRecordPauseStopTrigger = 1;
            WidgetManager.updateWidget(as, 7);
            CommonRecording.onRecordingInterrupted(as);
            PostRecording.gracefulShutdown(as, primaryState, state, true);
        }
    }

    static void handleSilentChunk(SecondaryRecordingState state) {
        // The flag is reset for each silent buffer, and only checkTrackStopTimeout sets it again.
        state.setTrackStopWrite(false);
        checkTrackStopTimeout(state);

        // Silence within the window after the last sound is still written. Example: marked at
        // 10,000 and checked at 11,200 gives 1200 < 1500, so it is written. Checked at 11,600 the
        // gap is 1600, the stop mark is cleared, and the buffer is held back.
        if (state.isTrackStopWrite()) {
            state.setWrite(true);
        } else {
            bufferSilentChunk(state);
        }
    }

    static void bufferSilentChunk(SecondaryRecordingState state) {
        beginTrackStart(state);
        addToTrackStartBuffer(state);
    }

    static void addToTrackStartBuffer(SecondaryRecordingState state) {
        trackStartChunk = new AudioTrackStart();
        trackStartChunk.setData(state.getAudioBuffer(), state.getRead());
        state.getTrackStartBuffer().add(trackStartChunk);
    }

    static void beginTrackStart(SecondaryRecordingState state) {
        // The buffer is cleared only when a new silent run begins, not on every silent buffer.
        if (!state.isTrackStart()) {
            state.setTrackStart(true);
            state.getTrackStartBuffer().clear();
        }
    }

    static void checkTrackStopTimeout(SecondaryRecordingState state) {
        if (state.isTrackStop()) {
            state.setTrackStopCheckedAt(System.currentTimeMillis());
            if (isWithinTrackStopWindow(state)) {
                state.setTrackStopWrite(true);
            } else {
                state.setTrackStop(false);
            }
        }
    }

    /**
     * The comparison is strict: a gap of exactly getSilenceDurationMillis() already counts as
     * outside the window.
     */
    static boolean isWithinTrackStopWindow(SecondaryRecordingState state) {
        return (state.getTrackStopCheckedAt() - state.getTrackStopMarkedAt()) < SkipSilence
                .getSilenceDurationMillis();
    }

}
