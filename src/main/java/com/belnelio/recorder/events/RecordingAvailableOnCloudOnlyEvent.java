/*
 * Stateless marker with an empty explicit no-argument constructor.
 */
package com.belnelio.recorder.events;

public class RecordingAvailableOnCloudOnlyEvent {

  public RecordingAvailableOnCloudOnlyEvent() {
  }

}
