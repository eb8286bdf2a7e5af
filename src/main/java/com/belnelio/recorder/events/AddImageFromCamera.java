/*
 * Marker class with no data; only its type carries meaning.
 */
package com.belnelio.recorder.events;

public class AddImageFromCamera {

}
