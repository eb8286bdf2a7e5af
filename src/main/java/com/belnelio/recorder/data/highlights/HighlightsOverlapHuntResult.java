/*
 * Holds the output of one overlap search: the highlights found to touch a requested span, one
 * merged highlight covering them, and the list index where scanning began.
 */
package com.belnelio.recorder.data.highlights;

import android.support.annotation.NonNull;

import com.belnelio.schema.recording.Highlight;

import java.util.ArrayList;
import java.util.List;

class HighlightsOverlapHuntResult {
    private List<Highlight> highlights = new ArrayList<>();
    /**
     * A fresh Highlight that HighlightsOverlapHunter edits in place to set its start and duration;
     * it is never swapped for another object.
     */
    private Highlight mergedHighlight = new Highlight();
    private int index;

    public HighlightsOverlapHuntResult() {
    }

    public List<Highlight> getHighlights() {
        return highlights;
    }

    public void addHighlight(@NonNull Highlight highlight) {
        highlights.add(highlight);
    }

    public Highlight getMergedHighlight() {
        return mergedHighlight;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
