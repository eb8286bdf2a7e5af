/*
 * Empty class that conveys its meaning only through its type.
 */
package com.belnelio.recorder.events;

public class CloudSpaceNotAvailableEvent {
}
