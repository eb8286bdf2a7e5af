/*
 * Attaches the platform noise suppressor, acoustic echo canceler and automatic gain control to an
 * AudioRecord session, each only when its boolean preference is on, and later disables and
 * releases them. The save methods write the same preference keys that the check methods read, so a
 * setting saved before recording starts decides which effects the next attachEffects call creates.
 * Each created effect is kept in a static field, so at most one instance of each type is tracked
 * per process. A second attach replaces the stored reference, so releaseEffects is expected
 * between recordings. Platform exceptions are caught and reported, never thrown to the caller.
 */
package com.belnelio.recorder.features.audio.recording.features;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import timber.log.Timber;

/**
 * The check methods also test the running SDK level, so nothing from android.media.audiofx is
 * touched on older devices.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioEffects {

    /**
     * Set by the attach methods and cleared to null by the release methods, which makes a null
     * field mean that nothing is attached.
     */
    private static NoiseSuppressor noiseSuppressor;
    private static AcousticEchoCanceler echoCanceler;
    private static AutomaticGainControl automaticGainControl;

    /**
     * Each step catches its own exceptions, so one effect failing to attach does not stop the next
     * one from being tried.
     */
    public static void attachEffects(Context context, AudioRecord audioRecord) {
        checkAndAttachNoiseSuppressor(context, audioRecord);
        checkAndAttachEchoCanceler(context, audioRecord);
        checkAndAttachAutomaticGainControl(context, audioRecord);
    }

    /**
     * Calling this when nothing is attached, or calling it twice, does nothing, because each
     * release method first checks its field for null.
     */
    public static void releaseEffects() {
        releaseNoiseSuppressor();
        releaseEchoCanceler();
        releaseAutomaticGainControl();
    }

    /**
     * commit writes synchronously, so a check method called right after this one already sees the
     * new value; the boolean that commit returns is ignored.
     */
    public static void saveNoiseSuppressorSettings(Context context, boolean enabled) {
        Timber.tag("AudioEffects").v("saveNoiseSupressorSettings %b", enabled);
        Values v = RecorderApplication.getValues(context);
        SharedPreferences.Editor edit = v.getPreferences().edit();
        edit.putBoolean("preferences_ns_enable", enabled);
        edit.commit();
    }

    public static void saveEchoCancelerSettings(Context context, boolean enabled) {
        Timber.tag("AudioEffects").v("saveEchoCancelerSettings %b", enabled);
        Values v = RecorderApplication.getValues(context);
        SharedPreferences.Editor edit = v.getPreferences().edit();
        edit.putBoolean("preferences_ec_enable", enabled);
        edit.commit();
    }

    public static void saveAutomaticGainControlSettings(Context context, boolean enabled) {
        Values v = RecorderApplication.getValues(context);
        SharedPreferences.Editor edit = v.getPreferences().edit();
        edit.putBoolean("preferences_agc_enable", enabled);
        edit.commit();
    }

    private static void attachNoiseSuppressor(AudioRecord audioRecord) {
        Timber.tag("AudioEffects").v("attachNoiseSuppressor");
        try {
            // isAvailable is false on devices without this effect, and then nothing is created and
            // the field keeps its previous value.
            if (android.media.audiofx.NoiseSuppressor.isAvailable() && audioRecord != null) {
                // The effect is bound to the recorder's audio session id, so it only processes
                // audio captured by that AudioRecord.
                noiseSuppressor = android.media.audiofx.NoiseSuppressor.create(audioRecord.getAudioSessionId());
                noiseSuppressor.setEnabled(true);
                Timber.tag("AudioEffects").d("succesfully attached NoiseSuppressor");
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    public static void releaseNoiseSuppressor() {
        Timber.tag("AudioEffects").v("releaseNoiseSupressor");
        try {
            if (noiseSuppressor != null) {
                // The effect is disabled before release, and the field is cleared only after
                // release has returned without an exception.
                noiseSuppressor.setEnabled(false);
                noiseSuppressor.release();
                noiseSuppressor = null;
                Timber.tag("AudioEffects").d("succesfully released NoiseSuppressor");
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    /**
     * Both conditions must hold: SDK at least JELLY_BEAN and the stored preference true, which
     * defaults to false when it has never been saved.
     */
    public static void checkAndAttachNoiseSuppressor(Context context, AudioRecord audioRecord) {
        Timber.tag("AudioEffects").d("checkAndAttachNoiseSupressor");
        if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            Values v = RecorderApplication.getValues(context);
            if (v.getBoolean("preferences_ns_enable", false)) {
                attachNoiseSuppressor(audioRecord);
            }
        }
    }

    private static void attachEchoCanceler(AudioRecord audioRecord) {
        Timber.tag("AudioEffects").v("attachEchoCanceler");
        try {
            if (android.media.audiofx.AcousticEchoCanceler.isAvailable() && audioRecord != null) {
                echoCanceler = android.media.audiofx.AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                echoCanceler.setEnabled(true);
                Timber.tag("AudioEffects").d("successfully attached attachEchoCanceler");
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    public static void releaseEchoCanceler() {
        Timber.tag("AudioEffects").v("releaseEchoCanceler");
        try {
            if (echoCanceler != null) {
                echoCanceler.setEnabled(false);
                echoCanceler.release();
                echoCanceler = null;
                Timber.tag("AudioEffects").d("successfully released EchoCanceler");
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    public static void checkAndAttachEchoCanceler(Context context, AudioRecord audioRecord) {
        Timber.tag("AudioEffects").v("checkAndAttachEchoCanceler");
        if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            Values v = RecorderApplication.getValues(context);
            if (v.getBoolean("preferences_ec_enable", false)) {
                attachEchoCanceler(audioRecord);
            }
        }
    }

    private static void attachAutomaticGainControl(AudioRecord audioRecord) {
        Timber.tag("AudioEffects").v("attachAutomaticGainControl");
        try {
            // Unlike the other two attach methods, audioRecord is not tested for null here; a null
            // argument throws a NullPointerException in the next line, and the catch reports it.
            if (android.media.audiofx.AutomaticGainControl.isAvailable()) {
                automaticGainControl = android.media.audiofx.AutomaticGainControl.create(audioRecord.getAudioSessionId());
                automaticGainControl.setEnabled(true);
                Timber.tag("AudioEffects").d("successfully attached AutomaticGainControl");
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    public static void releaseAutomaticGainControl() {
        Timber.tag("AudioEffects").v("releaseAutomaticGainControl");
        try {
            if (automaticGainControl != null) {
                automaticGainControl.setEnabled(false);
                automaticGainControl.release();
                automaticGainControl = null;
                Timber.tag("AudioEffects").d("successfully released AutomaticGainControl");
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    public static void checkAndAttachAutomaticGainControl(Context context, AudioRecord audioRecord) {
        Timber.tag("AudioEffects").v("checkAndAttachAutomaticGainControl");
        if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            Values v = RecorderApplication.getValues(context);
            if (v.getBoolean("preferences_agc_enable", false)) {
                attachAutomaticGainControl(audioRecord);
            }
        }
    }
}
