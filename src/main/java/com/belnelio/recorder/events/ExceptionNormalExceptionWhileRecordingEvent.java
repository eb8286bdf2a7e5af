/*
 * Empty marker class; its type alone is the signal.
 */
package com.belnelio.recorder.events;

public class ExceptionNormalExceptionWhileRecordingEvent {
}
