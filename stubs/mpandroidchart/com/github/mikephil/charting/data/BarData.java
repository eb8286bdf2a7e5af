// Stand-in for com.github.mikephil.charting.data.BarData (MPAndroidChart 3, not served).
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }
}
