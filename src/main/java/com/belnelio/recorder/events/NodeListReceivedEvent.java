package com.belnelio.recorder.events;

/**
 * Carries no node list itself, only the event type.
 */
public class NodeListReceivedEvent {

    public NodeListReceivedEvent() {
    }

}
