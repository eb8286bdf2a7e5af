/*
 * An ImageView subclass that adds no behaviour; it declares only the three-argument constructor.
 */
package com.belnelio.recorder.features.audio.playback.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ListImageView extends ImageView {

    public ListImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
