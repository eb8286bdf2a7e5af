/*
 * Marker type holding no state; only its class matters.
 */
package com.belnelio.recorder.events;

public class ImageWizardUpdatedEvent {

}
