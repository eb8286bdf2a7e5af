/*
 * Re-compresses a recording described by an incoming intent, then applies the shared
 * post-compression database updates. startRepair launches the intent as a foreground service, and
 * onCreate injects the three lazy dependencies before any intent is handled. Each intent reaches
 * onHandleIntentWithWakeLock, which runs repairRecording. repairRecording reads the id and
 * CompressionSettings from the intent, picks a notification title and asks CompressionManager to
 * compress. It then passes the resulting path to updateDatabaseAfterCompression, which hands off
 * to PostCompressionCommonOps with upload-right-away off.
 */
package com.belnelio.recorder.features.audio.recording.features.compression;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.recording.features.compression.objects.CompressionSettings;
import com.belnelio.recorder.features.audio.recording.features.compression.objects.CompressionState;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.WakeLockIntentService;

import dagger.Lazy;

import javax.inject.Inject;

import timber.log.Timber;

public class CompressionRepairService extends WakeLockIntentService {

    /**
     * The three Lazy fields create nothing until get() is called in repairRecording, and each
     * stays null until onCreate injects it.
     */
    @Inject
    Lazy<RecordingState> recordingState;
    @Inject
    Lazy<CompressionManager> compressionManager;
    @Inject
    Lazy<CompressionState> compressionState;

    public CompressionRepairService() {
        super("CompressionService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.tag("CompressionRepairServi").d("onCreate");
        // This must run before any intent is handled, because repairRecording dereferences the
        // injected fields.
        RecorderApplication.getComponent(this).injectCompressionRepairService(this);
    }

    @Override
    protected void onHandleIntentWithWakeLock(Intent intent) {
        Timber.tag("CompressionRepairServi").d("onHandleIntentWithWakeLock");
        // Any exception from the repair is reported and swallowed, so it never propagates out of
        // the handler.
        try {
            repairRecording(intent);
        } catch (Exception e) {
            // Report the exception
            ExceptionUtils.reportException(e);
        }
    }

    @WorkerThread
    void repairRecording(Intent intent) {
        Timber.tag("CompressionRepairServi").d("handleCompression");

        // Get the id
        String id = CompressionState.getIdFromIntent(intent);
        Timber.tag("CompressionRepairServi").i("Attempting to repair: id:%s", id);

        // From the intent extract the compression settings we need
        CompressionSettings compressionSettings = CompressionSettings.fromIntent(intent);

        // We should compress it. We were asked to
        String outputPath;
        Timber.tag("CompressionRepairServi").i("We should compress this recording");

        // Get the notification string from the compression settings
        if (compressionSettings.getRepairNotificationString() != null) {
            Timber.tag("CompressionRepairServi").i("repair notification string is NOT null");

            // Compress the recording
            outputPath = compressionManager.get().compress(this, recordingState.get(),
                    compressionState.get(), id, compressionSettings, compressionSettings.getRepairNotificationString());
        } else {
            Timber.tag("CompressionRepairServi").i("repair notification string is null");
            // Compress the recording
            outputPath = compressionManager.get().compress(this, recordingState.get(),
                    compressionState.get(), id, compressionSettings,
                    getResources().getString(R.string.m4a_stage2_notification_title));
        }

        // Check the output path
        Timber.tag("CompressionRepairServi").i("Compressed, output path is :%s", outputPath);
        // If compress returned a null or empty path, the update below returns early and no
        // database change is made.
        updateDatabaseAfterCompression(id, outputPath);
    }

    void updateDatabaseAfterCompression(String id, String outputPath) {
        Timber.tag("CompressionRepairServi").d("updateDatabasePostCompression id:%s, outputPath:%s", id, outputPath);

        // TextUtils.isEmpty also treats null as empty, so either check alone covers the null case.
        if (outputPath == null || TextUtils.isEmpty(outputPath)) {
            Timber.tag("CompressionRepairServi").d("The output path is null or empty");
            return;
        }

        // do all the common post compression ops
        PostCompressionCommonOps.performPostCompressionOps(this, id, outputPath, false);
    }

    /**
     * Starts this service in the foreground with the given intent
     */
    public static void startRepair(Context context, Intent compressionIntent) {
        Timber.tag("CompressionRepairServi").d("startForRepair");
        // The intent decides which service starts; for a repair it must target this class and
        // carry the id and settings that repairRecording reads back.
        ContextCompat.startForegroundService(context, compressionIntent);
    }
}
