/*
 * Empty marker type; carries no recording data.
 */
package com.belnelio.recorder.events;

public class RecordingCompletedEvent {
}
