/*
 * Fills the recordingStateLazy field of a SkyroVisualization from a RecordingState provider. The
 * constructor and create only store the provider, and injectMembers hands off to injectFields.
 */
package com.belnelio.recorder.features.visualization;

import com.belnelio.recorder.features.audio.recording.objects.RecordingState;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class SkyroVisualization_MembersInjector implements MembersInjector<SkyroVisualization> {
    private final Provider<RecordingState> recordingStateProvider;

    public SkyroVisualization_MembersInjector(Provider<RecordingState> recordingStateProvider) {

        // Checked only when Java assertions are enabled.
        assert recordingStateProvider != null;
        this.recordingStateProvider = recordingStateProvider;
    }

    public static MembersInjector<SkyroVisualization> create(
            Provider<RecordingState> recordingStateProvider) {
        return new SkyroVisualization_MembersInjector(recordingStateProvider);
    }

    @Override
    public void injectMembers(SkyroVisualization instance) {
        injectFields(instance);
    }

    public void injectFields(SkyroVisualization instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // DoubleCheck.lazy delays the provider call until the first get() and returns that same
        // instance afterwards.
        instance.recordingStateLazy = DoubleCheck.lazy(recordingStateProvider);
    }
}
