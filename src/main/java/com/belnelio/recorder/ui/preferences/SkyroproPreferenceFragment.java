/*
 * Settings screen for the pro upgrade with three clickable entries: one shows the pro features,
 * one buys, and one gets in touch. The overrides supply the preference_skyropro XML and the title,
 * look the three entries up by key and attach listeners built once when the fragment is
 * constructed. The buy entry is greyed out when the "iap.pro" item is already purchased.
 * findPreferences must run before bindListeners and loadPreferenceValues, which both use the
 * looked-up fields.
 */
package com.belnelio.recorder.ui.preferences;

import android.preference.Preference;

import com.belnelio.recorder.R;
import com.belnelio.recorder.billing.IapManager;
import com.belnelio.recorder.utils.AnalyticsTracker;

public class SkyroproPreferenceFragment extends BasePreferenceFragment {

    private Preference.OnPreferenceClickListener
            showProFeaturesListener = new ShowProFeaturesClickListener(this);

    private Preference.OnPreferenceClickListener
            purchaseProListener = new PurchaseProClickListener(this);

    private Preference.OnPreferenceClickListener
            proGetInTouchListener = new ProGetInTouchClickListener(this);

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsTracker.trackActivity ( getActivity() );
    }

    @Override
    int getPreferencesXml() {
        return R.xml.preference_skyropro;
    }

    @Override
    String getTitle() {
        return getActivity().getString(R.string.pref_pro_title);
    }

    @Override
    void findPreferences () {
        showProFeaturesPref = (Preference) findPreference("showProFeatures");
        purchaseProPref = (Preference) findPreference("purchasePro");
        proGetInTouchPref = (Preference) findPreference("proGetInTouch");
    }

    @Override
    void bindListeners () {
        showProFeaturesPref.setOnPreferenceClickListener(showProFeaturesListener);
        purchaseProPref.setOnPreferenceClickListener(purchaseProListener);
        proGetInTouchPref.setOnPreferenceClickListener(proGetInTouchListener);
    }

    @Override
    void loadPreferenceValues() {
        boolean purchased = IapManager.isPurchased( "iap.pro" );

        // No code in this class enables the entry again once it has been disabled here.
        if(purchased) {
            purchaseProPref.setEnabled(false);
        }
    }

    private Preference showProFeaturesPref;
    private Preference purchaseProPref;
    private Preference proGetInTouchPref;

}
