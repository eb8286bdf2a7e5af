/*
 * Estimates free storage for recordings and turns it into dashboard text. getAvailableMegabytes
 * runs StatFs on the stored custom directory when it is valid and falls back to the external
 * storage path; it returns -1 if neither can be read. getSpaceLeft formats that figure as a file
 * size. getRecordingTimeAvailable divides it by a per-hour size taken from the spacePerHour
 * resource array, chosen by format and MP3 bitrate. getExternalAvailableMegabytes reads external
 * storage on its own and returns 0 on failure.
 */
package com.belnelio.recorder.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.fileops.directory.DirectoryHelper;
import com.belnelio.recorder.features.fileops.directory.DirectoryValuesHelper;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class DashboardUtils {

    /**
     * @return Free space in megabytes of the recording folder, or -1 if it can't be read
     */
    public static long getAvailableMegabytes(Context ctx) {
        Timber.tag("DashboardUtils").d("findMegsAvailable");
        long megAvailable = -1;

        // Try to read from custom Dir
        String customDir = DirectoryValuesHelper.getStoredDirectoryFromContext(ctx);
        if (DirectoryValuesHelper.isValidDirectory(customDir)) {
            Timber.tag("DashboardUtils").i("Checking for folder %s", customDir);
            StatFs stat = null;
            try {
                stat = new StatFs(customDir);
            } catch (Exception e) {
                ExceptionUtils.reportException(e);
                try {
                    // Fallback to default
                    customDir = DirectoryHelper.getExternalStorageDirectoryPath();
                    stat = new StatFs(customDir);
                } catch (Exception ex) {
                    ExceptionUtils.reportException(ex);
                    return megAvailable;
                }
            }

            // Block size times available blocks is computed in long, so large volumes don't
            // overflow int. For example, 4096-byte blocks with 262144 free give 1073741824 bytes,
            // and 1073741824 / 1048574 gives 1024.
            megAvailable = ((long) stat.getBlockSize() * (long) stat.getAvailableBlocks()) / (1024 * 1024 - 2);
            return megAvailable;
        } else {
            String baseFolder = DirectoryHelper.getExternalStorageDirectoryPath();
            Timber.tag("DashboardUtils").i("Checking for base folder %s", baseFolder);
            StatFs stat = null;
            try {
                stat = new StatFs(baseFolder);
            } catch (Exception e) {
                ExceptionUtils.reportException(e);
                return megAvailable;
            }
            // in megabytes
            megAvailable = ((long) stat.getBlockSize() * (long) stat.getAvailableBlocks()
                    / (1024 * 1024 - 2));
        }
        return megAvailable;
    }

    /**
     * @return Free space of the recording folder as short text, e.g. "12 GB", or "" if it can't be read
     */
    public static String getSpaceLeft(Context ctx) {
        long megsAvailable = getAvailableMegabytes(ctx);
        // Megabytes are turned back into bytes for formatting, so the shown size is rounded down
        // to whole megabytes. A -1 result returns "".
        return megsAvailable == -1 ? "" : Formatter.formatShortFileSize(ctx, megsAvailable * 1024 * 1024);
    }

    public static String getRecordingTimeAvailable(Context ctx) {
        long megsAvailable = getAvailableMegabytes(ctx);
        if (megsAvailable != -1) {
            String timeAvailableAtCurrentSampling = "";
            String format =
                    AudioPreferenceHelper.getRecordingFormat(RecorderApplication.getValues(ctx));
            if (format == null) {
                // A missing format is handled as wav.
                format = "wav";
            }
            String[] minutesTemp =
                    ctx.getResources().getStringArray(R.array.spacePerHour);
            String[] bitrates
                    = ctx.getResources().getStringArray(R.array.mp3bitrateValues);
            List<String> bitrateList = new ArrayList<String>();
            bitrateList = Arrays.asList(bitrates);

            if (minutesTemp != null) {
                if (format.equals("wav")) {
                    // Wav uses spacePerHour[1] as megabytes per hour. For example, 3000 MB free
                    // and an entry of "600" give 5 hours. The cast truncates, so 0 or 1 hour both
                    // give the less-than-one-hour phrase.
                    int availableTimeInHours = (int)
                            (megsAvailable / Float.parseFloat(minutesTemp[1]));
                    if (availableTimeInHours <= 1) {
                        timeAvailableAtCurrentSampling = ctx.getResources()
                                .getString(R.string.recorderpage_dashboard_recordings_available_less1hour);
                    } else {
                        timeAvailableAtCurrentSampling = String.format(
                                ctx.getResources().getString(R.string.recorderpage_dashboard_recordings_available_1hour),
                                availableTimeInHours);
                    }
                } else {
                    // MP3: look up the space per hour for the selected bitrate
                    int selMP3Bitrate = RecorderApplication.getValues(ctx).getInt(AudioPreferenceHelper.MP3_BITRATE);
                    if (selMP3Bitrate != -1) {
                        selMP3Bitrate = bitrateList
                                .indexOf(String.valueOf(selMP3Bitrate));
                        // If the bitrate is not in the list, the text is left as "".
                        if (selMP3Bitrate != -1) {
                            selMP3Bitrate = selMP3Bitrate + 2;
                            int availableTimeInHours =
                                    (int) (megsAvailable / Float.parseFloat(minutesTemp[selMP3Bitrate]));
                            if (availableTimeInHours <= 1) {
                                timeAvailableAtCurrentSampling =
                                        ctx.getResources().getString(R.string.recorderpage_dashboard_recordings_available_less1hour);
                            } else {
                                timeAvailableAtCurrentSampling =
                                        String.format(ctx.getResources().getString(R.string.recorderpage_dashboard_recordings_available_1hour),
                                                availableTimeInHours);
                            }
                        }
                    }
                }
            }
            return timeAvailableAtCurrentSampling;
        }
        // Returns null rather than "" when free space can't be read, unlike getSpaceLeft.
        return null;
    }

    public static long getExternalAvailableMegabytes(Context ctx) {
        try {
            StatFs stat = new
                    StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long sdAvailSize = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong())
                    / 1024; /* Convert to KB */
            // Free kilobytes are divided by 57600. For example, 1048576 KB free gives 18. A
            // failure returns 0, not -1.
            return sdAvailSize / (1440 * 40);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            return 0L;
        }
    }
}
