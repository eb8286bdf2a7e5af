/*
 * Dialog click listener whose handler ignores the click and does nothing.
 */
package com.belnelio.recorder.ui.dialogs;

import android.content.DialogInterface;

final class DialogCreator$1
  implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
