/*
 * Stateless marker type with no fields.
 */
package com.belnelio.recorder.events;

public class ShowKeyboardEvent {
}
