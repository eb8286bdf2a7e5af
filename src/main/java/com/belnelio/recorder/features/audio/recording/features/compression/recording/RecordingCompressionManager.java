package com.belnelio.recorder.features.audio.recording.features.compression.recording;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.recorder.features.audio.recording.features.compression.adts.ADTSUtils;
import com.belnelio.recorder.features.audio.recording.features.compression.utils.CompressionAccuracyChecker;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import timber.log.Timber;

/**
 * This class is used to compress WAV files to M4A using MediaCodec
 */

@TargetApi(16)
public class RecordingCompressionManager {

    /**
     * Size of the last input buffer requested. During realtime reading, canReadBytes waits until
     * that many bytes lie ahead. A partial tail of the still-growing file is left for
     * flushRemainingInput.
     */
    int pendingInputBytes = 0;
    MediaCodec.BufferInfo bufferInfo = null;
    int audioTrackIndex;
    /**
     * Set when the first codec-config buffer starts the muxer. releaseResources clears it.
     */
    boolean muxerStarted = false;
    ByteBuffer[] outputBuffers;
    ByteBuffer[] inputBuffers;

    public volatile Object pauseLock = new Object();
    /**
     * Written from another thread through setFinished. Being volatile lets the loop in
     * pumpRealtimeData see the change on its next check.
     */
    public volatile boolean finished = false;

    @TargetApi(16)
    @NonNull
    public String compressRecording(@NonNull MediaMetadataRetriever mediaMetadataRetriever,
                                    RecordingState recordingState, String id,
                                    int compressionType, int sampleRate, int channels, int bitRate) {
        Timber.tag("RecordingCompressionMan").d("startCompression id:%s, compressionType:%d, sampleRate:%d, channels:%d, bitrate:%d",
            id, compressionType, sampleRate, channels, bitRate);
        String path = RecordingCompressionManagerHelper.getPathFromId(id);
        // An empty string is returned when no path is found for the id.
        String outputPath = new String();
        if (path != null) {
            outputPath = compressInForeground(mediaMetadataRetriever, recordingState, path, id,
                compressionType, sampleRate, channels, bitRate);
            Timber.tag("RecordingCompressionMan").i("Output path is %s", outputPath);
        }
        return outputPath;
    }

    @Nullable
    public String compressInForeground(@NonNull MediaMetadataRetriever mediaMetadataRetriever,
                                       RecordingState recordingState, String path, String id,
                                       int compressionType, int sampleRate, int channels, int bitRate) {
        Timber.tag("RecordingCompressionMan").d("startCompressionInForeground path:%s, compressionType:%d," +
                " sampleRate:%d, channels:%d, bitrate:%d",
            path, compressionType, sampleRate, channels, bitRate);
        try {
            String outputFilePath = compressToM4A(recordingState, path, id,
                RecordingCompressionManagerHelper.createRandomAccessFile(path),
                createAacEncoder(sampleRate, channels, bitRate), sampleRate);

            CompressionAccuracyChecker.CompressionResult compressionResult = CompressionAccuracyChecker.checkAccuracy(mediaMetadataRetriever, path, outputFilePath);
            if(compressionResult.isAccurate())
            {
                Timber.tag("RecordingCompressionMan").i("Compression is accurate normally");
            }
            else if (CompressionAccuracyChecker.isSingleLengthKnown(compressionResult))
            {
                Timber.tag("RecordingCompressionMan").i("Compression is accurate when file length of file 1 is not correct but 2 is correct");
            }
            else
            {
                outputFilePath = discardInaccurateFile(outputFilePath);
            }
            // Callers never get null. An empty string means there is no usable output.
            if(outputFilePath == null)
            {
                outputFilePath = new String();
            }
            return outputFilePath;
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            return new String();
        }
    }

    @NonNull
    private String discardInaccurateFile(String outputFilePath)
    {
        Timber.tag("RecordingCompressionMan").i("Compression is not accurate, returning null");
        FileUtils.deleteFileIfExists(outputFilePath);
        return new String();
    }

    @TargetApi(18)
    @Nullable
    String compressToM4A(RecordingState recordingState, String path, String id, RandomAccessFile randomAccessFile, MediaCodec mediaCodec, int sampleRate)
        throws IOException, InterruptedException {
        Timber.tag("RecordingCompressionMan").d("startCompressionM4A path:%s", path);
        // MediaMuxer needs API 18, so older devices fail here before any file is created.
        if (!ApiUtils.isSdkAtLeast(18)) {
            throw new UnsupportedOperationException("Cannot compress to M4A on lesser than JELLYBEANMR2");
        }
        String outputFilePath = RecordingCompressionManagerHelper.getOutputFilePath(path, "m4a");
        // Removes a previous output so MediaMuxer writes into a new file.
        FileUtils.deleteFileIfExists(outputFilePath);
        MediaMuxer m = new MediaMuxer(outputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Must come before initializeBuffers, because the codec's buffer arrays are only valid
        // after start().
        mediaCodec.start(); // Ready the AAC encoder

        //m4a stuff
        initializeBuffers(mediaCodec);

        try {
            //Disk I/O
            long inputBytes = pumpRealtimeData(recordingState, id, randomAccessFile, mediaCodec, m, sampleRate);
            // The flush continues from the file position where the realtime phase stopped.
            flushRemainingInput(randomAccessFile, m, mediaCodec, inputBytes, sampleRate);
        } catch (Exception e) {
            Timber.tag("RecordingCompressionMan").i("Exception while compressing path:%s", outputFilePath);
            ExceptionUtils.reportException(e);
            outputFilePath = new String();
        }

        //Release resources
        releaseResources(randomAccessFile, mediaCodec, m);
        return outputFilePath;
    }

    long pumpRealtimeData(@NonNull RecordingState recordingState, @NonNull String id, RandomAccessFile randomAccessFile, MediaCodec mediaCodec, MediaMuxer m, int sampleRate) throws InterruptedException, IOException {
        Timber.tag("RecordingCompressionMan")
            .d("handleRealtimeReadAndWrite (M4A) id:%s, secondaryRecordingState#fileName:%s",
                id,
                recordingState.getSecondaryRecordingState().getmFileName());

        // With 0, the first canReadBytes call reads without waiting for a full chunk.
        pendingInputBytes = 0;

        while (recordingState.getSecondaryRecordingState() != null &&
            id.equals(recordingState.getSecondaryRecordingState().getId()) &&
            !finished) {
            // Feed one input buffer from the file.
            boolean feedInputSucceeded = feedInputFromFile(randomAccessFile, mediaCodec, sampleRate);

            // Drain the codec output buffer.
            boolean drainOutputSucceeded = drainOutputBuffer(m, mediaCodec);

            // The loop only sleeps when no input was fed and no output was drained, so a busy
            // codec is never slowed down.
            if (!feedInputSucceeded && !drainOutputSucceeded && handlePauseState(recordingState)) {
                // Nothing was fed or drained and the recording is back to the default state.
                break;
            }
        }

        // The pointer includes the 44 header bytes, which matches randomAccessFile.length() as
        // used by flushRemainingInput.
        return randomAccessFile.getFilePointer();
    }


    /**
     * Waits while the recording is paused, otherwise waits briefly for more data in the file.
     *
     * @param recordingState {@link RecordingState} object of the current recording.
     * @return True if the recording is in the default state and the compression has to end.
     * @throws InterruptedException
     */
    private boolean handlePauseState(RecordingState recordingState) throws InterruptedException {
        // Check to see recording state is paused, enter block, wait until un-pause.
        boolean waitedForOtherThread = false;
        synchronized (pauseLock) {
            if (recordingState.isStatePaused()) {
                Timber.tag("RecordingCompressionMan").i("Pausing the compression");
                // Has no timeout. Only notifyResume, called from resume or stop, releases it.
                pauseLock.wait();
                waitedForOtherThread = true;
            }
        }

        // Checked after a pause as well, so a recording that returns to the default state while
        // paused ends the compression.
        if (recordingState.isStateDefault()) {
            //If the recording state is changed to default, then we need to exit the recording compression
            return true;
        }

        // We are not actually waiting for other thread but this is done to block until there
        // is something more to be compressed in the file.
        if (!waitedForOtherThread) {
            synchronized (pauseLock) {
                // A 100 ms poll that gives the recorder time to append data. notifyResume can end
                // it early.
                pauseLock.wait(100);
            }
        }

        return false;
    }

    /**
     * Drain whatever codec has in the output buffer.
     *
     * @return true
     *     true means this method handled the action
     *     false means waiting for another action (or more samples) before trying again
     */
    private boolean drainOutputBuffer(MediaMuxer m, MediaCodec mediaCodec)
    {
        boolean handledOutput = false;
        if(bufferInfo == null)
        {
            // Don't want to create bufferInfo every time.
            bufferInfo = new MediaCodec.BufferInfo();
        }

        // Drain encoder for all output data it has.
        int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
        // The track is added and the muxer is started on the first codec-config buffer, using the
        // codec's output format. MediaMuxer accepts tracks only before start().
        if(outputBufferIndex >= 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
        {
            // Zeroed so the config bytes are not written as an audio sample below.
            bufferInfo.size = 0;
            if(!muxerStarted)
            {
                Timber.tag("RecordingCompressionMan").i("starting the mixer, adding a track with the following format %s", mediaCodec.getOutputFormat().toString());
                audioTrackIndex = m.addTrack(mediaCodec.getOutputFormat());
                m.start();
                muxerStarted = true;
            }
            mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
        }

        if(bufferInfo.size != 0)
        {
            if(outputBufferIndex >= 0)
            {
                // Output is available.
                writeOutputSample(m, mediaCodec, outputBufferIndex);
                handledOutput = true;
            }
        }
        if(outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
        {
            // Refreshes the cached array because writeOutputSample indexes into it.
            outputBuffers = mediaCodec.getOutputBuffers();
        }
        return handledOutput;
    }


    /**
     * Write the codec output buffer at the {@code outputBufferIndex} to {@link MediaMuxer}
     */
    @TargetApi(18)
    private void writeOutputSample(MediaMuxer m, MediaCodec mediaCodec, int outputBufferIndex) {
        // Depends on the muxer having been started in drainOutputBuffer; MediaMuxer rejects
        // samples before start().
        m.writeSampleData(audioTrackIndex, outputBuffers[outputBufferIndex], bufferInfo);
        // Returns the buffer to the codec. Without this the encoder runs out of output buffers and
        // stalls.
        mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
    }

    /**
     * Reads the next chunk of the file into one of {@link #inputBuffers} and queues it to {@code mediaCodec}.
     *
     * @return True if bytes were queued to the codec.
     */
    private boolean feedInputFromFile(RandomAccessFile randomAccessFile, MediaCodec mediaCodec, int sampleRate) throws IOException {
        boolean bytesRemain = ADTSUtils.canReadBytes(pendingInputBytes, randomAccessFile);
        if(bytesRemain)
        {
            // -1 means no input buffer became free within 10 ms.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(10000);
            if(inputBufferIndex != -1)
            {
                // Read data from the file.
                int bytesIn = inputBuffers[inputBufferIndex].limit();
                // Remembers the chunk size so the next canReadBytes waits for that many bytes
                // beyond the pointer.
                pendingInputBytes = bytesIn;

                int bytesQueued = ADTSUtils.queueInputFromFile(mediaCodec, inputBuffers, inputBufferIndex, randomAccessFile, sampleRate);
                if(bytesQueued > 0)
                {
                    return true;
                }
            }
        }
        return false;
    }

    void initializeBuffers(MediaCodec mediaCodec)
    {
        Timber.tag("RecordingCompressionMan").d("initializeBuffers");

        // Cached once here. The output array is replaced whenever the codec reports
        // INFO_OUTPUT_BUFFERS_CHANGED.
        inputBuffers = mediaCodec.getInputBuffers();
        outputBuffers = mediaCodec.getOutputBuffers();
    }

    /**
     * Handle the case where recording file finished writing and we have to compress what remains
     * of the input.
     */
    @NonNull
    void flushRemainingInput(RandomAccessFile randomAccessFile, MediaMuxer m, MediaCodec mediaCodec, long inputBytes, int sampleRate) throws IOException {
        Timber.tag("RecordingCompressionMan").i("handlePostRealtimeStuff M4A");

        // A local counter that starts at the file pointer. It is separate from
        // ADTSUtils.submittedBytes.
        long submittedBytes = inputBytes;
        // The length is read once, so bytes appended after this point are not encoded.
        long inputLength = randomAccessFile.length();
        boolean hasReachedEndOfInputStream = false;
        while (true)
        {
            // Once end-of-stream is queued, no more input is dequeued; it is queued only once.
            if(!hasReachedEndOfInputStream)
            {
                int inputBufferIndex = mediaCodec.dequeueInputBuffer(10000);
                if(inputBufferIndex != -1)
                {
                    if(submittedBytes >= inputLength)
                    {
                        // In this case all inputs are consumed. Send EOS to the encoder.
                        // Once EOS is sent no more input will be queue. Hence, we write all
                        // data left in the output codec to muxer and return.
                        hasReachedEndOfInputStream = true;
                        Timber.tag("RecordingCompressionMan").i("Submitted more bytes than the total input file size, numBytesSubmitted:%s, inputBytes:%s", submittedBytes, inputLength);
                        ADTSUtils.queueEndOfStream(mediaCodec, inputBufferIndex, sampleRate);
                    }
                    else
                    {
                        Timber.tag("RecordingCompressionMan").i("Still need to submit more bytes to read the whole input file, numBytesSubmitted:%s, inputBytes:%s", submittedBytes, inputLength);
                        int bytesQueued = ADTSUtils.queueInputFromFile(mediaCodec, inputBuffers, inputBufferIndex, randomAccessFile, sampleRate);
                        Timber.tag("RecordingCompressionMan").i("Submitted %d bytes to the input buffer", bytesQueued);
                        submittedBytes += bytesQueued;
                    }
                }

            }

            // Output is drained on every pass, even before end-of-stream, so the codec never
            // blocks on full output buffers. The loop ends only when a buffer carries the
            // end-of-stream flag.
            if(writePendingData(m, audioTrackIndex, mediaCodec))
            {
                break;
            }
        }
    }

    @TargetApi(18)
    private boolean writePendingData(MediaMuxer m, int audioTrackIndex,
                                     MediaCodec mediaCodec)
    {
        Timber.tag("RecordingCompressionMan").d("writePendingDataOrBreak (M4A)");
        // A fresh BufferInfo, independent of the field used in drainOutputBuffer.
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
        if(outputBufferIndex >= 0)
        {
            if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
            {
                // The realtime phase may end before the config buffer arrives.
                if(!muxerStarted)
                {
                    this.audioTrackIndex = m.addTrack(mediaCodec.getOutputFormat());
                    m.start();
                    muxerStarted = true;
                }
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                return false;
            }
            audioTrackIndex = this.audioTrackIndex;
            Timber.tag("RecordingCompressionMan").i("Attempting to write pending data in writePendingDataOrBreak2");
            // The end-of-stream buffer is also written, even when it may have size 0.
            m.writeSampleData(audioTrackIndex, outputBuffers[outputBufferIndex], bufferInfo);
            mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
            if (isEndOfStream(bufferInfo))
            {
                return true;
            }

        }
        else if(outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
        {
            Timber.tag("RecordingCompressionMan").i("Info output buffers changed");
            outputBuffers = mediaCodec.getOutputBuffers();
        }
        else if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
        {
            // Only logged, because the track is added from the config buffer.
            Timber.tag("RecordingCompressionMan").i("Info output format changed");
        }

        return false;
    }


    private boolean isEndOfStream(MediaCodec.BufferInfo bufferInfo) {
        return (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
    }


    @TargetApi(18)
    void releaseResources(RandomAccessFile randomAccessFile, MediaCodec mediaCodec, MediaMuxer m) throws IOException {
        Timber.tag("RecordingCompressionMan").d("releaseStuff2");

        // Close input once the encoding has finished
        try {
            // Close errors are reported, not rethrown, so the codec and muxer are still released.
            randomAccessFile.close();
        } catch (Exception e) {
            Timber.tag("RecordingCompressionMan").i("Exception while closing file");
            ExceptionUtils.reportException(e);
        }

        // Cleared so the next run allocates a new BufferInfo.
        bufferInfo = null;

        if(mediaCodec != null)
        {
            // Release the codec
            mediaCodec.release();
        }

        if(m != null)
        {
            // Release output muxer, to ensure the output stream is written
            try {
                // stop() throws if the muxer was never started, for example when no config buffer
                // arrived. The exception is caught and reported.
                m.stop();
                m.release();
            } catch (Exception e) {
                Timber.tag("RecordingCompressionMan").i("Exception while trying to release MediaMuxer");
                ExceptionUtils.reportException(e);
            }
            muxerStarted = false;
        }

        // Resets to 0, not to the initial 44.
        ADTSUtils.resetSubmittedBytes();

    }

    /**
     * Create and configure{@link MediaCodec} for AAC compression.
     *
     * @param sampleRate Sampling rate of the PCM audio.
     * @param channels Number of audio channels.
     * @param bitRate The number of bits per second in the AAC file.
     * @return configured {@link MediaCodec} for use.
     * @throws IOException
     * @throws IllegalStateException
     */
    @TargetApi(16)
    @NonNull MediaCodec createAacEncoder(int sampleRate, int channels, int bitRate) throws IOException, IllegalStateException {
        Timber.tag("RecordingCompressionMan").d("getMediaCodec sampleRate:%d, channels:%d, bitrate:%d", sampleRate, channels, bitRate);
        MediaFormat mediaFormat = new MediaFormat();
        // "audio/mp4a-latm" is the same value as MediaFormat.MIMETYPE_AUDIO_AAC.
        mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);

        MediaCodec mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        // Configured as an encoder with no surface and no crypto. start() is called later, in
        // compressToM4A.
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        return mediaCodec;
    }


    /**
     * Resumes the compression of the file, if it is paused
     */
    public void notifyResume() {
        Timber.tag("RecordingCompressionMan").d("resumeOrStop");
        // notifyAll must hold the pauseLock monitor, or it throws IllegalMonitorStateException.
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }

    public void setFinished(boolean finished) {
        Timber.tag("RecordingCompressionMan").d("setFinished finished:%b", finished);
        this.finished = finished;
    }
}
