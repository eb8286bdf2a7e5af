/*
 * Chooses between reusing the paused recording's file and creating a new one. It reads the current
 * file name from the app's recording state. Otherwise it resolves and creates the recording
 * directory, then asks FileUtils for a name built from the user's format and base name, with a
 * .wav extension.
 */
package com.belnelio.recorder.features.audio.recording.file;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.fileops.directory.AutomatedDirectoryManager;
import com.belnelio.recorder.features.fileops.directory.exceptions.ExternalStorageNotMountedException;
import com.belnelio.recorder.features.fileops.directory.exceptions.RecordingFolderNotCreatedException;
import com.belnelio.recorder.features.preferences.helper.CommonPreferenceHelper;
import com.belnelio.recorder.utils.DirectoryUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.values.Values;

import timber.log.Timber;

/**
 * Names the WAV file a recording is written to.
 */
public class FilenameManager {

    /**
     * A resume keeps the file of the paused recording. A new recording gets a unique path in the
     * recording directory, named by the chosen file name format.
     */
    public static String createFileName(AudioService service, boolean resume, Values values)
            throws ExternalStorageNotMountedException, RecordingFolderNotCreatedException {
        String current = RecorderApplication.getRecordingState(service).getSecondaryRecordingState().getmFileName();
        // A resume with no stored file name falls through and starts a new file instead of
        // failing.
        if (resume && current != null) {
            Timber.tag("FilenameManager").i("Resuming into %s", current);
            return current;
        }

        String directory = AutomatedDirectoryManager.getRecordingDirectoryIfMounted(service, values);
        // A null directory and a directory that cannot be created both end in
        // RecordingFolderNotCreatedException, whose message then shows the path or "null".
        if (directory == null || !DirectoryUtils.createDirectory(directory)) {
            throw new RecordingFolderNotCreatedException("No recording directory: " + directory);
        }

        return FileUtils.generateFileName(service,
                CommonPreferenceHelper.getFileNameFormat(values),
                directory,
                CommonPreferenceHelper.getFileName(values, service),
                ".wav",
                values);
    }
}
