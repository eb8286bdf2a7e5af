/*
 * Fills the recordingStateLazy field of a SkyroVisualizationLine from a RecordingState provider.
 * The constructor and create only store the provider, and injectMembers hands off to injectFields.
 */
package com.belnelio.recorder.features.visualization;

import com.belnelio.recorder.features.audio.recording.objects.RecordingState;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class SkyroVisualizationLine_MembersInjector implements MembersInjector<SkyroVisualizationLine> {
    private final Provider<RecordingState> recordingStateProvider;

    public SkyroVisualizationLine_MembersInjector(Provider<RecordingState> recordingStateProvider) {

        // Checked only when Java assertions are enabled.
        assert recordingStateProvider != null;
        this.recordingStateProvider = recordingStateProvider;
    }

    public static MembersInjector<SkyroVisualizationLine> create(
            Provider<RecordingState> recordingStateProvider) {
        return new SkyroVisualizationLine_MembersInjector(recordingStateProvider);
    }

    @Override
    public void injectMembers(SkyroVisualizationLine instance) {
        injectFields(instance);
    }

    public void injectFields(SkyroVisualizationLine instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // DoubleCheck.lazy delays the provider call until the first get() and returns that same
        // instance on later calls.
        instance.recordingStateLazy = DoubleCheck.lazy(recordingStateProvider);
    }
}
