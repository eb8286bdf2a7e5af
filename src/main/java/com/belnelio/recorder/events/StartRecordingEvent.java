/*
 * Data-less marker type; carries no recording settings.
 */
package com.belnelio.recorder.events;

public class StartRecordingEvent {

}
