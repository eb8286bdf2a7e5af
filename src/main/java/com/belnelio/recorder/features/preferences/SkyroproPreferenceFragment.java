/*
 * Settings screen for pro features with two entries. One logs an analytics event and opens billing
 * with the SETTINGS source; the other logs an event and starts a support email. The overridden
 * hooks bind both entries by key, attach their listeners and name the XML resource, and
 * syncPreferenceState has nothing to update.
 */
package com.belnelio.recorder.features.preferences;

import android.support.v7.preference.Preference;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.subscription.BillingActivity;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ShareUtils;

public class SkyroproPreferenceFragment extends InitializedPreferenceFragment
{
    public static final String TAG = "SkyroproPreferenceFragment";

    private Preference showProFeaturesPreference;
    private Preference proGetInTouchPreference;

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    String getScreenTitle()
    {
        return getActivity().getString(R.string.pref_pro_title);
    }

    @Override
    void bindPreferences()
    {
        // Both keys must exist in preference_skyropro, or setPreferenceListeners dereferences
        // null.
        showProFeaturesPreference = findPreference("showProFeatures");
        proGetInTouchPreference = findPreference("proGetInTouch");
    }


    @Override
    void setPreferenceListeners()
    {
        showProFeaturesPreference.setOnPreferenceClickListener(onShowProFeaturesClickListener);
        proGetInTouchPreference.setOnPreferenceClickListener(onGetInTouchClickListener);

    }

    @Override
    int getPreferencesXml()
    {
        return R.xml.preference_skyropro;
    }

    @Override
    void syncPreferenceState() {

    }

    /**
     * Listener fields are initialized when the fragment is constructed, so they are already set by
     * the time setPreferenceListeners reads them, even though they are declared further down.
     */
    private Preference.OnPreferenceClickListener onShowProFeaturesClickListener = new Preference.OnPreferenceClickListener()
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            // The last string tells this entry apart from the get-in-touch listener, which logs
            // the same first three arguments with getInTouch.
            AnalyticsUtils.logCategoryEvent(getActivity(), "Preferences", "Change", "showProFeatures");

            BillingActivity.start(getActivity(), BillingActivity.Source.SETTINGS);

            return true;
        }
    };

    private Preference.OnPreferenceClickListener onGetInTouchClickListener = new Preference.OnPreferenceClickListener()
    {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            AnalyticsUtils.logCategoryEvent(getActivity(), "Preferences", "Change", "getInTouch");
            ShareUtils.sendSupportEmail(getActivity());
            return true;
        }
    };
}
