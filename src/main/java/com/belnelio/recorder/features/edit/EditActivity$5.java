/*
 * Draws one filled rectangle with the paint field, from the top to the bottom of the canvas,
 * between the x positions MeasurementUtils.a returns for 31 and 33.
 */
package com.belnelio.recorder.features.edit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.belnelio.lib_utils.helper.MeasurementUtils;

/**
 * Add a vertical line decoration to show the timeline.
 */
class EditActivity$5 extends RecyclerView.ItemDecoration {
    Paint paint;

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        super.onDraw(c, parent, state);


        // Height comes from the canvas, not from the items, so the bar spans the whole canvas
        // whatever the item count.
        c.drawRect(MeasurementUtils.a(31),
                0,
                MeasurementUtils.a(33),
                c.getHeight(),
                paint);
    }
}
