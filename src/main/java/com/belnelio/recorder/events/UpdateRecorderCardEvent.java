/*
 * Data-less marker type; only its class is meaningful.
 */
package com.belnelio.recorder.events;

public class UpdateRecorderCardEvent {
}
