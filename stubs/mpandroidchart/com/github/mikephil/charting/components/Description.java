// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart 3, not served): the text drawn in a
// chart's corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() {
        return text;
    }
}
