package com.belnelio.recorder.events;

/**
 * Posted after a highlight was edited.
 */
public class UpdateHighlightEvent {
}
