/*
 * Stateless marker with an explicit no-op constructor.
 */
package com.belnelio.recorder.events;

public class ShowLicenseUnableVerifyDialogEvent {
  public ShowLicenseUnableVerifyDialogEvent() {
  }
}
