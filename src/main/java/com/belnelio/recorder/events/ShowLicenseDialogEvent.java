/*
 * Data-less marker with an explicit empty constructor.
 */
package com.belnelio.recorder.events;

public class ShowLicenseDialogEvent {
  public ShowLicenseDialogEvent() {
  }
}
