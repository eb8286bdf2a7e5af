package com.belnelio.recorder.events;

/**
 * Carries the origin of the update: 0 asks the selection page to load the images again.
 */
public class ImageWizardUpdatedEvent {
    public final int origin;

    public ImageWizardUpdatedEvent(int origin) {
        this.origin = origin;
    }
}
