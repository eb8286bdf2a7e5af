/*
 * Click listener that logs the createProAppNotLicensedDialogNegative event, then opens a fixed
 * store page URL through IntentUtils, using the Context in val$context for both calls.
 */
package com.belnelio.recorder.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.IntentUtils;

final class DialogCreator$11
  implements DialogInterface.OnClickListener
{
  Context val$context;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    AnalyticsUtils.logEvent(this.val$context, "createProAppNotLicensedDialogNegative");
    IntentUtils.openUrl(this.val$context, "https://play.google.com/store/apps/details?id=com.belnelio.recorder");
  }
}
