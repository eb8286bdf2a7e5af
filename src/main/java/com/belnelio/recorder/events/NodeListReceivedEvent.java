package com.belnelio.recorder.events;

import java.util.List;

/**
 * Carries the display names of the connected Wear nodes, or null when none was found.
 */
public class NodeListReceivedEvent {

    private final List<String> deviceNames;

    public NodeListReceivedEvent(List<String> deviceNames) {
        this.deviceNames = deviceNames;
    }

    public List<String> getDeviceNames() {
        return deviceNames;
    }
}
