/*
 * Stateless marker class; its type is its whole content.
 */
package com.belnelio.recorder.events;

public class HidePhotosOnRecorderpageEvent {

}
