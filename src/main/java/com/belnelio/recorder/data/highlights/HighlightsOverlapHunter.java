/*
 * Finds the stored highlights that a requested span (position, duration) touches and works out one
 * merged span covering them. hunt asks ScheduleHunter for an index pair. A non-negative first
 * index picks a candidate highlight; a negative one gives the invalid highlight. The second index
 * is where the forward scan starts. findStartIndex decides whether the candidate overlaps, sets
 * the merged start and adjusts the scan index. collectOverlaps then walks forward, adding
 * highlights until one starts past the span's end. Both steps write into one
 * HighlightsOverlapHuntResult whose merged highlight changes in place, so findStartIndex must run
 * before collectOverlaps.
 */
package com.belnelio.recorder.data.highlights;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.belnelio.itemscheduler.CoreSchedulerInterface;
import com.belnelio.itemscheduler.ScheduleHunter;
import com.belnelio.itemscheduler.ScheduleHunterInterface;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Highlight;

import java.util.List;

public class HighlightsOverlapHunter{

    /**
     * Only reads the list; the caller gets the touched highlights, the merged span and the scan
     * index.
     */
    public static HighlightsOverlapHuntResult hunt(int position,
                                                   int duration,
                                                   @NonNull List<Highlight> highlights) {
        Pair<Integer, Integer> pair = findOverlapBounds(position, highlights);
        // A negative first index gives the invalid highlight, which findStartIndex treats as
        // having no candidate.
        final Highlight overlappingHighlight = highlightAt(highlights, pair);

        HighlightsOverlapHuntResult result =  huntOverlaps(pair.second,
                overlappingHighlight,
                position,
                duration,
                highlights);

        return result;
    }

    /**
     * Uses pair.first as a list index only when it is zero or more, so a negative bound never
     * reaches List.get.
     */
    static Highlight highlightAt(@NonNull List<Highlight> highlights, @NonNull Pair<Integer, Integer> pair) {
        final Highlight overlappingHighlight;
        if (pair.first >= 0) {
            overlappingHighlight = highlights.get(pair.first);
        } else {
            overlappingHighlight = Highlight.getInvalidHighlight();
        }
        return overlappingHighlight;
    }

    @NonNull
    static Pair<Integer, Integer> findOverlapBounds(final int position,
                                                                  @NonNull final List<Highlight> highlights) {
        // Only the returned index pair is used: the adapter hands over the list and the requested
        // position, reports current index 0 and default duration 0, and ignores position
        // callbacks.
        return ScheduleHunter.huntFromEnd(position, new ScheduleHunterInterface<Highlight>(){
            @Override
            public List<Highlight> getItems() {
                return highlights;
            }

            @Override
            public CoreSchedulerInterface<Highlight> getCoreSchedulerInterface() {
                return new CoreSchedulerInterface<Highlight>() {
                    @Override
                    public void onPositionReached(int position, @Nullable @UnManaged Highlight item) {

                    }
                    @Override
                    public Highlight getInvalidItem() {
                        return Highlight.getInvalidHighlight();
                    }
                    @Override
                    public int getCurrentPosition() {
                        return position;
                    }

                    @Override
                    public int getDefaultDuration() {
                        return 0;
                    }
                };
            }

            @Override
            public int getCurrentIndex() {
                return 0;
            }
        });
    }

    static HighlightsOverlapHuntResult huntOverlaps(int startFrom,
                                                    @NonNull Highlight overlappingHighlight,
                                                    int position,
                                                    int duration,
                                                    @NonNull List<Highlight> highlights) {
        final HighlightsOverlapHuntResult huntResult = new HighlightsOverlapHuntResult();
        final Highlight mergedHighlight = huntResult.getMergedHighlight();
        // The requested duration is the starting value; scanFromHighlight or collectOverlaps may
        // overwrite it, but recordStart does not, so a span that touches nothing stays exactly
        // (position, duration).
        mergedHighlight.setDuration(duration);

        int currentIndex = findStartIndex(startFrom,
                overlappingHighlight,
                position,
                duration,
                huntResult);

        collectOverlaps(position,
                duration,
                highlights,
                huntResult,
                currentIndex);
        return huntResult;
    }

    static void collectOverlaps(int position,
                                int duration,
                                @NonNull List<Highlight> highlights,
                                @NonNull HighlightsOverlapHuntResult huntResult,
                                int currentIndex) {
        // A negative index or one at or past the end skips the loop, so an empty list yields no
        // highlights and leaves the merged span as set by findStartIndex.
        while (currentIndex >= 0 && currentIndex < highlights.size()) {
            Highlight currentHighlight = highlights.get(currentIndex);

            // Stops at the first highlight that starts after the span's end and never looks
            // further, so highlights later in the list are found only if the list is ordered by
            // start time.
            if(currentHighlight.getStartTimeInRecording() > position + duration) {
                break;
            }

            // Added even when it covers only part of the span.
            huntResult.addHighlight(currentHighlight);

            // The duration is rewritten only when a highlight reaches the span's end. Each such
            // highlight overwrites it, so the last one scanned decides. Example: merged start
            // 10000, span end 15000, highlight 14000 + 3000 = 17000 ≥ 15000, so the duration
            // becomes 17000 − 10000 = 7000.
            if (currentHighlight.getStartTimeInRecording()
                    + currentHighlight.getDuration()
                    >= position + duration) {
                final Highlight mergedHighlight = huntResult.getMergedHighlight();
                mergedHighlight.setDuration(
                        currentHighlight.getStartTimeInRecording()
                        + currentHighlight.getDuration()
                        - mergedHighlight.getStartTimeInRecording());
            }
            currentIndex ++;
        }
    }

    /**
     * Handles three cases. A valid candidate at or before the position goes to scanFromHighlight.
     * A valid candidate after the position starts at startFrom. An invalid candidate starts one
     * past startFrom. The last two cases start the merged span at the requested position.
     */
    static int findStartIndex(int startFrom,
                               @NonNull Highlight overlappingHighlight,
                               int position,
                               int duration,
                               HighlightsOverlapHuntResult huntResult) {
        int index;
        if (overlappingHighlight.isValid()) {
            if (overlappingHighlight.getPositionInTime() <= position) {
                index = scanFromHighlight(startFrom,
                        overlappingHighlight,
                        position,
                        duration,
                        huntResult);
            } else {
                // Scanning begins at startFrom itself, not one past it, so collectOverlaps tests
                // the highlight at that index.
                index = recordStart(startFrom, position, huntResult);
            }
        } else {
            index = recordStart(startFrom + 1, position, huntResult);
        }
        return index;
    }

    /**
     * Records the scan index and starts the merged span at the requested position, leaving its
     * duration unchanged.
     */
    static int recordStart(int startFrom, int position, HighlightsOverlapHuntResult huntResult) {
        final int index;
        index = startFrom;
        huntResult.setIndex(index);
        huntResult.getMergedHighlight().setStartTimeInRecording(position);
        return index;
    }

    /**
     * Either rejects the candidate or makes it the first member and the start of the merged span;
     * either way it returns the index collectOverlaps should continue from.
     */
    static int scanFromHighlight(int startFrom, @NonNull Highlight overlappingHighlight, int position, int duration, HighlightsOverlapHuntResult huntResult) {
        int index;
        // A candidate that ends before the requested position does not touch the span, so it is
        // skipped and scanning moves one index past startFrom.
        if (overlappingHighlight.getPositionInTime()
                + overlappingHighlight.getDuration() < position) {
            index = recordStart(startFrom + 1, position, huntResult);
        } else {
            index = startFrom;
            huntResult.setIndex(index);
            huntResult.getMergedHighlight().setStartTimeInRecording(
                    overlappingHighlight.getPositionInTime());
            // Example with a candidate whose position and start time are both 8000, duration 4000,
            // and a request 10000 + 5000. The candidate ends at 12000, which is less than 15000,
            // so the merged duration becomes 15000 − 8000 = 7000, covering 8000 to 15000.
            if (overlappingHighlight.getStartTimeInRecording()
                    + overlappingHighlight.getDuration() >= position + duration) {
                huntResult.getMergedHighlight()
                        .setDuration(overlappingHighlight.getStartTimeInRecording()
                                + overlappingHighlight.getDuration()
                                - huntResult.getMergedHighlight().getStartTimeInRecording());
            } else {
                huntResult.getMergedHighlight().setDuration(position + duration
                        - overlappingHighlight.getPositionInTime());
            }
            // The candidate is added here and the index is moved past startFrom, so
            // collectOverlaps begins after it instead of testing startFrom again.
            huntResult.addHighlight(overlappingHighlight);
            index++;
        }
        return index;
    }
}
