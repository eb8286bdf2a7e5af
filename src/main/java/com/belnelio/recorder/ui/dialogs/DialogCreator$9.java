/*
 * Click listener that logs the showPurchaseSuccessPositive event through the Context in
 * val$context, then dismisses the dialog it was clicked in.
 */
package com.belnelio.recorder.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.belnelio.recorder.utils.AnalyticsUtils;

final class DialogCreator$9
  implements DialogInterface.OnClickListener
{
  Context val$context;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    AnalyticsUtils.logEvent(this.val$context, "showPurchaseSuccessPositive");
    dialog.dismiss();
  }
}
