/*
 * Click listener that logs the createProAppNotLicensedDialogNeutral event, then starts a support
 * email through ShareUtils, using the Context stored in val$context for both steps.
 */
package com.belnelio.recorder.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ShareUtils;

final class DialogCreator$12
  implements DialogInterface.OnClickListener
{
  Context val$context;

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    AnalyticsUtils.logEvent(this.val$context, "createProAppNotLicensedDialogNeutral");
    ShareUtils.sendSupportEmail(this.val$context);
  }
}
