package com.belnelio.recorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import c.a.a.k;

public class SkyListView extends k {

    public SkyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Headers scroll with the list instead of sticking
        setAreHeadersSticky(false);
    }

    /**
     * Does nothing; calling it leaves the list unchanged.
     */
    public void reset() {
    }
}
