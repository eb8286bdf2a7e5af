/*
 * Draws a vertical timeline stripe across the list while visible is set. show and hide only flip
 * the flag, so a change appears on the RecyclerView's next draw pass.
 */
package com.belnelio.recorder.features.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.belnelio.lib_utils.helper.MeasurementUtils;
import com.belnelio.recorder.R;

public class TimelineDecoration  extends RecyclerView.ItemDecoration {
    private boolean visible;
    Paint paint = new Paint();

    public TimelineDecoration(Context context) {
        super();
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.editModeTimelineColor));
        visible = false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The stripe runs from 31dp to 33dp, so it is 2dp wide, and spans the full canvas height.
        // onDraw paints before the child views, so rows draw over it.
        if(visible) c.drawRect(MeasurementUtils.dpToPx(31), 0, MeasurementUtils.dpToPx(33), c.getHeight(), paint);
    }


    public void show() {
        visible = true;
    }

    public void hide() {
        visible = false;
    }
}
