/*
 * Measures the playback durations of a source audio file and its compressed copy, and judges the
 * copy accurate when the two durations are close enough. checkAccuracy reads both durations
 * through getMediaLength, passes them to isDurationWithinTolerance and packs the outcome into a
 * CompressionResult. A duration of -1 means unknown and runs through every step: getMediaLength
 * returns it on failure, the tolerance check rejects it, and isSingleLengthKnown tests for it. The
 * caller supplies the MediaMetadataRetriever, which is pointed at each path in turn.
 */
package com.belnelio.recorder.features.audio.recording.features.compression.utils;

import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belnelio.recorder.utils.ExceptionUtils;

import timber.log.Timber;

public class CompressionAccuracyChecker
{
    /**
     * Holds the verdict and both durations in milliseconds, with -1 standing for an unknown
     * duration.
     */
    public static class CompressionResult
    {
        boolean accurate;
        int firstLength;
        int secondLength;

        public CompressionResult(boolean isAccurate, int duration1, int duration2)
        {
            this.accurate = isAccurate;
            this.firstLength = duration1;
            this.secondLength = duration2;
        }

        public boolean isAccurate()
        {
            return accurate;
        }

        public int getFirstLength()
        {
            return firstLength;
        }

        public int getSecondLength()
        {
            return secondLength;
        }
    }

    public static boolean isSingleLengthKnown(CompressionResult compressionResult)
    {
        // True only when the first (source) length is unknown and the second (compressed) length
        // is known: (-1, 5000) gives true, while (5000, -1) and (-1, -1) give false.
        if ((compressionResult.getSecondLength() != -1) &&
            (compressionResult.getFirstLength() == -1))
        {
            return true;
        }

        return false;
    }

    /**
     * @return the durations of the 2 audio files located at the given paths and whether they are considered equal
     */
    public static CompressionResult checkAccuracy(@NonNull MediaMetadataRetriever metaDataRetriever,
                                                  String sourcePath, String compressedPath)
    {
        Timber.tag("CompressionAccuracyChec").i("isConversionAccurate mediaFileAtPath1:%s, mediaFileAtPath2:%s", sourcePath, compressedPath);

        if ((sourcePath == null) || (compressedPath == null))
        {
            // A missing path gives an inaccurate result with both lengths unknown, and no metadata
            // is read.
            return new CompressionResult(false, -1, -1);
        }

        // The single retriever is pointed first at the source and then at the compressed file, so
        // each read replaces the previous data source.
        int duration1 = getMediaLength(metaDataRetriever, sourcePath);
        int duration2 = getMediaLength(metaDataRetriever, compressedPath);
        Timber.tag("CompressionAccuracyChec").i("AAC length:%d, WAV length:%d", duration2, duration1);
        boolean isAccurate = isDurationWithinTolerance(duration1, duration2);
        return new CompressionResult(isAccurate, duration1, duration2);
    }

    /**
     * checks if the difference in durations is within the tolerance limit
     */
    @Nullable
    static boolean isDurationWithinTolerance(int duration1, int duration2)
    {
        // Do not proceed further if data is invalid
        if (duration1 == -1 || duration2 == -1)
        {
            // -1 is the marker getMediaLength returns when it could not read a duration.
            return false;
        }

        // Durations are in milliseconds, so up to 30 seconds of difference is accepted: for
        // example 600000 and 625000 differ by 25000 and pass, while 600000 and 640000 differ by
        // 40000 and fail.
        int allowedErrorInMs = 30000;

        // We only care about absolute difference in length
        int difference = Math.abs(duration2 - duration1);

        Timber.tag("CompressionAccuracyChec").i("Found a difference of %d between duration2:%d and duration1:%d",
            difference, duration2, duration1);

        if (difference <= allowedErrorInMs)
        {
            Timber.tag("CompressionAccuracyChec").i("Difference %d less than permissible error of %d", difference, allowedErrorInMs);
            return true;
        }
        else
        {
            Timber.tag("CompressionAccuracyChec").i("Difference %d more than permissible error of %d :/", difference, allowedErrorInMs);
            return false;
        }
    }

    public static int getMediaLength(@NonNull MediaMetadataRetriever metaDataRetriever,
                                     @NonNull String path)
    {
        Timber.tag("CompressionAccuracyChec").i("Checking for length of %s", path);

        // Stays -1 if setting the source throws, if there is no duration entry, or if the entry is
        // empty.
        int mediaLength = -1;
        try
        {
            // Set the data source.
            metaDataRetriever.setDataSource(path);
            String durationStr = metaDataRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION);

            if (durationStr != null && !TextUtils.isEmpty(durationStr))
            {
                // A non-numeric value makes parseInt throw, which the catch below reports and
                // turns into -1.
                mediaLength = Integer.parseInt(durationStr);
            }
        } catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }

        Timber.tag("CompressionAccuracyChec").i("The length of %s is %d", path, mediaLength);
        return mediaLength;
    }
}
