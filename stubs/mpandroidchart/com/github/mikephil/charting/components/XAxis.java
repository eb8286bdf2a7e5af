// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart 3, not served).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
