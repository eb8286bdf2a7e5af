/*
 * Holds one public mutable flag, loaded, starting out false.
 */
package com.belnelio.recorder.events;

public class BaseimageLoadCompleteEvent {
	public boolean loaded = false;
}
