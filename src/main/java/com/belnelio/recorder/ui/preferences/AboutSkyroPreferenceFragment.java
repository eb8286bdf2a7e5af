/*
 * Fills a preference screen with an analytics checkbox, a licenses entry, an about-us entry and a
 * version entry, using the hooks of BasePreferenceFragment. findPreferences stores the four
 * preferences in fields. setChangeListeners and loadPreferenceValues then use those fields, so
 * findPreferences must run before them. Clicks are handled by four listener objects created with
 * this fragment.
 */
package com.belnelio.recorder.ui.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.belnelio.recorder.R;
import com.belnelio.recorder.utils.AppPreferences;
import com.belnelio.recorder.utils.VersionInfo;
import com.belnelio.recorder.utils.AnalyticsTracker;

/**
 *
 * Preference Fragment for About Skyro page. 
 *
 */
public class AboutSkyroPreferenceFragment extends BasePreferenceFragment {


	public CheckBoxPreference analyticsPreference;
	public Preference licensesPreference;
	public Preference aboutUsPreference;
	public Preference versionPreference;

	/**
	 * Built as fields when the fragment is constructed, so the same listener instances are
	 * attached each time setChangeListeners runs.
	 */
	private Preference.OnPreferenceClickListener analyticsListener = new AnalyticsClickListener(this);
	private Preference.OnPreferenceClickListener licensesListener = new LicensesClickListener(this);
	private Preference.OnPreferenceClickListener versionListener = new VersionClickListener(this);
	private Preference.OnPreferenceClickListener aboutUsListener = new AboutUsClickListener(this);
	
	@Override
	public void onStart() {
		super.onStart();		
		AnalyticsTracker.trackScreen(getActivity());
		
	}

	@Override
	int getPreferencesResource() {
		return R.xml.preference_about_skyro;
	}

	@Override
	String getTitleText() {
		return getString(R.string.activity_about_us_title);
	}

	@Override
	void findPreferences() {
		// The cast requires the "enableAnalytics" key to be a CheckBoxPreference in the XML; the
		// other three keys may be any Preference.
		analyticsPreference=(CheckBoxPreference) findPreference("enableAnalytics");
		licensesPreference=findPreference("opensourcelicenses");
		aboutUsPreference=findPreference("aboutUs");
		versionPreference=findPreference("version");
	}

	@Override
	void setChangeListeners() {

		analyticsPreference.setOnPreferenceClickListener(analyticsListener);
		licensesPreference.setOnPreferenceClickListener(licensesListener);
		versionPreference.setOnPreferenceClickListener(versionListener);
		aboutUsPreference.setOnPreferenceClickListener(aboutUsListener);
	}



	@Override
	void loadPreferenceValues() {
		// A missing stored value counts as enabled, so the box starts checked.
		boolean value=AppPreferences.getBoolean("enableAnalytics", true);

			analyticsPreference.setChecked(value);

		versionPreference.setSummary(VersionInfo.getVersion(getActivity()));

	}

}
