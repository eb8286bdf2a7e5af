/*
 * Base for preference screens: onCreatePreferences injects Values, points the preference manager
 * at the "recorder" file, inflates the subclass XML, then runs bindPreferences,
 * setPreferenceListeners and syncPreferenceState in that order, and onActivityCreated sets the
 * activity title.
 */
package com.belnelio.recorder.features.preferences;

import android.os.Bundle;
import android.support.v14.preference.PreferenceFragment;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.values.Values;

import javax.inject.Inject;

public abstract class InitializedPreferenceFragment extends PreferenceFragment {

	@Inject Values values;

	public Values getValues() {
		return values;
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// Injection comes first because the subclass steps below call getValues.
		RecorderApplication.getComponent(getActivity()).injectInitializedPreferenceFragment(this);

		// Preferences persist to the same "recorder" file that Values (ValuesModule) reads.
		getPreferenceManager().setSharedPreferencesName("recorder");
		addPreferencesFromResource(getPreferencesXml());
		bindPreferences();
		setPreferenceListeners();
		syncPreferenceState();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Uses the title each subclass supplies, once the activity has been created.
		getActivity().setTitle(getScreenTitle());
	}

	abstract int getPreferencesXml();

	abstract String getScreenTitle();

	abstract void bindPreferences();

	abstract void setPreferenceListeners();

	abstract void syncPreferenceState();
}
