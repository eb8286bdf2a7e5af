package com.belnelio.recorder.features.audio.recording.features.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.AudioConstants;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.ui.dialogs.DialogCreator;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Asks for record and storage permission, then for location if the "enableLocation" setting allows
 * it, then starts recording and closes itself.
 */
@RuntimePermissions
public class AskRecordingPermissionsActivity extends AppCompatActivity {

    private boolean fromForeground;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null)
        fromForeground = getIntent().getBooleanExtra("fromForeground", false);
        // Runs on every create. If the permissions are already granted, recording starts without
        // showing any UI.
        AskRecordingPermissionsActivityPermissionsDispatcher.proceedToRecordWithPermissionCheck(this);
    }

    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void proceedToRecord() {
        RecorderApplication.getValues(this).putBoolean(AudioConstants.writeAccessKey, true);
        // Location is asked for only while "enableLocation" is true (default true). A location
        // denial sets it to false, so later launches skip the location step.
        if (RecorderApplication.getValues(this).getBoolean("enableLocation", true))
            AskRecordingPermissionsActivityPermissionsDispatcher.proceedToRecordWithLocationWithPermissionCheck(this);
        else startServiceAndFinish();
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void proceedToRecordWithLocation() {
        startServiceAndFinish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                     int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AskRecordingPermissionsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordAudioRationale(final PermissionRequest request) {
        DialogCreator.showPermissionDialog(this, R.string.permission_audio_write_rationale, request).show();
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showLocationRationale(final PermissionRequest request) {
        DialogCreator.showPermissionDialog(this, R.string.permission_location_rationale, request).show();
    }

    /**
     * Refusing location does not block recording. It only turns location off for later launches.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationPermissionDenied() {
        RecorderApplication.getValues(this).putBoolean("enableLocation", false);
        startServiceAndFinish();
    }

    void startServiceAndFinish() {
        // Avoids starting a second recording if one is already running. The activity finishes
        // either way.
        if (!RecorderApplication.getRecordingState(this).isStateRecording())
            AudioService.startRecording(this);
        finish();
    }

    public static void launch(Context context, boolean fromForeground) {
        Intent intent = new Intent(context, AskRecordingPermissionsActivity.class);
        // NEW_TASK lets this be started from a non-activity context such as a service or widget.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromForeground", fromForeground);
        context.startActivity(intent);
    }

    /**
     * Always returning true makes the dispatcher show the rationale dialog before every system
     * permission prompt.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return true;
    }
};
