/*
 * Treats a recording id as a false positive when FileUtils.isRecordingWithId returns true for it;
 * RepairWorkOperations then does not start the compression service for that recording.
 */
package com.belnelio.recorder.utils.repair;

import android.content.Context;

import com.belnelio.recorder.utils.FileUtils;

import timber.log.Timber;

public class FalsePositiveChecker {
    public static boolean isFalsePositive(final Context context,
                                          final String recordingId) {
        Timber.tag("FalsePositiveChecker")
                      .d("isFalsePositive _id:%s", recordingId);
        if  (FileUtils.isRecordingWithId(context, recordingId)) {
            Timber.tag("FalsePositiveChecker")
                          .i("isRecording is true");
            return true;
        }
        return false;
    }
}
