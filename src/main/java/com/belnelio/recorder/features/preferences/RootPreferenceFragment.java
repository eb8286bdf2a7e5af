/*
 * Builds the top-level settings list from the preference_header XML and sends each of its five
 * entries to its own sub-screen. The entries are looked up by key into fields. Each entry gets a
 * click listener that swaps a new fragment into the activity's content view and adds a back-stack
 * entry. All five icons are then tinted with one shared color. The listener setup and the tinting
 * both dereference those fields, so bindPreferences must run before them. A key missing from the
 * XML leaves its field null, and that fails at the first dereference.
 */
package com.belnelio.recorder.features.preferences;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.Preference;

import com.belnelio.recorder.R;

import java.util.Arrays;

public class RootPreferenceFragment extends InitializedPreferenceFragment {

    public static final String TAG = "RootPreferenceFragment";

    Preference audioPreference;
    Preference commonPreference;
    Preference cloudPreference;
    Preference securityPreference;
    Preference aboutPreference;

    public static RootPreferenceFragment newInstance() {
        // The arguments bundle is empty, but setting it gives the fragment a non-null arguments
        // object.
        Bundle args = new Bundle();
        RootPreferenceFragment fragment = new RootPreferenceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    String getScreenTitle() {
        return getString(R.string.recorderactivity_menu_settings);
    }

    @Override
    void bindPreferences() {
        // These keys must match the ones in preference_header, because findPreference returns null
        // for an unknown key.
        audioPreference = findPreference("core_audio");
        commonPreference = findPreference("common_setting");
        cloudPreference = findPreference("pro_cloud");
        securityPreference = findPreference("security");
        aboutPreference = findPreference("about");
    }

    @Override
    void setPreferenceListeners() {
        // Each lambda returns the open method's true, which tells the preference framework the
        // click was handled.
        audioPreference.setOnPreferenceClickListener(
                preference -> RootPreferenceFragment.this.openAudioSettings(preference)
        );
        commonPreference.setOnPreferenceClickListener(
                preference -> RootPreferenceFragment.this.openCommonSettings(preference)
        );
        cloudPreference.setOnPreferenceClickListener(
                preference -> RootPreferenceFragment.this.openCloudSettings(preference)
        );
        securityPreference.setOnPreferenceClickListener(
                preference -> RootPreferenceFragment.this.openSecuritySettings(preference)
        );
        aboutPreference.setOnPreferenceClickListener(
                preference -> RootPreferenceFragment.this.openAboutSettings(preference)
        );
    }

    private boolean openAudioSettings(Preference preference) {
        // replace removes whatever fragment sits in android.R.id.content. addToBackStack(null)
        // lets Back bring this list back instead of leaving the activity. The other open methods
        // below follow the same pattern with a different fragment and tag.
        getFragmentManager()
                .beginTransaction()
                .replace(
                        android.R.id.content,
                        new AudioPreferenceFragment(),
                        "AudioPreferenceFragment"
                )
                .addToBackStack(null)
                .commit();
        return true;
    }

    private boolean openCommonSettings(Preference preference) {
        getFragmentManager()
                .beginTransaction()
                .replace(
                        android.R.id.content,
                        new CommonPreferenceFragment(),
                        CommonPreferenceFragment.TAG
                )
                .addToBackStack(null)
                .commit();
        return true;
    }

    private boolean openCloudSettings(Preference preference) {
        getFragmentManager()
                .beginTransaction()
                .replace(
                        android.R.id.content,
                        new SkyroCloudFragment(),
                        SkyroCloudFragment.TAG
                )
                .addToBackStack(null)
                .commit();
        return true;
    }

    private boolean openSecuritySettings(Preference preference) {
        getFragmentManager()
                .beginTransaction()
                .replace(
                        android.R.id.content,
                        new SecurityPreferenceFragment(),
                        SecurityPreferenceFragment.TAG
                )
                .addToBackStack(null)
                .commit();
        return true;
    }

    private boolean openAboutSettings(Preference preference) {
        getFragmentManager()
                .beginTransaction()
                .replace(
                        android.R.id.content,
                        new AboutSkyroPreferenceFragment(),
                        "AudioPreferenceFragment"
                )
                .addToBackStack(null)
                .commit();
        return true;
    }

    @Override
    void syncPreferenceState() {
        // Tinting is the only state synced on this screen, because none of these entries stores a
        // value of its own.
        tintIcons();
    }

    private void tintIcons() {
        // The color is resolved once and shared by all icons. SRC_ATOP keeps each icon's shape and
        // alpha but paints its visible pixels in that color. Every one of the five entries must
        // have an icon, or getIcon() gives nothing to tint.
        int color = ContextCompat.getColor(getActivity(), R.color.icon_default_tint);
        for (Preference preference : Arrays.asList(audioPreference, commonPreference, cloudPreference, securityPreference, aboutPreference)) {
            preference.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    int getPreferencesXml() {
        return R.xml.preference_header;
    }
}
