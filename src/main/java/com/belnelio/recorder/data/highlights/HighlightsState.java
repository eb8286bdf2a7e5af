package com.belnelio.recorder.data.highlights;

import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Highlight;

/**
 * The state that highlighting can be in: a highlight and a text field associated with it.
 */
public class HighlightsState{
    /**
     * Starts and resets to the invalid highlight rather than null, so getHighlight has a value
     * before any update.
     */
    @UnManaged
    private Highlight highlight = Highlight.getInvalidHighlight();
    /**
     * Null means no label has been set.
     */
    private String label = null;

    public HighlightsState() {
    }

    public void clear() {
        highlight = Highlight.getInvalidHighlight();
        label = null;
    }

    /**
     * This won't persist the highlight state, but simply update the object model.
     */
    public void update(Highlight highlight, String label) {
        this.highlight = highlight;
        this.label = label;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public String getLabel() {
        return label;
    }
}
