/*
 * Computes presentation timestamps for raw audio chunks read from a RandomAccessFile and queues
 * those chunks, or an end-of-stream marker, into a MediaCodec encoder's input buffers. Each
 * timestamp comes from the static submittedBytes counter, and queueInputFromFile advances that
 * counter after each queued chunk. Every caller therefore shares one running position, and
 * timestamps keep growing across streams until resetSubmittedBytes sets the counter back to 0.
 */
package com.belnelio.recorder.features.audio.recording.features.compression.adts;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ADTSUtils
{
    /**
     * Running byte count that serves as the timestamp base; it starts at 44, but
     * resetSubmittedBytes sets it to 0.
     */
    public static long submittedBytes = 44;
    public static long totalBytes = 0;
    public static double timeScale = 88258.75083;

    private static Map<Integer, Integer> sampleRateIndexes;

    static
    {
        initSampleRateIndexes();
    }

    private static void initSampleRateIndexes()
    {
        sampleRateIndexes = new HashMap<>();
        sampleRateIndexes.put(44100, 4);
        sampleRateIndexes.put(22050, 7);
        sampleRateIndexes.put(11025, 10);
        sampleRateIndexes.put(8000, 11);
    }


    public static boolean canReadBytes(int inputBytes, RandomAccessFile raf) throws IOException
    {
        // True when nothing is pending (inputBytes zero or negative), or when reading inputBytes
        // more would end strictly before the file's end; with pointer 44, length 1000 and
        // inputBytes 956 it returns false.
        return inputBytes <= 0 || raf.getFilePointer() + inputBytes < raf.length();
    }

    @TargetApi(16)
    public static int queueInputFromFile(MediaCodec mediaCodec, ByteBuffer[] inputBuffers, int inputBufferIndex, RandomAccessFile raf, int channels) {
        ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
        inputBuffer.clear();
        int sampleSize = 0;
        try {
            byte[] samples = new byte[inputBuffer.limit()];
            sampleSize = raf.read(samples);
            if (sampleSize <= 0) {
                return -1;
            }
            inputBuffer.put(samples);

            // Uses the count from before this chunk, so the timestamp marks the chunk's start;
            // 44100 / channels is integer division, giving 22050 for two channels.
            long presentationTimeUs = (long)(submittedBytes /  (timeScale/(44100 / channels)) * 1000000);
            mediaCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, 0);
            submittedBytes += sampleSize;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
        return sampleSize;
    }

    @TargetApi(16)
    public static void queueEndOfStream(MediaCodec mediaCodec, int inputBufferIndex, int channels ) {
        long presentationTimeUs = (long)(submittedBytes /  (timeScale/(44100 / channels)) * 1000000);
        mediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    public static void resetSubmittedBytes()
    {
        submittedBytes = 0;
    }
}
