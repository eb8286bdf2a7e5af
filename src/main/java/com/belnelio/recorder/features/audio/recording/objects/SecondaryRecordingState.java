/*
 * A mutable holder, with no locking, that the recording code reads and writes as it goes. The
 * AudioRecord fills audioBuffer, and initializeShortData and calculateShouldWrite turn the read
 * bytes into a write-or-skip decision. The time fields feed getTimeElapsed, which takes bytes per
 * second from SkyAudioManager. Highlights go out through a LiveData by posting, so any thread may
 * set them. stopAndReleaseRecorder and closeOutputStream tear down the recorder and the file, each
 * leaving its field null.
 */
package com.belnelio.recorder.features.audio.recording.objects;

import android.arch.lifecycle.MutableLiveData;
import android.media.AudioRecord;
import android.os.PowerManager;

import com.belnelio.recorder.features.audio.recording.SkyAudioManager;
import com.belnelio.recorder.features.audio.recording.features.compression.recording.RecordingCompression;
import com.belnelio.recorder.features.audio.recording.features.skipsilence.SkipSilence;
import com.belnelio.schema.recording.Highlight;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Everything about the recording in progress: the AudioRecord and its buffers, the output file and
 * stream, the times, skip-silence bookkeeping, gain, compression and the open highlight.
 */
public class SecondaryRecordingState {

    private String id;
    private String mFileName;
    private String mFileTitle;
    /**
     * Starts as "#" rather than null.
     */
    private String mFileTag = "#";
    private int mFileId;
    private long mFileModified;
    /**
     * 0 means unset; see getmAudioRate.
     */
    private int mAudioRate;

    private AudioRecord mRecorder;
    private AudioRecord.OnRecordPositionUpdateListener mRecordPositionUpdateListener;
    private int markerInFrames;
    private FileOutputStream outputStream;
    private PowerManager.WakeLock mRecordingWakeLock;
    private RecordingCompression recordingCompression;

    /**
     * Raw PCM bytes from the recorder; it must be set before initializeShortData, which sizes
     * shortSamples from it.
     */
    private byte[] audioBuffer;
    /**
     * Public, so callers can fill it directly; it holds audioBuffer.length / 2 samples once
     * initialized.
     */
    public short[] shortSamples;
    public int shortposition;
    /**
     * Byte count of the last read; calculateShouldWrite halves it to get a sample count.
     */
    private int read;
    private int totalRead;
    private long totalSkipped;
    private int mRecordCount;

    /**
     * Starts true and is consulted only while skipSilence is on.
     */
    private boolean write = true;
    public boolean skipSilence;
    public float maxDecibel;
    private boolean trackStart;
    private boolean trackStop;
    private boolean trackStopWrite;
    private long trackStopMarkedAt;
    private long trackStopCheckedAt;
    /**
     * The list instance never changes; getTrackStartBuffer hands out this same mutable list.
     */
    private final List<AudioTrackStart> trackStartBuffer = new ArrayList<>();

    private boolean started;
    private boolean attemptedRestart;
    private boolean doingBluetoothRecording;
    public boolean IOExceptionWhileWrite;

    public long mRecorderStartTime;
    public long mRecorderStopTime;
    private long mRecorderDeltaTime;
    private long mRecorderTotalTime;
    private long mRecorderWrittenTime;
    private long mRecorderSilenceTime;

    private int gainDb;
    /**
     * Defaults to 1, a multiplier that leaves samples unchanged.
     */
    private double linearGain = 1;

    private final MutableLiveData<Highlight> liveUserInitiatedHighlight = new MutableLiveData<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public void setmFileTitle(String mFileTitle) {
        this.mFileTitle = mFileTitle;
    }

    public void setmFileTag(String mFileTag) {
        this.mFileTag = mFileTag;
    }

    public int getmFileId() {
        return mFileId;
    }

    public void setmFileModified(long mFileModified) {
        this.mFileModified = mFileModified;
    }

    /**
     * The rate stored for this recording, else the rate of the device recorder last set up.
     */
    public int getmAudioRate() {
        // Example: with mAudioRate still 0 and the manager last set to 16000, this returns 16000.
        return mAudioRate > 0 ? mAudioRate : SkyAudioManager.getSampleRate();
    }

    public void setmAudioRate(int mAudioRate) {
        this.mAudioRate = mAudioRate;
    }

    public AudioRecord getmRecorder() {
        return mRecorder;
    }

    public void setmRecorder(AudioRecord mRecorder) {
        this.mRecorder = mRecorder;
    }

    public AudioRecord.OnRecordPositionUpdateListener getmRecordPositionUpdateListener() {
        return mRecordPositionUpdateListener;
    }

    public void setmRecordPositionUpdateListener(AudioRecord.OnRecordPositionUpdateListener l) {
        this.mRecordPositionUpdateListener = l;
    }

    public int getMarkerInFrames() {
        return markerInFrames;
    }

    public void setMarkerInFrames(int markerInFrames) {
        this.markerInFrames = markerInFrames;
    }

    public FileOutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(FileOutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public PowerManager.WakeLock getmRecordingWakeLock() {
        return mRecordingWakeLock;
    }

    public void setmRecordingWakeLock(PowerManager.WakeLock wakeLock) {
        this.mRecordingWakeLock = wakeLock;
    }

    public RecordingCompression getRecordingCompression() {
        return recordingCompression;
    }

    public void setRecordingCompression(RecordingCompression recordingCompression) {
        this.recordingCompression = recordingCompression;
    }

    public byte[] getAudioBuffer() {
        return audioBuffer;
    }

    public void setAudioBuffer(byte[] audioBuffer) {
        this.audioBuffer = audioBuffer;
    }

    public short[] getShortSamples() {
        return shortSamples;
    }

    public void setShortSamples(short[] shortSamples) {
        this.shortSamples = shortSamples;
    }

    /**
     * Sizes the sample buffer to hold the byte buffer as 16-bit samples.
     */
    public void initializeShortData() {
        // Reallocates only when the size changes, which also resets shortposition; a 4096-byte
        // buffer gives 2048 samples. A null audioBuffer throws NullPointerException here.
        if (shortSamples == null || shortSamples.length != audioBuffer.length / 2) {
            shortSamples = new short[audioBuffer.length / 2];
            shortposition = 0;
        }
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getTotalRead() {
        return totalRead;
    }

    public void setTotalRead(int totalRead) {
        this.totalRead = totalRead;
    }

    public long getTotalSkipped() {
        return totalSkipped;
    }

    public void setTotalSkipped(long totalSkipped) {
        this.totalSkipped = totalSkipped;
    }

    public int getmRecordCount() {
        return mRecordCount;
    }

    public void setmRecordCount(int mRecordCount) {
        this.mRecordCount = mRecordCount;
    }

    public void incrementRecordCount() {
        mRecordCount++;
    }

    /**
     * Without skip silence every buffer is written.
     */
    public boolean isWrite() {
        // With skipSilence off this is true whatever write holds; with skipSilence on it follows
        // calculateShouldWrite.
        return !skipSilence || write;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    public boolean isSkipSilenceEnabled() {
        return skipSilence;
    }

    public void setSkipSilence(boolean skipSilence) {
        this.skipSilence = skipSilence;
    }

    public void setMaxDecibel(float maxDecibel) {
        this.maxDecibel = maxDecibel;
    }

    /**
     * A buffer is written when the level of the samples just read reaches the max decibel
     * threshold.
     */
    public void calculateShouldWrite() {
        // read is in bytes, so it is halved. A read of 0, or a negative error code, leaves no
        // samples, and the buffer is then not written.
        int samples = Math.min(read / 2, shortSamples == null ? 0 : shortSamples.length);
        if (samples <= 0) {
            write = false;
            return;
        }
        // A partial read only measures the samples it filled: 1000 bytes into a 2048-sample array
        // measures the first 500. A full read uses the array itself without copying.
        short[] readSamples = samples == shortSamples.length ? shortSamples : java.util.Arrays.copyOf(shortSamples, samples);
        // A level exactly at the threshold counts as sound.
        write = SkipSilence.calculateDecibel(readSamples) >= maxDecibel;
    }

    public boolean isTrackStart() {
        return trackStart;
    }

    public void setTrackStart(boolean trackStart) {
        this.trackStart = trackStart;
    }

    public boolean isTrackStop() {
        return trackStop;
    }

    public void setTrackStop(boolean trackStop) {
        this.trackStop = trackStop;
    }

    public boolean isTrackStopWrite() {
        return trackStopWrite;
    }

    public void setTrackStopWrite(boolean trackStopWrite) {
        this.trackStopWrite = trackStopWrite;
    }

    public long getTrackStopMarkedAt() {
        return trackStopMarkedAt;
    }

    public void setTrackStopMarkedAt(long trackStopMarkedAt) {
        this.trackStopMarkedAt = trackStopMarkedAt;
    }

    public long getTrackStopCheckedAt() {
        return trackStopCheckedAt;
    }

    public void setTrackStopCheckedAt(long trackStopCheckedAt) {
        this.trackStopCheckedAt = trackStopCheckedAt;
    }

    public List<AudioTrackStart> getTrackStartBuffer() {
        return trackStartBuffer;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setAttemptedRestart(boolean attemptedRestart) {
        this.attemptedRestart = attemptedRestart;
    }

    public boolean isDoingBluetoothRecording() {
        return doingBluetoothRecording;
    }

    public void setDoingBluetoothRecording(boolean doingBluetoothRecording) {
        this.doingBluetoothRecording = doingBluetoothRecording;
    }

    public boolean isIOExceptionWhileWrite() {
        return IOExceptionWhileWrite;
    }

    public void setIOExceptionWhileWrite(boolean ioExceptionWhileWrite) {
        this.IOExceptionWhileWrite = ioExceptionWhileWrite;
    }

    public long getmRecorderStartTime() {
        return mRecorderStartTime;
    }

    public void setmRecorderStartTime(long t) {
        this.mRecorderStartTime = t;
    }

    public long getmRecorderStopTime() {
        return mRecorderStopTime;
    }

    public void setmRecorderStopTime(long t) {
        this.mRecorderStopTime = t;
    }

    public long getmRecorderDeltaTime() {
        return mRecorderDeltaTime;
    }

    public void setmRecorderDeltaTime(long t) {
        this.mRecorderDeltaTime = t;
    }

    public long getmRecorderTotalTime() {
        return mRecorderTotalTime;
    }

    public void setmRecorderTotalTime(long t) {
        this.mRecorderTotalTime = t;
    }

    public long getmRecorderWrittenTime() {
        return mRecorderWrittenTime;
    }

    public void setmRecorderWrittenTime(long t) {
        this.mRecorderWrittenTime = t;
    }

    public long getmRecorderSilenceTime() {
        return mRecorderSilenceTime;
    }

    public void setmRecorderSilenceTime(long t) {
        this.mRecorderSilenceTime = t;
    }

    /**
     * Position in the recording, in ms. With skip silence it follows the bytes written; otherwise
     * the earlier segments plus the running one.
     */
    public long getTimeElapsed() {
        if (skipSilence && SkyAudioManager.getSkipSilenceValuePerSecond() > 0) {
            // mRecorderWrittenTime is divided by bytes per second, so it is taken as a byte count:
            // 176400 at 44100 Hz gives 2000 ms.
            return (long) (mRecorderWrittenTime / SkyAudioManager.getSkipSilenceValuePerSecond() * 1000);
        }
        // A running segment, marked by a start time above 0, adds the wall-clock time since it
        // began: delta 5000 ms with a start 3000 ms ago gives 8000 ms. Once the start time is
        // reset to 0, only the stored delta is returned.
        if (mRecorderStartTime > 0) {
            return mRecorderDeltaTime + (System.currentTimeMillis() - mRecorderStartTime);
        }
        return mRecorderDeltaTime;
    }

    public void resetStartAndStopTime() {
        mRecorderStartTime = 0;
        mRecorderStopTime = 0;
    }

    public int getGainDb() {
        return gainDb;
    }

    public void setGainDb(int gainDb) {
        this.gainDb = gainDb;
    }

    public void setLinearGain(double linearGain) {
        this.linearGain = linearGain;
    }

    public MutableLiveData<Highlight> getLiveUserInitiatedHighlight() {
        return liveUserInitiatedHighlight;
    }

    public void setLiveUserInitiatedHighlight(Highlight highlight) {
        // postValue may be called from any thread. The value reaches observers later on the main
        // thread, and of several quick posts only the last may be seen.
        liveUserInitiatedHighlight.postValue(highlight);
    }

    public void clearUserInitiatedHighlight() {
        // Posts the invalid marker instead of null, so observers receive a Highlight object.
        liveUserInitiatedHighlight.postValue(Highlight.getInvalidHighlight());
    }

    public void closeOutputStream() throws IOException {
        if (outputStream != null) {
            // Flushes before closing; after a successful close the field is cleared, so a second
            // call does nothing.
            outputStream.flush();
            outputStream.close();
            outputStream = null;
        }
    }

    public void stopAndReleaseRecorder() {
        if (mRecorder != null) {
            try {
                // stop is called only while recording, and an IllegalStateException from it is
                // logged so that release still runs.
                if (mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    mRecorder.stop();
                }
            } catch (IllegalStateException e) {
                Timber.tag("SecondaryRecordingState").w(e, "stop failed");
            }
            // Detaches the listener, releases the native recorder and clears the field, so a
            // repeat call only clears the listener field.
            mRecorder.setRecordPositionUpdateListener(null);
            mRecorder.release();
            mRecorder = null;
        }
        mRecordPositionUpdateListener = null;
    }
}
