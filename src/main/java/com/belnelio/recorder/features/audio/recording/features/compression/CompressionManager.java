package com.belnelio.recorder.features.audio.recording.features.compression;

import android.annotation.TargetApi;
import android.app.Service;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.support.annotation.NonNull;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.audio.notify.NotifManager;
import com.belnelio.recorder.features.audio.recording.features.CompressionManagerHelper;
import com.belnelio.recorder.features.audio.recording.features.compression.adts.ADTSUtils;
import com.belnelio.recorder.features.audio.recording.features.compression.objects.CompressionSettings;
import com.belnelio.recorder.features.audio.recording.features.compression.objects.CompressionState;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import timber.log.Timber;

/**
 * Compresses recorded .wav audio into .m4a (AAC) files using MediaCodec and MediaMuxer.
 */
@TargetApi(16)
public class CompressionManager {

    /**
     * These fields hold the state of a single compression run and are reset in releaseResources.
     * One instance must not compress two files at once.
     */
    ByteBuffer[] inputBuffers;
    ByteBuffer[] outputBuffers;
    MediaCodec.BufferInfo bufferInfo = null;

    int bytesSubmitted = 0;
    boolean muxerStarted = false;

    int muxerTrackIndex;

    public String compress(Service service, RecordingState recordingState,
            CompressionState compressionState, String fileId, CompressionSettings compressionSettings, String serviceTitle) {

        Timber.tag("CompressionManager").d("start id:%s, compressionSettings:%s",
                fileId, compressionSettings.toJson());
        return compressInForeground(service, recordingState, compressionState, fileId,
                compressionSettings.getCompressionType(),
                compressionSettings.getAudioRate(), compressionSettings.getChannels(),
                compressionSettings.getBitrate(), compressionSettings.isRepair(), serviceTitle);

    }

    @TargetApi(16)
    public String compressInForeground(Service service,  RecordingState recordingState,
            CompressionState compressionState, String fileId, int compressionType,
            int audiorate, int channels, int bitrate, boolean repair, String serviceTitle) {

        Timber.tag("CompressionManager").d("startCompressionInForeground id:%s, compressionType:%d, " +
                        "sampleRate:%d, channels:%d, " +
                        "bitrate:%d, repair:%b", fileId, compressionType, audiorate, channels, bitrate, repair);

        // The foreground notification (id 4300) is stopped afterwards whether or not compression
        // produced a path.
        NotifManager.startForegroundNotification(service, 4300, service.getString(R.string.app_name), serviceTitle);

        String compressedPath = null;

        String inputFilePath = CompressionManagerHelper.getLocalFilePathFromId(service, fileId);
        if (inputFilePath != null) {
            compressedPath =
                    compressToPath(recordingState, compressionState, inputFilePath, compressionType,
                            audiorate, channels, bitrate, repair);
            Timber.tag("CompressionManager").i("Output path is %s", compressedPath);
        }

        NotifManager.stopForegroundNotification(service, true);

        return compressedPath;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String compressToPath(RecordingState recordingState, CompressionState compressionState,
            String inputFilePath, int compressionType, int audiorate, int channels, int bitrate, boolean repair) {

        Timber.tag("CompressionManager")
                .d("startCompressionInForeground path:%s, compressionType:%d, sampleRate:%d, channels:%d, " +
                                "bitrate:%d, repair:%b", inputFilePath, compressionType, audiorate,
                        channels, bitrate, repair);

        RandomAccessFile raFile;
        MediaCodec encoder;
        String compressedPath = null;

        // Any failure while opening, configuring or compressing is reported and gives a null path.
        try {
            // create the input file stream
            raFile = CompressionManagerHelper.openWavData(inputFilePath);
            encoder = createAacEncoder(audiorate, channels, bitrate);
            compressedPath = compressToM4A(recordingState, compressionState, inputFilePath, raFile, encoder, audiorate, repair);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        return compressedPath;
    }

    /**
     * Compresses a .wav file into a .m4a/ADTS AAC encoded file.
     *
     * Note: given the fact that we may be doing realtime compression, the file position may MOVE
     *       while also being changed on the calling side.  We must assume the file position and save
     *       it.
     *
     * @param inputFilePath Input file path.
     *
     * @param file the .wav file to read from.
     * @param encoder The mediacodec that is used to encode the sound into an AAC ADTS format
     *
     * @param sampleRate This must match the sampleRate that was used when recording and creating
     *                   the mediacodec
     *
     * @param repair If this is true, that means that we know for sure that the recording has
     *               completed recording.
     *
     * @return
     * The file path of the compressed .m4a file, or null if compressing failed.
     * @throws IOException
     * @throws InterruptedException
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @NonNull
     String compressToM4A(RecordingState recordingState,
            final CompressionState compressionState,
            final String inputFilePath, final RandomAccessFile file, final MediaCodec encoder,
            final int sampleRate, final boolean repair) throws IOException, InterruptedException {

        Timber.tag("CompressionManager").d("startCompressionM4A path:%s", inputFilePath);

        if (!ApiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            throw new UnsupportedOperationException("Cannot compress to M4A on lesser than JELLYBEANMR2");
        }

        // output path
        String outputPath = CompressionManagerHelper.getOutputFilePath(inputFilePath, "m4a");
        // An earlier output file is removed so the muxer starts from an empty file.
        FileUtils.deleteFileIfExists(outputPath);

        // setup muxer to pipe input to output file
        MediaMuxer muxer = new MediaMuxer(outputPath,
                                          MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        long numBytesSubmitted;

        // The encoder must be started before its input and output buffers are fetched.
        encoder.start();
        initializeBuffers(encoder);

        try {
            // if we know that the recording has completed, the raw audio
            // data is read in a single non-realtime pass.
            if (repair) {
                numBytesSubmitted = readAndWriteNonRealtime(recordingState, inputFilePath, file,
                        encoder, muxer, sampleRate);
            } else {
                numBytesSubmitted = readAndWriteRealtime(recordingState, compressionState,
                        inputFilePath, file, encoder, muxer, sampleRate);
            }

            // Both read modes end here. The input still unread is submitted, end of stream is
            // signalled, and output is drained until the codec reports end of stream.
            handlePostRealtimeStuff(file, muxer, encoder, numBytesSubmitted, sampleRate);
        } catch (Exception e) {
            Timber.tag("CompressionManager").i("Exception while compressing path:%s", outputPath);
            ExceptionUtils.reportException(e);

            outputPath = null;
        }

        // Resources are released on both success and failure.
        releaseResources(file, encoder, muxer);

        return outputPath;

    }

    /**
     * Does _Realtime_ read and writing of the .wav data to the .aac data.
     *
     * @param fileId The path of the audio file.
     * @return a long of the file position after reading.
     * @throws InterruptedException
     * @throws IOException
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    long readAndWriteRealtime(
            @NonNull RecordingState recordingState, final @NonNull CompressionState compressionState,
            @NonNull final String fileId,
            final RandomAccessFile file, final MediaCodec encoder, final MediaMuxer muxer,
            final int sampleRate) throws InterruptedException, IOException {

        Timber.tag("CompressionManager")
                .d("handleRealtimeReadAndWrite (M4A) path:%s, secondaryRecordingState#fileName:%s",
                             fileId, recordingState.getSecondaryRecordingState().getmFileName());

        bytesSubmitted = 0;

        // This assumes the fact that it's still compressing.
        // As recording state changes, this will also change.
        while(recordingState.getSecondaryRecordingState() != null &&
                fileId.equals(recordingState.getSecondaryRecordingState().getmFileName())) {
            boolean queuedSuccessfully = queueInput(file, encoder, sampleRate);
            boolean readyForBufferRemoval = drainEncoder(muxer, encoder);

            // Pausing or stopping is only considered when a pass neither queued input nor wrote
            // output.
            if (!queuedSuccessfully && !readyForBufferRemoval) {
                // handle pauses and breaks
                boolean shouldBreak = handlePauseOrBreak(recordingState, compressionState);
                if (shouldBreak) {
                    break;
                }
            }
        }

        // The file pointer is returned as the count of bytes submitted so far.
        return file.getFilePointer();
    }

    /**
     * Does non- realtime read and writing of the .wav data to the .aac data.  This is a full
     * read, doing the queueInput and drainEncoder steps until neither of them has work left.
     *
     * This is used when it's known that the recording has completed recording.
     *
     * @return file pointer position after reading
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    long readAndWriteNonRealtime(
            @NonNull RecordingState recordingState, @NonNull final String inputFilePath,
            final RandomAccessFile file, final MediaCodec encoder, final MediaMuxer muxer,
            final int sampleRate) throws InterruptedException, IOException {

        Timber.tag("CompressionManager")
                .d("handleNonRealtimeReadAndWrite (M4A) path:%s, secondaryRecordingState#fileName:%s",
                        inputFilePath, recordingState.getSecondaryRecordingState().getmFileName());

        bytesSubmitted = 0;

        while(true) {
            boolean inputQueued = queueInput(file, encoder, sampleRate);
            boolean inputRemoved = drainEncoder(muxer, encoder);

            // The loop ends at the first pass where neither input was queued nor output written.
            if (inputQueued || inputRemoved) {
            } else {
                break;
            }
        }

        return file.getFilePointer();
    }

    /**
     * Handles a pause or a break (when the recording state is back to default).
     *
     * @param recordingState the recording state relating to the service.
     * @return {@code true} if the compression should stop.
     */
    private boolean handlePauseOrBreak(RecordingState recordingState, final CompressionState compressionState) throws
            InterruptedException {
        Timber.tag("CompressionManager").d("handlePauseOrBreak");

        boolean isReallyPaused = false;

        synchronized (compressionState.stateLock) {
            // we are "paused"
            if (recordingState.isStatePaused()) {
                Timber.tag("CompressionManager").i("Pausing the compression");
                isReallyPaused = true;
                // still compressing
                compressionState.stateLock.wait();
            }
        }

        // A recording back in the default state ends compression.
        if (recordingState.isStateDefault()) {
            return true;
        } else {
            if (!isReallyPaused) {
                synchronized (compressionState.stateLock) {
                    // no new data yet, so wait for up to 3 seconds.
                    compressionState.stateLock.wait(3000);
                }
            }
            return false;
        }
    }

    /**
     * Drains the encoder a single time.
     * @param muxer The {@link android.media.MediaMuxer} responsible for writing to the M4A
     * @param encoder The {@link android.media.MediaCodec} responsible for encoding in the AAC
     * @return whether or not the data was successfully written
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean drainEncoder(MediaMuxer muxer, MediaCodec encoder) {

        // temporary storage for buffer info
        if (bufferInfo == null) {
            bufferInfo = new MediaCodec.BufferInfo();
        }


        // The timeout is in microseconds: 10000 is 10 ms.
        int bufferIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000);
        // A codec config buffer is not sample data. Its size is zeroed so it is never written as a
        // sample, and the track is added and the muxer started only once, from the encoder's
        // output format.
        if (bufferIndex >= 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 ) {
            bufferInfo.size = 0;
            // this checks to make sure that the muxer has started before attempting to write data.
            if (!muxerStarted) {
                Timber.tag("CompressionManager").i("starting the mixer, adding a track with the following format %s",
                        encoder.getOutputFormat().toString());
                muxerTrackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            }
            encoder.releaseOutputBuffer(bufferIndex, false);
        }

        // Only a non-empty buffer with a valid index is written.
        if (bufferInfo.size != 0) {
            if (bufferIndex >= 0) {
                writeSample(muxer, encoder, bufferIndex);
                return true;
            }
        }
        if (bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // buffers changed
            outputBuffers = encoder.getOutputBuffers();
        }
        return false;
    }

    /**
     * Writes compressed sample data described by the buffer info to the MediaMuxer.
     * @param muxer The {@link android.media.MediaMuxer} responsible for writing to the M4A
     * @param encoder The {@link android.media.MediaCodec} responsible for encoding in the AAC
     * @param bufferIndex The output buffer index
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void writeSample(MediaMuxer muxer, MediaCodec encoder, int bufferIndex) {
        muxer.writeSampleData(muxerTrackIndex, outputBuffers[bufferIndex], bufferInfo);
        // The buffer is released after writing so the codec can reuse it.
        encoder.releaseOutputBuffer(bufferIndex, false);
    }

    /**
     * Queue input to the buffer.
     * @param file The {@link java.io.RandomAccessFile} to read data from.
     * @param encoder The {@link android.media.MediaCodec} responsible for encoding in the AAC
     * @param sampleRate The sample rate for encoding.
     * @return whether any bytes were queued to the encoder.
     */
    private boolean queueInput(RandomAccessFile file, MediaCodec encoder, int sampleRate) throws
            IOException {

        // bytesSubmitted holds the limit of the last input buffer taken, not a running total, and
        // is what canReadBytes is given.
        if (ADTSUtils.canReadBytes(bytesSubmitted, file)) {

            // get a free input buffer from the codec
            int inputBufferIndex = encoder.dequeueInputBuffer(10000);
            // With the 10 ms timeout, -1 means no input buffer became free.
            if (inputBufferIndex != -1) {

                // get the size
                bytesSubmitted = inputBuffers[inputBufferIndex].limit();

                // Copy some memory to the codec's input buffer
                int bytesRead = ADTSUtils.queueInputFromFile(encoder, inputBuffers,
                        inputBufferIndex, file, sampleRate);
                // A buffer that read zero bytes does not count as progress.
                if (bytesRead > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Initializes the encoder's input/output buffers
     * @param encoder The {@link android.media.MediaCodec} responsible for encoding in the AAC
     */
    void initializeBuffers(MediaCodec encoder) {
        Timber.tag("CompressionManager").d("initializeBuffers");
        // This must run after encoder.start(). Both arrays are replaced if the codec reports
        // changed output buffers.
        inputBuffers = encoder.getInputBuffers();
        outputBuffers = encoder.getOutputBuffers();
    }

    /**
     * Submits the remaining input, signals the end of the stream and writes the remaining
     * encoded data to the muxer.
     * @param file The file being read from
     * @param outputFilePath The muxer being written to.
     * @param encoder The {@link android.media.MediaCodec} responsible for encoding in the AAC
     * @param numBytesSubmitted The total number of bytes submitted to the M4A.
     * @param sampleRate The sample rate being used for compression. 44.1kHz, 16.0kHz, etc.
     */
    @NonNull
    void handlePostRealtimeStuff(RandomAccessFile file, MediaMuxer outputFilePath,
            MediaCodec encoder, long numBytesSubmitted,
            int sampleRate) throws
            IOException {

        Timber.tag("CompressionManager").i("handlePostRealtimeStuff M4A");

        // need to wait here until all the remaining data has been pulled from the encoder and
        // inputted into the muxer.
        boolean signalledEos = false;
        // The input size is read once here. For example, with a length of 1,000,000 and 990,000
        // bytes submitted, input keeps being queued until the count reaches 1,000,000, then end of
        // stream is queued.
        long inputBytes = file.length();

        while (true) {
            // After end of stream has been queued, no more input is submitted and only output is
            // drained.
            if (!signalledEos) {
                int inputBufferIndex = encoder.dequeueInputBuffer(10000);
                if (inputBufferIndex != -1) {

                    if (numBytesSubmitted >= inputBytes) {
                        Timber.tag("CompressionManager")
                                .i("Submitted more bytes than the total input file size, " +
                                                "numBytesSubmitted:%s, inputBytes:%s",
                                             numBytesSubmitted, inputBytes);
                        ADTSUtils.queueEndOfStream(encoder, inputBufferIndex, sampleRate);
                        signalledEos = true;

                    } else {
                        Timber.tag("CompressionManager")
                                .i("Still need to submit " +
                                             "more bytes to read the whole input file, " +
                                             "numBytesSubmitted:%s, inputBytes:%s",
                                             numBytesSubmitted, inputBytes);
                        int bytesRead = ADTSUtils.queueInputFromFile(encoder, inputBuffers,
                                inputBufferIndex, file,
                                sampleRate);
                        Timber.tag("CompressionManager").i("Submitted %d bytes to the input buffer",
                                bytesRead);
                        numBytesSubmitted += bytesRead;
                    }
                }
            }

            boolean eos = writePendingData(outputFilePath, muxerTrackIndex, encoder);

            // The loop ends only when an output buffer carries the END_OF_STREAM flag.
            if (eos) {
                break;
            }
        }
    }

    /**
     * writes pending data from the encoder outputbuffers to the muxer.
     * @param muxer The {@link android.media.MediaMuxer} responsible for writing to the M4A
     * @param muxerTrackIndex The muxer track index.
     * @param encoder The {@link android.media.MediaCodec} responsible for encoding in the AAC
     * @return {@code true} if the end of the stream has been reached, {@code false} if it has not.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean writePendingData(MediaMuxer muxer,
            final int muxerTrackIndex, MediaCodec encoder) {
        Timber.tag("CompressionManager").d("writePendingDataOrBreak (M4A)");

        boolean eos = false;

        // Each call uses a fresh BufferInfo, separate from the field used by drainEncoder.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int status = encoder.dequeueOutputBuffer(info, 10000);
        if (status >= 0) {
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // The realtime phase may end before the config buffer arrives.
                if (!muxerStarted) {
                    this.muxerTrackIndex = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                }
                encoder.releaseOutputBuffer(status, false);
                return false;
            }
            Timber.tag("CompressionManager")
                    .i("Attempting to write pending data in writePendingDataOrBreak2");
            muxer.writeSampleData(this.muxerTrackIndex, outputBuffers[status], info);
            encoder.releaseOutputBuffer(status, false);
            if (isEndOfStream(info)) {
                eos = true;
            }
        } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            Timber.tag("CompressionManager").i("Info output buffers changed");
            outputBuffers = encoder.getOutputBuffers();
        } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            Timber.tag("CompressionManager").i("Info output format changed");
        }
        return eos;
    }

    /**
     * Checks whether or not the end of the stream has been reached via the buffer info.
     * @param info The streams {@link android.media.MediaCodec.BufferInfo}
     * @return {@code true} if the end of the stream has been reached, {@code false} if it has not.
     */
    private boolean isEndOfStream(MediaCodec.BufferInfo info) {
        return (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
    }

    /**
     * Release the resources used for compression.
     * @param file The file being read from
     * @param encoder The {@link android.media.MediaCodec} responsible for encoding in the AAC
     * @param muxer The {@link android.media.MediaMuxer} responsible for writing to the M4A
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    void releaseResources(RandomAccessFile file, MediaCodec encoder, MediaMuxer muxer) throws
            IOException {

        Timber.tag("CompressionManager").d("releaseStuff2");
        // A failure to close the file is reported and ignored so the encoder and muxer are still
        // released.
        try {
            file.close();
        } catch (Exception e) {
            Timber.tag("CompressionManager").i("Exception while closing file");
            ExceptionUtils.reportException(e);
        }
        bufferInfo = null;

        // release encoder
        if (encoder != null) {
            encoder.release();
        }

        // stop and release stream
        if (muxer != null) {
            // stop() throws if the muxer never started, for example when no config buffer arrived.
            // Release is skipped in that case, and muxerStarted is still cleared so the next run
            // adds a new track.
            try {
                muxer.stop();
                muxer.release();
            } catch (Exception ex) {
                Timber.tag("CompressionManager").i("Exception while trying to release MediaMuxer");
                ExceptionUtils.reportException(ex);
            }
            muxerStarted = false;
        }

        ADTSUtils.resetSubmittedBytes();
    }

    /**
     * Parametrize the AAC encoder with the given sample rate, channel count and bitrate.
     * @param sampleRate The sample rate set by the user.
     * @param channels The number of channels.
     * @param bitrate The bitrate.
     * @return the configured encoder.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @NonNull
    MediaCodec createAacEncoder(int sampleRate, int channels, int bitrate) throws IOException, IllegalStateException {

        Timber.tag("CompressionManager").d("getMediaCodec sampleRate:%d, channels:%d, bitrate:%d", sampleRate, channels, bitrate);
        // describe the output format of the encoder
        MediaFormat format = new MediaFormat();
        // "audio/mp4a-latm" with the AAC LC profile. The sample rate must match the recorded
        // audio, because the same rate is used when queueing input.
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);

        MediaCodec codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return codec;
    }
}
