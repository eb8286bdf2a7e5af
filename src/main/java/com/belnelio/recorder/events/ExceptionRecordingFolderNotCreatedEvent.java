/*
 * Marker type with no state; carries no path or cause.
 */
package com.belnelio.recorder.events;

public class ExceptionRecordingFolderNotCreatedEvent {
}
