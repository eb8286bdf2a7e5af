/*
 * Reads the installed package's version name and code, and manages a recording-format migration in
 * preferences. applyAacMigration is the entry point: when the stored format is "mp3", it calls
 * resetRecordingPreferences to write a new default format and rate, then sets the
 * "preference_aac_changed" flag through setAacChanged. The version readers and the preference
 * writers report their failures through ExceptionUtils instead of throwing them.
 */
package com.belnelio.recorder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.values.Values;

public class VersionUtils
{
    public static String getVersionName(Context ctx)
    {
        // Falls back to "3.0" when the package lookup throws. Otherwise it returns the package's
        // versionName as it stands, which can be null when none is declared.
        String version = null;
        try
        {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pInfo.versionName;
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
            version = "3.0";
            return version;
        }

        return version;
    }

    public static int getVersionCode(Context ctx)
    {
        // 0 is returned when the lookup fails, so callers cannot tell a failure apart from a real
        // version code of 0.
        int versionCode = 0;
        try
        {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);

            return versionCode;
        }
        return versionCode;
    }

    public static boolean isMp3Format(Context context)
    {
        Values applicationValues = RecorderApplication.getValues(context);
        // An unset format defaults to "wav", so only an explicit "mp3" value returns true, and the
        // comparison is case-sensitive.
        return applicationValues.getString(AudioPreferenceHelper.RECORDING_FORMAT, "wav").equals("mp3");
    }

    public static void setAacChanged(Context context, boolean isChanged)
    {
        Values applicationValues = null;
        try
        {
            applicationValues = RecorderApplication.getValues(context);
            SharedPreferences.Editor preferences = applicationValues.edit();
            preferences.putBoolean("preference_aac_changed", isChanged);
            preferences.commit();
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }
    }

    public static void applyAacMigration(Context context)
    {
        // Any format other than "mp3" is left untouched, and the changed flag is not written.
        if (VersionUtils.isMp3Format(context))
        {
            VersionUtils.resetRecordingPreferences(context);

            VersionUtils.setAacChanged(context, true);
        }
    }

    public static void resetRecordingPreferences(Context context)
    {
        try
        {
            Values applicationValues = RecorderApplication.getValues(context);
            SharedPreferences.Editor misc = applicationValues.edit();

            // Jelly Bean and later get "aacr", and older releases get "wav".
            if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN))
            {
                misc.putString(AudioPreferenceHelper.RECORDING_FORMAT, "aacr");
            }
            else
            {
                misc.putString(AudioPreferenceHelper.RECORDING_FORMAT, "wav");
            }

            // The rate is stored here as an int in the app's own store but as the string "44100"
            // in the default preferences below, so each store must be read with its matching type
            // or SharedPreferences throws a ClassCastException.
            misc.putInt(AudioPreferenceHelper.AUDIO_RATE, 44100);
            // Committing before the second editor is built means the app store is already updated
            // even if the default-preferences write throws afterwards.
            misc.commit();

            SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();

            // Write the same values explicitly to the default shared preferences as well.
            if (ApiUtils.isSdkAtLeast(android.os.Build.VERSION_CODES.JELLY_BEAN))
            {
                preferences.putString(AudioPreferenceHelper.RECORDING_FORMAT, "aacr");
            }
            else
            {
                preferences.putString(AudioPreferenceHelper.RECORDING_FORMAT, "wav");
            }

            preferences.putString(AudioPreferenceHelper.AUDIO_RATE, "44100");
            preferences.commit();
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }
    }
}
