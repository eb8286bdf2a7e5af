/*
 * Stateless marker type with no fields or methods.
 */
package com.belnelio.recorder.events;

public class UpdateRecorderlistEvent {
}
