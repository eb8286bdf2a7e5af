package com.belnelio.recorder.data.highlights;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.belnelio.values.Values;

/**
 * startTime plus the kept tail always equals toggleTime. The clip therefore covers the tail before
 * the toggle and the head after it.
 */
public class HighlightsFindStartTimeAndDuration
{

    public static Pair<Integer, Integer> findStartTimeAndDuration(int toggleTime, int recDuration,
                                                                  @NonNull Values values, boolean clipDurationAfterHighlightEnd)
    {
        // First find the start time
        int tail = HighlightsValues.getTailDuration(values);
        int head = HighlightsValues.getHeadDuration(values);

        // Add tail duration if there is enough time to clip from the start
        int startTime = toggleTime - tail;
        int extraTailDuration = tail;
        //If start is negative, need to clip from the start, i.e, "toggleTime" away
        if (startTime <= 0)
        {
            startTime = 0;
            extraTailDuration = toggleTime;
        }

        int extraHeadDuration = head;

        // Add Head duration to the duration if we have to clip
        // from highlight end to the end of recording
        if (clipDurationAfterHighlightEnd && recDuration > 0)
        {
            // Clamp extraHeadDuration if required
            extraHeadDuration = clampDurationToLimit(toggleTime, recDuration, extraHeadDuration);
        }

        int duration = extraTailDuration + extraHeadDuration;

        return new Pair<>(startTime, duration);
    }


    /**
     * Clamps the given duration to a limit by returning the maximum possible duration for given
     * startTime and duration limit.
     *
     * @param startTime     StartTime of the clip
     * @param limit         time that the end of the subclip must not exceed
     * @param clipDuration Initial duration of the subclip
     * @return Max Possible duration of the subclip within given duration limit
     */
    private static int clampDurationToLimit(int startTime, int limit, int clipDuration)
    {
        int newDuration = clipDuration;

        // If the start time + duration crosses the duration limit, then
        // clamp the duration.
        if ((startTime + clipDuration) > limit)
        {
            newDuration = limit - startTime;
        }
        return newDuration;
    }
}
