package com.belnelio.recorder.events;

/**
 * Stateless marker type with no fields, methods or constructors.
 */
public class CollapseSUDEvent {
}
