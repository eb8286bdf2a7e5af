/*
 * Click listener that calls proceed() on the permission request held in val$request, so the
 * pending request goes ahead.
 */
package com.belnelio.recorder.ui.dialogs;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import permissions.dispatcher.PermissionRequest;

final class DialogCreator$30
  implements DialogInterface.OnClickListener
{
  PermissionRequest val$request;

  @Override
  public void onClick(@NonNull DialogInterface dialog, int which)
  {
    val$request.proceed();
  }
}
