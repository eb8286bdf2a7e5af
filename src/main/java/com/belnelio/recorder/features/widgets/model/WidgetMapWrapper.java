/*
 * Holds a map from integer keys to widget configurations, which is set through the constructor and
 * read back unchanged; the no-argument constructor leaves the map null.
 */
package com.belnelio.recorder.features.widgets.model;

import java.util.HashMap;

/**
 * Wrapper Class for the Map of widget configurations.
 */
public class WidgetMapWrapper {

    private HashMap<Integer, WidgetConfiguration> widgetConfigurations;

    public WidgetMapWrapper(final HashMap<Integer, WidgetConfiguration> widgetConfigurations) {
        this.widgetConfigurations = widgetConfigurations;
    }

    public WidgetMapWrapper(){}

    public HashMap<Integer, WidgetConfiguration> getWidgetConfigurations() {
        return widgetConfigurations;
    }


}
