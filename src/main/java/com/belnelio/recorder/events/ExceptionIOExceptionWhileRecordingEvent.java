/*
 * Data-less marker type; no exception details are kept.
 */
package com.belnelio.recorder.events;

public class ExceptionIOExceptionWhileRecordingEvent {
}
