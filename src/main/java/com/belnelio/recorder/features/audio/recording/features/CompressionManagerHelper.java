/*
 * Helpers for compressing a recorded WAV file: finding a recording's local file path by id in
 * Realm, opening the WAV sample data for reading, and deriving the path of the compressed output
 * file from the WAV path.
 */
package com.belnelio.recorder.features.audio.recording.features;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belnelio.recorder.data.RecordingDataManager;

import io.realm.Realm;

import java.io.IOException;
import java.io.RandomAccessFile;

import timber.log.Timber;

public class CompressionManagerHelper {

    public static String getLocalFilePathFromId(Context context, String id) {
        Timber.tag("CompressionManagerHe").v("getPathFromId id:%s", id);
        // try-with-resources closes the Realm instance on every path. Any exception, such as an
        // unknown id or missing upload metadata, makes the method return null.
        try (Realm realm = Realm.getDefaultInstance()) {
            return RecordingDataManager.findRecordingById(realm, id).getUploadMetadata().getLocalFilePath();
        } catch (Exception e) {
            // Missing recording or metadata yields no path
        }
        return null;
    }

    @NonNull
    public static RandomAccessFile openWavData(String pathToWaveFile) throws IOException {
        RandomAccessFile rawData = new RandomAccessFile(pathToWaveFile, "r");

        // 44 bytes is the size of a standard RIFF/WAVE header, so the first read returns sample
        // data; files with a longer header would start inside it.
        rawData.seek(44); // advance to data chunk
        return rawData;
    }

    /**
     * Example: ("/rec/a.wav", "m4a") returns "/rec/a.m4a". A null path throws
     * NullPointerException, and "wav", any type other than aac or m4a, or a path without "wav"
     * throw IllegalArgumentException.
     */
    public static String getOutputFilePath(String recordingFilePath, String fileType) {
        if (recordingFilePath == null) {
            String error = "Path " + recordingFilePath + " is null!";
            throw new NullPointerException(error);
        }


        String path;
        if (fileType.equals("wav")) {
            throw new IllegalArgumentException("You cannot pass 'wav' as an extension to getOutputFilePath in CompressionManager");
        } else if (fileType.equals("aac") || fileType.equals("m4a")) {
            if (recordingFilePath.contains("wav")) {
                path = recordingFilePath.replace(".wav", "." + fileType);
            } else {
                throw new IllegalArgumentException("Please include the full path in getOutputFilePath in CompressionManager and not " + recordingFilePath);
            }
        } else {
            throw new IllegalArgumentException("Incorrect extension " + fileType + " passed to getOutputFilePath in CompressionManager");
        }

        return path;
    }

}
