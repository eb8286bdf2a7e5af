/*
 * Empty marker class; instances carry no image data.
 */
package com.belnelio.recorder.events;

public class ImageUpdatedEvent {

}
