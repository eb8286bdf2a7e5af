// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart 3, not served): a value axis with room
// kept above the highest value, in percent of the range.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    protected float mSpacePercentTop = 10f;

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public float getSpaceTop() {
        return mSpacePercentTop;
    }
}
