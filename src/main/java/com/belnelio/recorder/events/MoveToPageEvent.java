package com.belnelio.recorder.events;

/**
 * Carries no page index, so it holds only its type.
 */
public class MoveToPageEvent {

}
