/*
 * Marker class without fields; instances are all alike.
 */
package com.belnelio.recorder.events;

public class DummyEvent {
}
