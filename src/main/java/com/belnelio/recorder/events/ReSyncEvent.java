/*
 * Data-less marker; UserManager posts it sticky to request a sync restart.
 */
package com.belnelio.recorder.events;

public class ReSyncEvent {
  public ReSyncEvent() {
  }
}
