/*
 * Data-less marker type; carries no position value.
 */
package com.belnelio.recorder.events;

public class SeekBarUpdatedEvent {
}
