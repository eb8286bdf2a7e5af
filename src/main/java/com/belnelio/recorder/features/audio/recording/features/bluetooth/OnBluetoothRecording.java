package com.belnelio.recorder.features.audio.recording.features.bluetooth;

/**
 * An interface class for Bluetooth callbacks, when bluetooth has been determined or not.
 *
 * @see {@link BluetoothManager}
 */
public interface OnBluetoothRecording {
    /**
     * shouldStart is echoed back from the caller. isSco is true only when an SCO link connected.
     * audioSource is a MediaRecorder.AudioSource value, or -1 without bluetooth.
     */
    void onBluetoothResult(boolean shouldStart, boolean isSco, int audioSource);
}
