/*
 * Stateless marker class; carries no slideshow data.
 */
package com.belnelio.recorder.events;

public class UpdateSlideshowEvent {
}
