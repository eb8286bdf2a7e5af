/*
 * Chooses and checks the folder where recordings are written. ensureDirectory first tries to
 * create the stored folder. If that fails, it asks findFallbackDirectory, which uses
 * findWritableExternalDir, for a writable app-specific external folder, then stores it and passes
 * it to the listener. If no such folder is found, it opens the settings screen so the user can
 * pick one. canWriteToDirectory decides writability by really writing and deleting a small file. A
 * static counter shared by all calls in the process limits ensureDirectory to five runs.
 */
package com.belnelio.recorder.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.fileops.directory.DirectoryValuesHelper;
import com.belnelio.recorder.features.help.ContactUsActivity;
import com.belnelio.recorder.features.preferences.BasePreferenceActivity;
import com.belnelio.values.Values;

import java.io.File;
import java.io.FileWriter;

public class DirectoryUtils
{
    private static final int MAX_ATTEMPTS = 5;
    /**
     * Private and only incremented in ensureDirectory, so it counts calls for the life of the
     * process. The sixth and later calls only log an event.
     */
    private static int attemptCount = 0;

    /**
     * Receives the directory that ensureDirectory settled on: either the stored path or an
     * automatically chosen fallback.
     */
    public interface OnNewDirectorySelectedListener
    {
        void onDirectorySelected(String directory);
    }

    public static String getDirectoryPath(Context context)
    {
        return DirectoryValuesHelper.getStoredDirectoryFromContext(context);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String findWritableExternalDir(Context context, Values values)
    {
        // getExternalFilesDirs exists only from API 19, so older devices skip straight to
        // returning null.
        if(ApiUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT))
        {
            // Android returns one entry per storage volume, primary first, and an entry can be
            // null when a volume is unavailable. The resulting exception is caught below, and the
            // next entry is tried.
            File dirs[] = context.getExternalFilesDirs("AudioRecorder");
            if(dirs!=null)
            {
                for(int index=0; index< dirs.length; index++)
                {
                    try
                    {
                        LogUtils.logCrash(index+":"+dirs[index].getAbsolutePath()+","+dirs[index].canWrite());
                        // The first entry that passes a real write test wins, so the array order
                        // sets the preference.
                        if(canWriteToDirectory(dirs[index].getAbsolutePath()))
                        {
                            return dirs[index].getAbsolutePath();
                        }
                    }
                    catch (Exception ex)
                    {
                        ExceptionUtils.reportException(ex);
                    }
                }
            }
            else
            {
                ExceptionUtils.reportException(new NullPointerException("io could not be written "));
            }
        }
        return null;
    }

    /**
     * Writes a small fixed-name test file into the directory and deletes it again. Any file
     * already there with that name is removed first. A missing directory, a missing permission or
     * any other exception is reported and gives false.
     */
    public static boolean canWriteToDirectory(String directory)
    {
        try
        {
            File dirFile = new File(directory, "test121.txt");
            if(dirFile.exists())
                dirFile.delete();

            //Try to write a file into the directory
            FileWriter writer = new FileWriter(dirFile);
            writer.append("WriteTest");
            writer.flush();
            writer.close();

            if(dirFile.exists())
                dirFile.delete();
            return true;
        }
        catch (Exception ex)
        {
            ExceptionUtils.reportException(ex);
        }
        return false;
    }

    public static boolean createDirectory(String directoryPath)
    {
        File dirFile = new File(directoryPath);
        // Returns true if the folder is successfully created or if it already
        // exists.
        return dirFile.mkdirs() || dirFile.isDirectory();
    }

    public static void ensureDirectory(Context context, String storedValue, OnNewDirectorySelectedListener listener)
    {
        ensureDirectory(context, storedValue, RecorderApplication.getValues(context), listener);
    }

    public static void ensureDirectory(Context context, String storedValue, Values values, OnNewDirectorySelectedListener listener)
    {
        // Once MAX_ATTEMPTS calls have run, the listener is never called again and only an
        // analytics event is logged.
        if(attemptCount<MAX_ATTEMPTS)
        {

            attemptCount++;
            // True both when the folder was made now and when it already existed.
            boolean directoryCreated = DirectoryUtils.createDirectory(storedValue);
            if (!directoryCreated)
            {
                AnalyticsUtils.logEvent(context, "dir_oldFail");

                //Look for a fallback directory
                String newDirPath = findFallbackDirectory(context, storedValue, values);
                if(newDirPath!=null)
                {
                    AnalyticsUtils.logEvent(context, "dir_autoattempt");
                    Toast.makeText(context, String.format(context.getString(R.string.writing_to), newDirPath),
                            Toast.LENGTH_LONG).show();
                    // The fallback is persisted first, and then the listener is told about the new
                    // path.
                    DirectoryValuesHelper.storeDirectory(context.getApplicationContext(), values, newDirPath);
                    listener.onDirectorySelected(newDirPath);
                }
                else
                {
                    AnalyticsUtils.logEvent(context, "dir_manual");
                    // When no writable fallback exists, the listener is not called. The choice is
                    // left to the user in settings.
                    launchNewTaskActivity(context);
                }
            }
            else
            {
                AnalyticsUtils.logEvent(context, "dir_oldSuccess");
                listener.onDirectorySelected(storedValue);
            }
        }
        else
            AnalyticsUtils.logEvent(context, "dir_maxAttempsReached");
    }

    /**
     * Returns findWritableExternalDir's result, or null below API 19 or when nothing is writable.
     * The root-storage write test only logs analytics and reports; it does not change the returned
     * value.
     */
    public static String findFallbackDirectory(Context context, String dirName, Values values)
    {
        String newDir = null;

        //Look at the list of paths available on device. Find first writable directory as fallback
        if(ApiUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT))
            newDir = DirectoryUtils.findWritableExternalDir(context, values);

        if(newDir!=null)
        {
            String externalDir = Environment.getExternalStorageDirectory().getPath();
            if(canWriteToDirectory(externalDir))
                AnalyticsUtils.logEvent(context, "dir_writeToRootSuccess");
            else
            {
                AnalyticsUtils.logEvent(context, "dir_writeToRootFail");
                ExceptionUtils.reportException(new Exception("Could not write to root directory: " + externalDir));
            }
        }
        else
        {
            AnalyticsUtils.logEvent(context, "dir_kitkat_success");
        }
        return newDir;
    }

    public static void launchNewTaskActivity(Context context)
    {
        // Opens the settings, where the recording directory is chosen.
        Intent intent = new Intent(context, BasePreferenceActivity.class);
        // Starting an activity from a Context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Prefixes "Missing:" to the localized file-not-found text, formatted with the path, and uses
     * that as the message for the contact screen.
     */
    public static void openMissingFileContactUs(Context context, String path)
    {
        //Open up the contact us here
        ContactUsActivity.startPreConfigured(context, "Missing:" + String.format(LocaleUtils.getLocale(context), context.getString(R.string.file_not_found_contact_us),
                path), true, true, true);
    }
}
