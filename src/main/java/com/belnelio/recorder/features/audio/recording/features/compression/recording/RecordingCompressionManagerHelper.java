/*
 * Resolves a recording's file path from Realm, opens that file for reading past its first 44
 * bytes, and derives the compressed output path from it.
 */
package com.belnelio.recorder.features.audio.recording.features.compression.recording;

import android.support.annotation.NonNull;

import com.belnelio.recorder.data.RecordingDataManager;

import io.realm.Realm;

import java.io.IOException;
import java.io.RandomAccessFile;

import timber.log.Timber;

public class RecordingCompressionManagerHelper {
    public static String getPathFromId(String id) {
        Timber.tag("RecordingCompressionManagerHelper").d("getPathFromId id:%s", id);
        // Try-with-resources closes the Realm; any exception, including a missing recording or
        // null metadata, yields null.
        try (Realm realm = Realm.getDefaultInstance()) {
            return RecordingDataManager.findRecordingById(realm, id).getDownloadMetadata().getDownloadPath();
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    public static RandomAccessFile createRandomAccessFile(String path) throws IOException {
        Timber.tag("RecordingCompressionManagerHelper").d("createRandomAccessFile");
        RandomAccessFile randomAccessFile = new RandomAccessFile(path, "r");
        // Reads through this handle begin after the first 44 bytes.
        randomAccessFile.seek(44);
        return randomAccessFile;
    }

    /**
     * @param path full file path
     * @return path with extension 'ext'
     */
    public static String getOutputFilePath(String path, String ext)
    {
        if (path == null) {
            throw new NullPointerException("Path " + path + " is null!");
        }
        // Only aac and m4a pass, and wav gets its own message.
        if(ext.equals("wav")) {
            throw new IllegalArgumentException("You cannot pass 'wav' as an extension to getOutputFilePath in CompressionManager");
        } else if(!ext.equals("aac") && !ext.equals("m4a")) {
            throw new IllegalArgumentException("Incorrect extension " + ext + " passed to getOutputFilePath in CompressionManager");
        }
        // A path that contains wav but not .wav passes this check and is returned unchanged.
        if(!path.contains("wav"))
        {
            throw new IllegalArgumentException ("Please include the full path in getOutputFilePath in CompressionManager and not " + path);
        }
        // Replaces every .wav occurrence, so /a/rec.wav with m4a gives /a/rec.m4a.
        return path.replace(".wav", "." + ext);
    }
}
