/*
 * Opens the privacy policy page by passing a fixed address to IntentUtils.openUrl.
 */
package com.belnelio.recorder.utils;

import android.content.Context;

public class PrivacyPolicy
{
    public static void openPrivacyPolicy(Context context)
    {
        String policyUrl = "http://recorderapp.example/privacy";
        IntentUtils.openUrl(context, policyUrl);

    }
}
