/*
 * Empty marker type; an instance holds no state at all.
 */
package com.belnelio.recorder.events;

public class AddImageFromGallery {

}
