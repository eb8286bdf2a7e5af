package com.belnelio.recorder.features.audio.recording.features.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.CountDownTimer;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.events.ShowLongToastOnRecorderActivityEvent;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

/**
 * This class takes care of bluetooth recording.
 */
public class BluetoothManager {

    /**
     * All state is static, so only one bluetooth attempt can be tracked at a time. A second call
     * replaces the receiver and timer of the first.
     */
    private static int scoRetryCount = 0;
    /**
     * The connection gets 3000 ms. onTick fires every 1000 ms but does nothing.
     */
    private static int timeoutMillis = 3000;
    private static int tickMillis = 1000;
    private static CountDownTimer timer;
    private static BroadcastReceiver scoReceiver;
    private static boolean shouldRetry = true;

    /**
     * This is the main flow method. It takes care of bluetooth-ing everything
     *
     * @param context           The context to use.
     * @param onBluetoothResult To know when bluetooth is connected or not.
     * @param shouldStart       If recording is put on hold during bluetooth detection,
     *                          we will need to know whether we need to actually start it after.
     */
    public static void startWithBluetooth(final Context context, final OnBluetoothRecording onBluetoothResult,
            final boolean shouldStart) {

        // Both checks read the preference first. When bluetooth is wanted and available, the
        // result arrives later through the receiver or the timeout rather than from this call.
        if (isBluetoothPreferenceEnabled(context) && isBluetoothAvailable()) {
            registerScoReceiver(onBluetoothResult, shouldStart, context);

        } else if (isBluetoothPreferenceEnabled(context) && !isBluetoothAvailable()) {
            // The user asked for bluetooth but there is no enabled adapter, so they are told
            // before falling back. In every failure path the audio source is -1 and shouldStart is
            // passed through unchanged.
            ShowLongToastOnRecorderActivityEvent.showLongToast(context.getString(R.string.bluetooth_error_msg1));
            onBluetoothResult.onBluetoothResult(shouldStart, false, -1);
        } else {
            onBluetoothResult.onBluetoothResult(shouldStart, false, -1);
        }
    }

    /**
     * Register receivers
     * @param onBluetoothResult The interface
     * @param shouldStart       To know if recording needs to be started after we define all this
     * @param context           The request context
     */
    private static void registerScoReceiver(final OnBluetoothRecording onBluetoothResult,
            final boolean shouldStart, final Context context) {
        // broadcast receiver for when bluetooth audio
        // is connected i.e. tells us when we can read
        // from the AudioRecord object and when we
        // should retry the whole process.
        scoReceiver = null;
        // The state update can report DISCONNECTED or CONNECTING before CONNECTED. Only CONNECTED
        // succeeds, and only repeated DISCONNECTED updates give up.
        scoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                int extra = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                if (AudioManager.SCO_AUDIO_STATE_CONNECTED == extra) {
                    ShowLongToastOnRecorderActivityEvent.showLongToast(receiverContext.getString(R.string.bluetooth_error_msg2));
                    // Cancelling the timer keeps onFinish from reporting failure after a success.
                    // Unregistering stops later state updates from calling back a second time.
                    timer.cancel();
                    scoRetryCount = 0;
                    receiverContext.unregisterReceiver(this);

                    // on api >= 21 we have a new alternative for bluetooth audio
                    if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                        onBluetoothResult.onBluetoothResult(shouldStart, true, MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                    } else {
                        onBluetoothResult.onBluetoothResult(shouldStart, true, MediaRecorder.AudioSource.DEFAULT);
                    }
                } else {
                    // we should reset and give bluetooth
                    // another chance
                    if (shouldRetry && extra == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                        // The count starts at 0 and rises by one per DISCONNECTED update. The
                        // sixth such update (count 5) gives up, stops SCO and reports failure.
                        if (scoRetryCount > 4) {
                            timer.cancel();
                            receiverContext.unregisterReceiver(this);

                            ((AudioManager) receiverContext.getSystemService(Context.AUDIO_SERVICE)).stopBluetoothSco();
                            scoRetryCount = 0;
                            ShowLongToastOnRecorderActivityEvent.showLongToast(receiverContext.getString(R.string.bluetooth_error_msg3));
                            onBluetoothResult.onBluetoothResult(shouldStart, false, -1);
                        } else {
                            // retry
                            scoRetryCount++;
                        }
                    } else if (shouldRetry) {
                        // that would mean extra is
                        // SCO_AUDIO_STATE_CONNECTING
                    }
                }
            }
        };

        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // timer prevents infinite loop, bluetooth
        // will be given 3 seconds to connect
        timer = null;
        // The timer must exist before the receiver is registered, because the receiver cancels it
        // on its first matching update.
        timer = createTimeout(onBluetoothResult, audioManager, shouldStart, context);
        context.registerReceiver(scoReceiver, new IntentFilter(
                AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));

        try {
            if (audioManager.isBluetoothScoAvailableOffCall()) {

                // stop any running SCO connection before starting a new one
                if (audioManager.isBluetoothScoOn()) {
                    // Any running SCO link is stopped first so the state updates that follow
                    // belong to this attempt.
                    audioManager.stopBluetoothSco();
                }
                // The timer starts before startBluetoothSco so the 3 second window covers the
                // whole connection attempt.
                timer.start();
                audioManager.startBluetoothSco();
                ShowLongToastOnRecorderActivityEvent.showLongToast(context.getString(R.string.bluetooth_error_msg4));
            } else {
                // Without off-call SCO support there is nothing to wait for, so the receiver is
                // dropped and failure is reported at once.
                context.unregisterReceiver(scoReceiver);
                onBluetoothResult.onBluetoothResult(shouldStart, false, -1);
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            ShowLongToastOnRecorderActivityEvent.showLongToast(context.getString(R.string.bluetooth_error_msg5));
            // timer doesn't matter anymore
            timer.cancel();
            timer = null;
            context.unregisterReceiver(scoReceiver);
            onBluetoothResult.onBluetoothResult(shouldStart, false, -1);
        }
    }

    /**
     * Creates the timer that gives up on bluetooth once the timeout has passed.
     *
     * @param context      The context to use.
     * @param audioManager The audio manager
     */
    private static CountDownTimer createTimeout(final OnBluetoothRecording onBluetoothResult,
            final AudioManager audioManager, final boolean shouldStart, final Context context) {
        // If neither success nor the retry limit cancels it, this gives up 3000 ms after start.
        return new CountDownTimer(timeoutMillis, tickMillis) {
            /**Just a tick warning, nothing happens**/
            @Override
            public void onTick(long millisUntilFinished) {
                // do nothing
            }

            /**Disconnect and report that bluetooth is not used**/
            @Override
            public void onFinish() {
                ShowLongToastOnRecorderActivityEvent.showLongToast(context.getString(R.string.bluetooth_error_msg6));

                // reset the retry
                scoRetryCount = 0;
                // disable bluetooth and unregister receiver
                audioManager.stopBluetoothSco();

                // Unregistering a receiver that is not registered throws IllegalArgumentException.
                // That exception is reported and otherwise ignored so the failure callback still
                // runs.
                if (null != scoReceiver) {
                    try {
                        context.unregisterReceiver(scoReceiver);
                    } catch (IllegalArgumentException e) {
                        ExceptionUtils.reportException(e);
                    }
                }
                onBluetoothResult.onBluetoothResult(shouldStart, false, -1);

            }
        };
    }

    public static boolean isBluetoothAvailable() {
        // A null adapter means the device has no bluetooth. A disabled adapter counts as
        // unavailable.
        BluetoothAdapter defAdapter = BluetoothAdapter.getDefaultAdapter();
        return null != defAdapter && defAdapter.isEnabled();
    }

    public static boolean isBluetoothPreferenceEnabled(Context c) {
        Values values = RecorderApplication.getValues(c);
        return isPreferenceEnabled(values);
    }

    public static boolean isPreferenceEnabled(Values values) {
        // This is false when the key has never been stored.
        return values.getBoolean("preference_bluetooth", false);
    }

    /**
     * Turns off bluetooth recording.
     *
     * @param context The context to use.
     */
    public static void stopSco(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            // SCO is only switched off when it is on. Any exception is reported and swallowed so
            // callers are never interrupted.
            if (audioManager.isBluetoothScoOn()) {

                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }
}
