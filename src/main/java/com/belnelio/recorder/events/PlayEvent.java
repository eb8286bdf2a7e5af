/*
 * Empty marker class with a no-op explicit constructor.
 */
package com.belnelio.recorder.events;

public class PlayEvent {

  public PlayEvent() {
  }

}
