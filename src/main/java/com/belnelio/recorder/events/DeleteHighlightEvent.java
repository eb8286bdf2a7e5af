package com.belnelio.recorder.events;

/**
 * Posted after a highlight was removed.
 */
public class DeleteHighlightEvent {
}
