/*
 * Data-less marker type without fields or methods.
 */
package com.belnelio.recorder.events;

public class ImageHideEvent {

}
