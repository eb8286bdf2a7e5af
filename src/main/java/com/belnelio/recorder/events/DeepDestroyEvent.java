/*
 * Data-less marker with an explicit, empty no-argument constructor.
 */
package com.belnelio.recorder.events;

public class DeepDestroyEvent {

	public DeepDestroyEvent() {
	}
}
