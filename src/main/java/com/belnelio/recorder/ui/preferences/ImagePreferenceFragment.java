/*
 * Settings screen with a single checkbox that controls whether a photo card is shown. The
 * overrides name the preference_image XML and the title, find the showPhotoCard checkbox, attach a
 * PhotoCardClickListener and tick the box from the stored value. findPreferences has to run before
 * bindListeners and loadPreferenceValues, because both use photoCardPref.
 */
package com.belnelio.recorder.ui.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.belnelio.recorder.R;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.AppPreferences;

public class ImagePreferenceFragment extends BasePreferenceFragment {

    private Preference.OnPreferenceClickListener photoCardClickListener = new PhotoCardClickListener(this);

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsTracker.trackActivity ( getActivity() );
    }

    @Override
    int getPreferencesXml() {
        return R.xml.preference_image;
    }

    @Override
    String getTitle() {
        return getActivity().getString(R.string.images);
    }

    @Override
    void findPreferences () {
        photoCardPref = (CheckBoxPreference) findPreference("showPhotoCard");
    }

    @Override
    void bindListeners () {
        photoCardPref.setOnPreferenceClickListener(photoCardClickListener);
    }

    @Override
    void loadPreferenceValues() {
        // An absent key reads as true, so the box starts ticked.
        boolean value = AppPreferences.getBoolean("preference_show_photo_card", true);
        photoCardPref.setChecked(value);
    }

    CheckBoxPreference photoCardPref;

}
