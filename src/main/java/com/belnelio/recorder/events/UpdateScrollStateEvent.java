/*
 * Empty marker type; holds no scroll state value.
 */
package com.belnelio.recorder.events;

public class UpdateScrollStateEvent {
}
