/*
 * Settings screen for the recording directory, file name format, location tagging, tag management,
 * theme, no-media flag and the new list layout. The base class inflates the XML, then calls
 * bindPreferences, setPreferenceListeners and syncPreferenceState in that order, so the listeners
 * and the sync step depend on fields filled during binding. Actions that need a permission go
 * through CommonPreferenceFragmentPermissionsDispatcher, which calls back into the annotated
 * methods here once access is granted or refused. A chosen directory is stored and posted as a
 * sticky EventBus event, which this fragment handles on the main thread to refresh the summary and
 * rebuild the chooser.
 */
package com.belnelio.recorder.features.preferences;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events.preferences.RecordingDirectoryPrefEvent;
import com.belnelio.recorder.analytics.events.preferences.VisitSettingsFileTagsLocationEvent;
import com.belnelio.recorder.events.FileTagsLocationPreferenceDirUpdatedEvent;
import com.belnelio.recorder.features.directorychooser.DirectoryChooserFragment;
import com.belnelio.recorder.features.fileops.directory.DirectoryHelper;
import com.belnelio.recorder.features.fileops.directory.DirectoryValuesHelper;
import com.belnelio.recorder.features.fileops.directory.NoMediaHelper;
import com.belnelio.recorder.features.preferences.helper.CommonPreferenceHelper;
import com.belnelio.recorder.features.themes.ThemeGridActivity;
import com.belnelio.recorder.features.update.TagsActivity;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.values.Values;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CommonPreferenceFragment extends InitializedPreferenceFragment {

	public static final String TAG = CommonPreferenceHelper.class.getSimpleName();

	public static Preference directoryPreference;
	public ListPreference newListModePreference;
	public CheckBoxPreference newListPreference;
	public CheckBoxPreference noMediaPreference;
	public ListPreference defaultFileNameFormatPreference;
	public CheckBoxPreference locationPreference;
	public Preference themePreference;
	public Preference manageTagsPreference;
	/**
	 * Stays null until bindPreferences builds it with the current path, and is rebuilt after each
	 * directory change so it opens at the latest stored directory.
	 */
	private DirectoryChooserFragment directoryChooserFragment = null;
	/**
	 * Carries the value the user asked for from the no-media change listener to toggleNoMedia,
	 * which may run later, after a permission prompt.
	 */
	private boolean noMediaEnabled = false;
	/**
	 * Stores the picked directory through the app's Values and posts a sticky event, so the update
	 * still reaches this fragment if it is unregistered between onStop and onResume.
	 */
	private DirectoryChooserFragment.OnFragmentInteractionListener directoryChooserListener =
    new DirectoryChooserFragment.OnFragmentInteractionListener() {

	    @Override
	    public void onDirectoryChosen(String directory) {
	    	RecordingDirectoryPrefEvent.log(getActivity(), "old", directory);
	        Context appContext = getActivity().getApplicationContext();
	        Values values = RecorderApplication.getValues(appContext);
	        DirectoryValuesHelper.storeDirectory(appContext, values, directory);
		    EventBus.getDefault().postSticky(new FileTagsLocationPreferenceDirUpdatedEvent());
	    }

	    // Cancelling leaves the stored directory as it was.
	    @Override
	    public void onChooserCancelled() {
	    }
    };
	/**
	 * newValue is the selected entry value, parsed as an index into the name format arrays, whose
	 * last index is the custom-name entry. With five formats, picking "4" opens the custom-name
	 * dialog and returns false, so the list keeps its old value until the dialog callback saves
	 * and applies the choice. Picking "2" stores choice 2 at once and returns true, so the
	 * ListPreference also persists its own value.
	 */
	private Preference.OnPreferenceChangeListener fileFormatChangeListener =
	new Preference.OnPreferenceChangeListener() {

		@Override public boolean onPreferenceChange(Preference preference, Object newValue) {
			String stringValue = (String) newValue;

			AnalyticsUtils.logCategoryEventWithDimension(getActivity(), "Preferences", "Change",
					"defaultFileNameFormat", stringValue);

			int formatChoice = Integer.parseInt(stringValue);
			int customFormatIndex = getResources().getStringArray(R.array.name_formats).length - 1;
			if (formatChoice == customFormatIndex) {
				String defaultCustomName = getString(R.string.recorderactivity_status_recording);
				// Read before the dialog opens, so the callback compares what the user enters
				// against the values stored at that moment.
				final String defaultName = getValues().getString(
						"preference_default_file_format_name_string", defaultCustomName);
				final int defaultChoice = getValues().getInt(
						"preference_default_file_format_name_choice", 0);

				// Resets the name counter to 0 whenever the entered name differs from the stored
				// one. A new choice with an unchanged name is saved and applied without touching
				// the counter, and the same choice with the same name changes nothing. Example:
				// stored choice 4 with name "Recording", dialog returns 4 with "Lecture", so both
				// are saved, the counter goes to 0 and the list shows "Lecture".
				FileFormatChanged fileFormatChanged = new FileFormatChanged() {

					@Override
					public void onFileFormatChanged(int choice, String nameFormat) {
						boolean immediatelyApply = false;
						if (defaultChoice == choice) {
							if (!defaultName.equals(nameFormat)) {
								immediatelyApply = true;
							}
						} else {
							if (defaultName.equals(nameFormat)) {
								SharedPreferences.Editor editor = getValues().getPreferences().edit();
								editor.putInt("preference_default_file_format_name_choice", choice);
								// A null name leaves the stored custom name untouched.
								if (nameFormat != null) {
									editor.putString("preference_default_file_format_name_string",
											nameFormat);
								}
								editor.commit();
								applyFileFormat(choice, nameFormat);
							} else {
								immediatelyApply = true;
							}
						}
						if (immediatelyApply) {
							SharedPreferences.Editor editor = getValues().getPreferences().edit();
							editor.putInt("preference_default_file_format_name_choice", choice);
							if (nameFormat != null) {
								editor.putString("preference_default_file_format_name_string",
										nameFormat);
							}
							editor.putInt("preference_default_file_format_name_count", 0);
							editor.commit();
							applyFileFormat(choice, nameFormat);
						}
					}
				};

				DialogCreator.createCustomNameDialog(getActivity(), formatChoice, defaultName,
						fileFormatChanged).show();
				return false;
			}
			// Save format selected
			SharedPreferences.Editor editor = getValues().getPreferences().edit();

			editor.putInt("preference_default_file_format_name_choice", formatChoice);
			editor.commit();
			// Null makes applyFileFormat label the last entry with the stored custom name.
			applyFileFormat(formatChoice, null);

			return true;
		}
	};
	/**
	 * Logs the visit, then opens the theme grid; returning true marks the click as handled.
	 */
	private Preference.OnPreferenceClickListener themeClickListener =
    new Preference.OnPreferenceClickListener() {

	    @Override
	    public boolean onPreferenceClick(Preference preference) {
		    AnalyticsUtils.logCategoryEvent(getActivity(), "Preferences", "Change",
				    "theme");
	        Intent themeActivityIntent = new Intent(getActivity(), ThemeGridActivity.class);
		    getActivity().startActivity(themeActivityIntent);
	        return true;
	    }
    };

	@Override
	public void onResume() {
		super.onResume();
		// The check avoids a second registration when onResume runs again without an onStop in
		// between, as after a pause. On registering, any pending sticky directory event is
		// delivered to onEventMainThread.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop() {

		// While stopped the fragment receives no events, so a directory change waits as a sticky
		// event until the next onResume.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		VisitSettingsFileTagsLocationEvent.log(getActivity());
	}

	/**
	 * Answers true for every permission, whatever the user chose before.
	 */
	@Override
	public boolean shouldShowRequestPermissionRationale(String permission) {
		return true;
	}

	@Override
	String getScreenTitle() {
		return getActivity().getString(R.string.file_tags_location);
	}

	@Override
	int getPreferencesXml() {
		return R.xml.preference_common;
	}

	@Override
	void bindPreferences() {
		// Each lookup uses a key from the XML; the casts require those keys to be declared with
		// these preference types.
		defaultFileNameFormatPreference =
        (ListPreference) findPreference("changeDefaultFileNameFormat");
		locationPreference = (CheckBoxPreference) findPreference("enableLocation");
		// Only turning the box on starts the location check. Returning true shows it checked at
		// once; if access is refused, onLocationPermissionDenied stores false and unchecks it.
		locationPreference.setOnPreferenceChangeListener(
		new Preference.OnPreferenceChangeListener() {

			@Override public boolean onPreferenceChange(Preference preference, Object newValue) {
				if ((boolean) newValue) {
					CommonPreferenceFragmentPermissionsDispatcher.checkLocationPermission(
							CommonPreferenceFragment.this);
				}
				return true;
			}
		});
		directoryPreference = findPreference("changeDirectory");
		manageTagsPreference = findPreference("manageTags");
		// Built here so the first tap can show it. setInteractionListener is a static call on the
		// class, and it is repeated wherever a chooser is built or shown.
		directoryChooserFragment =
        DirectoryChooserFragment.newInstance("Skyro", getDirectoryPath());
		DirectoryChooserFragment.setInteractionListener(directoryChooserListener);
		themePreference = findPreference("changeTheme");
		newListPreference = (CheckBoxPreference) findPreference("newList");
		noMediaPreference = (CheckBoxPreference) findPreference("nomedia");
		newListModePreference = (ListPreference) findPreference("newListMode");
	}

	/**
	 * Passes the result on to the dispatcher, which picks the grant or denial method from the
	 * request code.
	 */
	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                                 int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		CommonPreferenceFragmentPermissionsDispatcher.handleRequestPermissionsResult
				(this, requestCode, grantResults);
	}

	/**
	 * Stores the flag in Values and ticks the box; the tick matters when this runs from a
	 * permission result instead of straight from the change listener.
	 */
	@NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION) public void enableLocation() {
		RecorderApplication.getValues(getActivity()).putBoolean("enableLocation", true);
		locationPreference.setChecked(true);
	}

	/**
	 * Clears the stored flag and unticks the box, undoing the check the listener allowed.
	 */
	@OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION) void onLocationPermissionDenied() {
		RecorderApplication.getValues(getActivity()).putBoolean("enableLocation", false);
		locationPreference.setChecked(false);
	}

	/**
	 * The dialog's proceed asks the system for access, and its cancel leads to
	 * onLocationPermissionDenied.
	 */
	@OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION) void showLocationRationale(PermissionRequest request) {
		DialogCreator.createPermissionDialog(getActivity(), R.string
				.permission_location_rationale, request).show();
	}

	/**
	 * Reached once write access is held; opening the chooser is left to openDirectoryChooser.
	 */
	@NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) public void onDirectoryPermissionGranted() {
		openDirectoryChooser();
	}

	/**
	 * Shared by the directory and no-media paths, so both show the same toast on refusal.
	 */
	@OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE) void onWritePermissionDenied() {
		Toast.makeText(getActivity(), R.string.permission_recording_write_denied,
				Toast.LENGTH_SHORT).show();
	}

	@OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) void showWriteRationale(PermissionRequest request) {
		DialogCreator.createPermissionDialog(getActivity(), R.string
				.permission_audio_write_rationale, request).show();
	}

	/**
	 * Runs on the main thread because it updates preferences. Removing the sticky event afterwards
	 * stops it from being delivered again at the next registration.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FileTagsLocationPreferenceDirUpdatedEvent event) {
		updateDirectorySummary();
	    directoryChooserFragment =
	    DirectoryChooserFragment.newInstance("Skyro", getDirectoryPath());
	    DirectoryChooserFragment.setInteractionListener(directoryChooserListener);
	    EventBus.getDefault().removeStickyEvent(FileTagsLocationPreferenceDirUpdatedEvent.class);
	}

	@Override
	void setPreferenceListeners() {
		defaultFileNameFormatPreference.setOnPreferenceChangeListener(fileFormatChangeListener);

		// Every tap goes through the write permission check; the chooser opens only through
		// onDirectoryPermissionGranted.
		directoryPreference.setOnPreferenceClickListener(
		new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				CommonPreferenceFragmentPermissionsDispatcher.checkWritePermission(
						CommonPreferenceFragment.this);
				return true;
			}
		});

		manageTagsPreference.setOnPreferenceClickListener(
      new Preference.OnPreferenceClickListener() {

          @Override public boolean onPreferenceClick(Preference preference) {
              AnalyticsUtils.logCategoryEvent(getActivity(), "Preferences", "Change",
                      "tag");
              TagsActivity.start(getActivity());
              return true;
          }
      });

		themePreference.setOnPreferenceClickListener(themeClickListener);

		// Stores the flag and enables the list mode option only while the new list is on, matching
		// what syncPreferenceState does at load.
		newListPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
				getValues().putBoolean("newList", (Boolean) newValue);

				if((Boolean) newValue){
					newListModePreference.setEnabled(true);
				}
				else{
					newListModePreference.setEnabled(false);
				}
                return true;
            }
        });

		// Returns false so the box does not change yet. toggleNoMedia stores the value and sets
		// the box once write access is held; on refusal the box keeps its old state.
		noMediaPreference.setOnPreferenceChangeListener(
		new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				noMediaEnabled = (Boolean) newValue;
				CommonPreferenceFragmentPermissionsDispatcher.checkNoMediaPermission
						(CommonPreferenceFragment.this);
				return false;
			}
		});

		// Stores the chosen mode through the helper, then refreshes the summary to match.
		newListModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				CommonPreferenceHelper.setNewListMode(getValues(), (String) newValue);
				updateNewListModeSummary();
				return true;
			}
		});
	}

	/**
	 * Uses the value remembered in noMediaEnabled, since the permission result carries no
	 * preference value.
	 */
	@NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) public void toggleNoMedia() {
		NoMediaHelper.storeNoMediaEnabled(getActivity().getApplicationContext(), noMediaEnabled,
				getValues());
		noMediaPreference.setChecked(noMediaEnabled);
	}

	/**
	 * Maps the stored mode to its label: comfortable and compact get their own labels, and any
	 * other value, the default key included, shows the default label.
	 */
	private void updateNewListModeSummary() {
		switch (CommonPreferenceHelper.newListMode(getValues())) {
			case "newListMode_comfortable":
			newListModePreference.setSummary(getString(R.string.list_mode_comfortable));
			break;
			case "newListMode_compact":
			newListModePreference.setSummary(getString(R.string.list_mode_compact));
			break;
			default:
			newListModePreference.setSummary(getString(R.string.list_mode_default));
		}
	}

	/**
	 * While the recording state is recording or paused it only logs and shows a toast. Otherwise
	 * isAdded keeps the same dialog fragment from being shown a second time while it is already on
	 * screen.
	 */
	public void openDirectoryChooser() {
    if (RecorderApplication.getRecordingState(getActivity()).isStateRecording()
        || RecorderApplication.getRecordingState(getActivity()).isStatePaused()) {
        AnalyticsUtils.logCategoryEvent(getActivity(), "Preferences",
				"Change", "directoryCannotChoose");
		    Toast.makeText(getActivity(),
          getResources().getString(R.string.preferences_recordingdirectory_cannot_choose),
						Toast.LENGTH_SHORT).show();
    } else {
	    AnalyticsUtils.logCategoryEvent(getActivity(), "Preferences",
					"Change", "directory");
	    if (!directoryChooserFragment.isAdded()) {
		    DirectoryChooserFragment.setInteractionListener(directoryChooserListener);
		    directoryChooserFragment.show(getFragmentManager(), "directoryDialog");
	    }
    }
}

	/**
	 * Copies stored values into the widgets. The list mode entries are set in code here, replacing
	 * any from the XML, and the mode option is enabled only when the new list box is checked.
	 */
	@Override
	void syncPreferenceState() {
		populateFileFormatPreference();
		updateDirectorySummary();
		getValues().getBoolean("preference_show_photo_card", true);
		newListPreference.setChecked(CommonPreferenceHelper.shouldShowNewList(getValues()));
		noMediaPreference.setChecked(NoMediaHelper.isNoMediaEnabled(getValues()));
		newListModePreference.setEntryValues(new CharSequence[] {"newListMode_default", "newListMode_compact"});
		newListModePreference.setEntries(new String[] {getString(R.string.list_mode_default), getString(R.string.list_mode_compact)});
		updateNewListModeSummary();

		if(newListPreference.isChecked()){
			newListModePreference.setEnabled(true);
		}
		else{
			newListModePreference.setEnabled(false);
		}
	}

	/**
	 * Skips the update when the directory preference has not been bound.
	 */
	private void updateDirectorySummary() {
		if (directoryPreference != null) {
			directoryPreference.setSummary(getDirectorySummary());
		}
	}

	/**
	 * Replaces the last label with the stored custom name, then selects the stored choice. That
	 * choice indexes both resource arrays, so it must be below the length of each; for example,
	 * stored choice 1 selects the second key and shows the second label as summary.
	 */
	private void populateFileFormatPreference() {
		int fileFormatChoice = getValues().getInt("preference_default_file_format_name_choice", 0);
		String defaultCustomName = getString(R.string.recorderactivity_status_recording);
		String defaultNameString = getValues().getString(
				"preference_default_file_format_name_string", defaultCustomName);

		String[] nameFormatValues = getResources().getStringArray(R.array.name_formats);
		String[] nameFormatKeys = getResources().getStringArray(R.array.name_formats_values);

		nameFormatValues[nameFormatValues.length - 1] = defaultNameString;
		defaultFileNameFormatPreference.setEntries(nameFormatValues);
		defaultFileNameFormatPreference.setEntryValues(nameFormatKeys);
		defaultFileNameFormatPreference.setDefaultValue(nameFormatKeys[fileFormatChoice]);
		defaultFileNameFormatPreference.setValue(nameFormatKeys[fileFormatChoice]);
		defaultFileNameFormatPreference.setSummary(nameFormatValues[fileFormatChoice]);
	}

	/**
	 * Rebuilds the list the same way as populateFileFormatPreference, but for the given choice
	 * and, when supplied, the new custom name as the last label, so the screen shows the change at
	 * once.
	 */
	private void applyFileFormat(int choice, String nameString) {
		String[] nameFormatValues = getResources().getStringArray(R.array.name_formats);
		String[] nameFormatKeys = getResources().getStringArray(R.array.name_formats_values);

		if (nameString != null) {
			nameFormatValues[nameFormatValues.length - 1] = nameString;
		} else {
			String defaultCustomName = getString(R.string.recorderactivity_status_recording);
			nameFormatValues[nameFormatValues.length - 1] = getValues()
					.getString("preference_default_file_format_name_string", defaultCustomName);
		}
		defaultFileNameFormatPreference.setEntries(nameFormatValues);
		defaultFileNameFormatPreference.setEntryValues(nameFormatKeys);
		defaultFileNameFormatPreference.setDefaultValue(nameFormatKeys[choice]);
		defaultFileNameFormatPreference.setValue(nameFormatKeys[choice]);
		defaultFileNameFormatPreference.setSummary(nameFormatValues[choice]);
	}

	/**
	 * Shows the stored path as it is, even when it fails the validity check.
	 */
	private String getDirectorySummary() {
		return DirectoryValuesHelper.getStoredDirectory(RecorderApplication.getValues(
				getActivity()));
	}

	/**
	 * Falls back to the external storage root when the stored path is not a valid directory,
	 * giving the chooser a path to start from.
	 */
	private String getDirectoryPath() {
		String path = DirectoryValuesHelper.getStoredDirectory(RecorderApplication.getValues
				(getActivity()));
		if (DirectoryValuesHelper.isValidDirectory(path)) {
			return path;
		}
		return DirectoryHelper.getExternalStorageDirectoryPath();
	}

	/**
	 * Callback from the custom-name dialog with the chosen format index and the name entered.
	 */
	public interface FileFormatChanged {

		void onFileFormatChanged(int choice, String name);
	}

}
