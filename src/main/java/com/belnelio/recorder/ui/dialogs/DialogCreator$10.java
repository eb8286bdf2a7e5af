/*
 * Click listener that logs the showPurchaseSuccessNeutral event and then opens the app's share
 * flow, making both calls with the Context held in val$context.
 */
package com.belnelio.recorder.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ShareUtils;

final class DialogCreator$10
  implements DialogInterface.OnClickListener
{
  Context val$context;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    AnalyticsUtils.logEvent(this.val$context, "showPurchaseSuccessNeutral");
    ShareUtils.shareApp(this.val$context);
  }
}
