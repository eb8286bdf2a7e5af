/*
 * Returns an AudioRecord for a recording, trying three sources in order. The first is the recorder
 * already held in the recording state, if it is still initialized. The next is a recorder built
 * from settings that SkyAudioManager.initializeAudioSettings accepts. Otherwise a new recorder is
 * found. hasInitializedAudioRecord also cleans up: a held recorder that is not initialized is
 * released and removed from the state, so a later call never hands it out again.
 */
package com.belnelio.recorder.features.audio.recording.features.corerecording;

import android.media.AudioRecord;

import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.recording.SkyAudioManager;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.values.Values;

import timber.log.Timber;

public class AudioRecordHelper
{
    public static AudioRecord findAudioRecord(final AudioService audioService,
                                               final SecondaryRecordingState recordingState,
                                               final Values values)
    {
        Timber.tag("AudioRecordHelper").d("findAudioRecord");

        AudioRecord recorder;

        // When this check is false, any stale recorder in the state has already been released and
        // cleared.
        if (hasInitializedAudioRecord(recordingState))
        {
            Timber.tag("AudioRecordHelper").i("Found initialized AudioRecord");
            recorder = recordingState.getmRecorder();
        }
        else if (SkyAudioManager.initializeAudioSettings(audioService, values, recordingState))
        {
            recorder = SkyAudioManager.findAudioRecord(values);
            Timber.tag("AudioRecordHelper").i("Found initialized AudioRecord via settings");
        }
        else
        {
            // Reached only when the saved settings could not be initialized.
            recorder = SkyAudioManager.findNewAudioRecord(audioService, values);
            Timber.tag("AudioRecordHelper").i("Found initialized new AudioRecord");
        }

        return recorder;
    }

    public static boolean hasInitializedAudioRecord(final SecondaryRecordingState recordingState)
    {
        Timber.tag("AudioRecordHelper").d("checkForInitializedAudioRecord");
        AudioRecord recorder = recordingState.getmRecorder();

        if (recorder != null)
        {
            // STATE_INITIALIZED means the recorder was built successfully and can still be used.
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
            {
                Timber.tag("AudioRecordHelper").i("saved AudioRecord is in initialized state");
                return true;
            }
            else
            {
                // Release first so the native resources are freed, then clear the reference so the
                // released recorder is never reused.
                recorder.release();
                recordingState.setmRecorder(null);
                Timber.tag("AudioRecordHelper").i("saved AudioRecord is in NON-initialized state, released");
            }
        }

        Timber.tag("AudioRecordHelper").d("returning false");
        return false;
    }
}
