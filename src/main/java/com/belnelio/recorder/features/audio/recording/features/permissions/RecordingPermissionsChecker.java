package com.belnelio.recorder.features.audio.recording.features.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class RecordingPermissionsChecker {

    /**
     * True only when both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are granted. This is the same
     * pair the dispatcher requests, so the two should change together.
     */
    public static boolean hasRecordingPermissions(Context context) {
        int recordingPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        int storagePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return recordingPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED;
    }


}
