/*
 * Carries a title and an integer recording status for a widget; the empty constructor leaves them
 * null and zero.
 */
package com.belnelio.recorder.features.widgets.model;

public class WidgetRecordingData {

    public String title;
    public int recordStatus;

    public WidgetRecordingData(final String title, final int recordStatus) {
        this.title = title;
        this.recordStatus = recordStatus;
    }

    public WidgetRecordingData(){}

}
