/*
 * Click listener that dismisses the dialog it was clicked in.
 */
package com.belnelio.recorder.ui.dialogs;

import android.content.DialogInterface;

final class DialogCreator$23
  implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
