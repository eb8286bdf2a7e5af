// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 3, not served): the chart's legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
