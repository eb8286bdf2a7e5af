/*
 * Empty marker type; carries no directory value itself.
 */
package com.belnelio.recorder.events;

public class FileTagsLocationPreferenceDirUpdatedEvent {
}
