/*
 * Data-less marker type; carries no tag values.
 */
package com.belnelio.recorder.events;

public class UpdateTagsOnRecorderEvent {
}
