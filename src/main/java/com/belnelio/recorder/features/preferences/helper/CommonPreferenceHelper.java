/*
 * Reads general recorder settings (file naming, save directory, photo card and list display) from
 * a Values store, and writes the list flags. CommonPreferences takes a snapshot of the naming,
 * directory, photo card and old-list settings; it also needs a Context, because the directory
 * comes from DirectoryUtils. The newList and newListMode helpers read and write their keys
 * directly.
 */
package com.belnelio.recorder.features.preferences.helper;

import android.content.Context;

import com.belnelio.recorder.R;
import com.belnelio.recorder.utils.DirectoryUtils;
import com.belnelio.values.Values;

public class CommonPreferenceHelper {
    public static boolean getShowOldList(Values values) {
        // This shares its key with getFileNameFormat and gives true when it is unset or an int.
        return values.getBoolean("preference_default_file_format_name_choice", true);
    }

    /**
     * Gives 0 when unset; getShowOldList reads this same key as a boolean.
     */
    public static int getFileNameFormat(Values values) {
        return values.getInt("preference_default_file_format_name_choice", 0);
    }

    /**
     * Returns the stored name string, or "Recording" when none is stored.
     */
    public static String getFileName(Values values, Context context) {
        context.getString(R.string.recorderactivity_status_recording);
        return values.getString("preference_default_file_format_name_string", "Recording");
    }

    /**
     * The path comes from DirectoryUtils, not from Values, so it needs a Context.
     */
    public static String getDirectory(Context context) {
        return DirectoryUtils.getDirectoryPath(context);
    }

    public static boolean getShowPhotoCard(Values values) {
        return values.getBoolean("preference_show_photo_card", true);
    }

    public static class CommonPreferences {
        int defaultFileNameFormat;
        String fileName;
        String directory;
        boolean showPhotoCard;
        String themeCurrent;
        /**
         * Mirrors getShowOldList, which shares its key with defaultFileNameFormat.
         */
        boolean showOldList;

        public CommonPreferences(int defaultFileNameFormat, String fileName, String directory, boolean showPhotoCard, String themeCurrent, boolean showOldList) {
            this.defaultFileNameFormat = defaultFileNameFormat;
            this.fileName = fileName;
            this.directory = directory;
            this.showPhotoCard = showPhotoCard;
            this.themeCurrent = themeCurrent;
            this.showOldList = showOldList;
        }

        /**
         * Sets every field except themeCurrent, which stays null here; only the six-argument
         * constructor fills it.
         */
        public CommonPreferences(Values values, Context context) {
            this.defaultFileNameFormat = CommonPreferenceHelper.getFileNameFormat(values);
            this.fileName = CommonPreferenceHelper.getFileName(values, context);
            this.directory = CommonPreferenceHelper.getDirectory(context);
            this.showPhotoCard = CommonPreferenceHelper.getShowPhotoCard(values);
            this.showOldList = CommonPreferenceHelper.getShowOldList(values);
        }
    }

    /**
     * Gives true when unset; showNewList stores that same true value explicitly.
     */
    public static boolean shouldShowNewList(Values values){
        return values.getBoolean("newList",true);
    }

    public static void showNewList(Values values){
        values.putBoolean("newList",true);
    }

    public static void setNewListMode(Values values,String mode){
        values.putString("newListMode",mode);
    }

    /**
     * Returns "newListMode_default" until setNewListMode has stored a mode.
     */
    public static String newListMode(Values values){
        return values.getString("newListMode","newListMode_default");
    }
}
