/*
 * Records whether the in-app purchase "iap.pro" is owned, asking the billing Store when built from
 * a Context.
 */
package com.belnelio.recorder.features.preferences.helper;

import android.content.Context;

import com.belnelio.recorder.features.billing.Store;

public class SkyroproPreferenceHelper {
    public static class SkyroproPreferences {
        boolean pro;

        public SkyroproPreferences(boolean pro) {
            this.pro = pro;
        }

        public SkyroproPreferences(Context context) {
            this.pro = Store.isPurchased(context, "iap.pro");
        }
    }
}
