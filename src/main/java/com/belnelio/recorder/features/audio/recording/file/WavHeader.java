/*
 * The header is produced in two ways. The stream overload writes all 44 bytes at the start of a
 * new file, with the sizes given up front. The path overload later patches only the two size
 * fields in place, from the file's real length. Every multi-byte field goes through putInt, in the
 * little-endian order RIFF uses.
 */
package com.belnelio.recorder.features.audio.recording.file;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import timber.log.Timber;

/**
 * The 44-byte RIFF/WAVE header of a 16-bit PCM recording.
 */
public class WavHeader {

    public static final int HEADER_SIZE = 44;

    /**
     * Writes a full header. totalDataLen is the length of the whole file, header included.
     */
    public static void writeHeader(FileOutputStream out, long totalAudioLen, long totalDataLen,
                                   long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // The RIFF chunk size excludes the "RIFF" tag and this size field, hence the 8 bytes.
        putInt(header, 4, totalDataLen - 8);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // Length of the fmt chunk body for plain PCM.
        putInt(header, 16, 16);
        // PCM
        header[20] = 1;
        header[21] = 0;
        // The channel count fits in one byte; the high byte stays 0.
        header[22] = (byte) channels;
        header[23] = 0;
        putInt(header, 24, longSampleRate);
        // byteRate comes from the caller and is not checked against rate × channels × 2; for 44100
        // Hz mono 16-bit that product is 88200.
        putInt(header, 28, byteRate);
        // block align
        header[32] = (byte) (channels * 16 / 8);
        header[33] = 0;
        // bits per sample
        header[34] = 16;
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // Size of the audio data that follows the header.
        putInt(header, 40, totalAudioLen);
        out.write(header, 0, HEADER_SIZE);
    }

    /**
     * Sets the RIFF and data sizes of the file's header to its current length.
     */
    public static void writeHeader(Context context, String fileName) throws IOException {
        if (fileName == null) {
            return;
        }
        // "rw" keeps the existing content (and creates the file if it is absent);
        // try-with-resources closes it on every path, the early return included.
        try (RandomAccessFile file = new RandomAccessFile(fileName, "rw")) {
            long length = file.length();
            if (length < HEADER_SIZE) {
                Timber.tag("WavHeader").i("File shorter than a header: %s", fileName);
                return;
            }
            byte[] size = new byte[4];
            // Example: a 1,000,044-byte file gets a RIFF size of 1,000,036 and then a data size of
            // 1,000,000.
            putInt(size, 0, length - 8);
            // Offsets 4 and 40 are where the stream overload put these two fields; the same 4-byte
            // array is reused for both writes.
            file.seek(4);
            file.write(size);
            putInt(size, 0, length - HEADER_SIZE);
            file.seek(40);
            file.write(size);
        }
    }

    /**
     * Brings the sizes up to date while the recording is still being written, so the file stays
     * playable if the recording is cut short.
     */
    public static void updateWavHeader(Context context, String fileName) throws IOException {
        writeHeader(context, fileName);
    }

    /**
     * Writes the low 32 bits little-endian, so 44100 (0xAC44) becomes the bytes 44 AC 00 00;
     * higher bits are dropped.
     */
    private static void putInt(byte[] b, int offset, long value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
        b[offset + 2] = (byte) ((value >> 16) & 0xff);
        b[offset + 3] = (byte) ((value >> 24) & 0xff);
    }
}
