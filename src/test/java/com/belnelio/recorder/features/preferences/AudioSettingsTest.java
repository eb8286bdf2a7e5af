/*
 * Opens the audio screen from the settings root and drives each preference through
 * callChangeListener. After each change it reads the value back through AudioRecordingSettings or
 * AudioPreferenceHelper on the app's shared Values store, and checks which dependent preferences
 * are enabled. callChangeListener only invokes the listener and does not persist the value itself,
 * so a stored value proves that the listener wrote it under the key the recorder reads.
 */
package com.belnelio.recorder.features.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.recording.features.AudioRecordingSettings;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.values.Values;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the audio screen stores what the recorder reads. */
@RunWith(RobolectricTestRunner.class)
public class AudioSettingsTest {

    @Test
    public void changesAreStoredUnderTheKeysTheRecorderReads() {
        BasePreferenceActivity activity = Robolectric.buildActivity(BasePreferenceActivity.class).setup().get();
        AudioPreferenceFragment fragment = (AudioPreferenceFragment) SettingsScreensTest.click(activity, "core_audio");
        Values values = RecorderApplication.getValues(activity);
        // The default format is m4a, and with it the rate preference is disabled; switching to wav
        // must enable rate and disable the mp3 bitrate.
        assertEquals("m4a", AudioRecordingSettings.getRecordingFormat(values));
        assertFalse(fragment.ratePreference.isEnabled());

        assertTrue(fragment.formatPreference.callChangeListener("wav"));
        assertEquals("wav", AudioRecordingSettings.getRecordingFormat(values));
        assertTrue(fragment.ratePreference.isEnabled());
        assertFalse(fragment.mp3BitratePreference.isEnabled());

        // The rate arrives as the string "16000" and must be stored so that it reads back as the
        // int 16000.
        assertTrue(fragment.ratePreference.callChangeListener("16000"));
        assertEquals(16000, AudioRecordingSettings.getAudioRate(values));
        assertTrue(fragment.sourcePreference.callChangeListener("6"));
        assertEquals("6", AudioPreferenceHelper.getRecordingSource(values));
        assertTrue(fragment.findPreference("preferences_ns_enable").callChangeListener(true));
        assertTrue(AudioRecordingSettings.isNoiseSuppressorEnabled(values));
        // Turning automatic gain control on must disable the manual gain preference.
        assertTrue(fragment.findPreference("preferences_agc_enable").callChangeListener(true));
        assertTrue(AudioRecordingSettings.isAutomaticGainControlEnabled(values));
        assertFalse(fragment.gainPreference.isEnabled());
        assertTrue(fragment.skipSilencePreference.callChangeListener(true));
        assertTrue(AudioPreferenceHelper.getSkipSilence(values));
        // Skip-silence must reach the live secondary recording state as well as the stored
        // preference.
        assertTrue(RecorderApplication.getRecordingState(activity).getSecondaryRecordingState().skipSilence);
        assertTrue(fragment.skipSilenceLevelPreference.isEnabled());
    }
}
