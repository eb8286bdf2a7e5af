/*
 * A text view that draws a filled bar across its middle, over the normal text. The bar uses the
 * text paint, so it takes the text colour. Striking is on by default with a 4-pixel bar, and both
 * setters trigger an immediate redraw.
 */
package com.belnelio.recorder.features.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class StrikeTextview extends AppCompatTextView {
    private int thickness;
    private boolean shouldStrike;

    public StrikeTextview(Context context) {
        super(context);
        init();
    }

    private void init() {
        thickness = 4;
        shouldStrike = true;
    }

    public StrikeTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shouldStrike) {
            // The bar starts at half the height and runs down by thickness; for a 40 px tall view
            // with thickness 4, it covers y 20 to 24.
            int h = getHeight() / 2;
            canvas.drawRect(0, h, getWidth(), h + thickness, getPaint());
        }
    }

    public void setThickness(@Px int px) {
        this.thickness = px;
        invalidate();
    }

    public void setShouldStrike(boolean strike) {
        this.shouldStrike = strike;
        invalidate();
    }
}
