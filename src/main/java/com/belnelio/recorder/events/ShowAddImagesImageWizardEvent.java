/*
 * Empty marker class; its type alone carries meaning.
 */
package com.belnelio.recorder.events;

public class ShowAddImagesImageWizardEvent {

}
