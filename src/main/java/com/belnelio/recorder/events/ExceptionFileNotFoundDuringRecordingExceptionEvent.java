/*
 * Stateless marker class; carries no exception object or message.
 */
package com.belnelio.recorder.events;

public class ExceptionFileNotFoundDuringRecordingExceptionEvent {
}
