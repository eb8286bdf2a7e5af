/*
 * Pairs a primary and a secondary recording state, both created in the constructor and replaceable
 * through the setters. The volatile fields make a state swapped in on one thread visible to reads
 * on other threads. Each status query reads the primary field once and delegates to that object.
 */
package com.belnelio.recorder.features.audio.recording.objects;

public class RecordingState {

    public volatile PrimaryRecordingState sPrimaryRecordingState;
    public volatile SecondaryRecordingState sSecondaryRecordingState;

    public RecordingState() {
        sPrimaryRecordingState = new PrimaryRecordingState();
        sSecondaryRecordingState = new SecondaryRecordingState();
    }

    public PrimaryRecordingState getPrimaryRecordingState() {
        return sPrimaryRecordingState;
    }

    public SecondaryRecordingState getSecondaryRecordingState() {
        return sSecondaryRecordingState;
    }

    /**
     * A null argument is stored as given, and any later status query would then throw
     * NullPointerException.
     */
    public void setPrimaryRecordingState(PrimaryRecordingState primaryState) {
        sPrimaryRecordingState = primaryState;
    }

    public void setSecondaryRecordingState(SecondaryRecordingState secondaryState) {
        sSecondaryRecordingState = secondaryState;
    }

    public int getRecordStatus() {
        return sPrimaryRecordingState.getRecordStatus();
    }

    public boolean isStateDefault() {
        return sPrimaryRecordingState.isStateDefault();
    }

    public boolean isStateRecording() {
        return sPrimaryRecordingState.isStateRecording();
    }

    public boolean isStatePaused() {
        return sPrimaryRecordingState.isStatePaused();
    }
};
