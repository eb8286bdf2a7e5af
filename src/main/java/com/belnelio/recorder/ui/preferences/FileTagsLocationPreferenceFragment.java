/*
 * Shows the file name format list, the location checkbox, the directory entry and the tag
 * management entry. findPreferences fetches the preferences and builds tagsManager from the
 * current directory. loadNameFormatPreference and applyNameFormat fill the format list, and a
 * DirectoryChangedEvent refreshes the summary and rebuilds tagsManager. The fragment calls
 * c_2.a().a(this) in onResume and c_2.a().c(this) in onStop, each guarded by c_2.a().b(this).
 */
package com.belnelio.recorder.ui.preferences;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.belnelio.recorder.R;
import com.belnelio.recorder.events.DirectoryChangedEvent;
import com.belnelio.recorder.utils.AppPreferences;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.FileNameFormatter;

import b.a.a.a.b_2;
import b.a.a.a.n;
import de.a.a.c_2;

public class FileTagsLocationPreferenceFragment extends BasePreferenceFragment {



	public ListPreference nameFormatPreference;
	public CheckBoxPreference locationPreference;
	/**
	 * Static so the static updateDirectorySummary can reach it.
	 */
	public static Preference changeDirectoryPreference;
	public Preference manageTagsPreference;
	b_2 tagsManager = null;

	private Preference.OnPreferenceChangeListener nameFormatChangeListener = new NameFormatChangeListener(this);

	/**
	 * One shared handler instance, passed to b_2.a each time tagsManager is rebuilt.
	 */
	static n fileTagsEventListener = new FileTagsEventHandler();

	@Override
	public void onResume()
	{
		super.onResume();

		// The b(this) check keeps a repeated onResume from calling a(this) again.
		if (!c_2.a().b(this))
			c_2.a().a(this);
	}

	@Override
	public void onStop()
	{
		if (c_2.a().b(this))
			c_2.a().c(this);

		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();		
		AnalyticsTracker.trackScreen(getActivity());
	}

	@Override
	int getPreferencesResource() {
		return R.xml.preference_file_tags_location;
	}

	@Override
	String getTitleText() {
		return getActivity().getString(R.string.file_tags_location);
	}
	
	@Override
	void findPreferences() {
nameFormatPreference=(ListPreference)findPreference("changeDefaultFileNameFormat");
locationPreference=(CheckBoxPreference)findPreference("enableLocation");
changeDirectoryPreference=findPreference("changeDirectory");
manageTagsPreference=findPreference("manageTags");
		
		
		
		// The directory is read when the preferences are found, so a later change needs the
		// rebuild in onEventMainThread.
		tagsManager = b_2.a("Skyro", FileNameFormatter.getDirectory());
		b_2.a(fileTagsEventListener);		
	}

	/**
	 * After a directory change, the summary is refreshed and tagsManager is rebuilt from the
	 * current directory, the same way findPreferences builds it.
	 */
	public void onEventMainThread(DirectoryChangedEvent event)
	{
		updateDirectorySummary();

		tagsManager = b_2.a(
				"Skyro",
				FileNameFormatter.getDirectory());
		b_2.a(fileTagsEventListener);
	}
	
	@Override
	void setChangeListeners() {
		nameFormatPreference.setOnPreferenceChangeListener(nameFormatChangeListener);
		
		changeDirectoryPreference.setOnPreferenceClickListener(new ChangeDirectoryClickListener(this));
		manageTagsPreference.setOnPreferenceClickListener(new ManageTagsClickListener(this));	
	}

	@Override
	void loadPreferenceValues() {
		loadNameFormatPreference();

		updateDirectorySummary();
	}

	private static void updateDirectorySummary()
	{
		// Does nothing until findPreferences has set the preference.
		if (changeDirectoryPreference != null)
			changeDirectoryPreference.setSummary(FileNameFormatter.getDirectory());
	}

	private void loadNameFormatPreference() {
		// The stored index picks both the value and the summary entry, so it must be a valid index
		// into both arrays; the default 0 picks the first entry.
		int persisted = AppPreferences.getInt("preference_default_file_format_name_choice", 0);
		String lastUsed = AppPreferences.getString("preference_default_file_format_name_string",
				getString(R.string.recorderactivity_status_recording));

		String[] entries = getResources().getStringArray(R.array.name_formats);
		String[] values = getResources().getStringArray(R.array.name_formats_values);

		// The last format entry always shows the stored custom text, falling back to the recording
		// status string. For example, with four formats and a stored index of 3, the summary shows
		// that stored text.
		entries[entries.length - 1] = lastUsed;

		nameFormatPreference.setEntries(entries);
		nameFormatPreference.setEntryValues(values);

		nameFormatPreference.setDefaultValue(values[persisted]);
		nameFormatPreference.setValue(values[persisted]);

		nameFormatPreference.setSummary(entries[persisted]);
	}

	/**
	 * Does the same as loadNameFormatPreference but for a chosen position. A non-null value
	 * becomes the last entry; null falls back to the stored string and then to the recording
	 * status string. pos must be within both arrays.
	 */
	final void applyNameFormat(int pos, String value) {
		String[] entries = getResources().getStringArray(R.array.name_formats);
		String[] values = getResources().getStringArray(R.array.name_formats_values);

		if (value != null)
			entries[entries.length - 1] = value;
		else {
			final String s = getString(R.string.recorderactivity_status_recording);
			entries[entries.length - 1] = AppPreferences.getString("preference_default_file_format_name_string", s);
		}
	
		nameFormatPreference.setEntries(entries);
		nameFormatPreference.setEntryValues(values);
	
		nameFormatPreference.setDefaultValue(values[pos]);
		nameFormatPreference.setValue(values[pos]);
	
		nameFormatPreference.setSummary(entries[pos]);
	}

}
