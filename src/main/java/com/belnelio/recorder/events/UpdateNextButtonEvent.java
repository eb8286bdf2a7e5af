/*
 * Stateless marker class with no fields.
 */
package com.belnelio.recorder.events;

public class UpdateNextButtonEvent {
}
