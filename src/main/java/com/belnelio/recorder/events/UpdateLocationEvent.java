/*
 * Empty marker type; carries no coordinates or location data.
 */
package com.belnelio.recorder.events;

public class UpdateLocationEvent {
}
