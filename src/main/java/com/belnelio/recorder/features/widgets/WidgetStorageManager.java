package com.belnelio.recorder.features.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.belnelio.recorder.features.widgets.model.WidgetConfiguration;
import com.belnelio.recorder.features.widgets.model.WidgetMapWrapper;

import java.util.HashMap;

/**
 * Handles reading and writing of serialized maps to shared preferences.
 */
public class WidgetStorageManager {

    // Map Serialization

    /**
     * Serializes the widget id and configuration pair into a string containing
     * the serialized map of all widgets and their configurations.
     */
    private static String serializeMap(HashMap<Integer, WidgetConfiguration> widgetConfigurations) {
        // Create a serialized map
        String stringMap = null;
        // A null map produces a null string, and writePreference then writes nothing.
        if (widgetConfigurations != null) {
            Gson gson = new Gson();
            WidgetMapWrapper wrapper = new WidgetMapWrapper(widgetConfigurations);
            stringMap = gson.toJson(wrapper);
        }

        return stringMap;
    }

    /**
     * Deserializes the shared preference string and generates the widget id and configurations
     * map.
     */
    private static HashMap<Integer, WidgetConfiguration> deserializeMap(String stringMap) {
        HashMap<Integer, WidgetConfiguration> widgetConfigurations = null;

        if (stringMap != null) {
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw here. Map keys stored as JSON strings are turned
            // back into Integer ids through the wrapper's field type.
            WidgetMapWrapper wrapper = gson.fromJson(stringMap, WidgetMapWrapper.class);
            widgetConfigurations = wrapper.getWidgetConfigurations();
        }

        return widgetConfigurations;
    }

    // Read and Write
    public static String readPreference(Context context, String key) {
        // Every key lives in the single "preferences_temp" file, opened in private mode (0).
        SharedPreferences pref = context.getSharedPreferences("preferences_temp", 0);
        return pref.getString(key, null);
    }

    /**
     * Writes a stringMap shared preferences
     */
    public static void writePreference(Context context, HashMap<Integer, WidgetConfiguration> widgetConfigurations, String key) {
        // Create a serialized map
        if (widgetConfigurations != null) {
            String stringMap = serializeMap(widgetConfigurations);

            // Update the shared preferences with the widget configuration after writing it out
            if (stringMap != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("preferences_temp", 0).edit();
                editor.putString(key, stringMap);
                // commit writes synchronously and returns a success flag. Here the flag is not
                // checked.
                editor.commit();
            }
        }
    }

    /**
     * Loads a serialized map as a HashMap of widget configurations.
     */
    public static HashMap<Integer, WidgetConfiguration> loadMap(Context context, String key) {
        HashMap<Integer, WidgetConfiguration> configurations = null;
        String stringMap = readPreference(context, key);
        if (stringMap != null) {
            configurations = deserializeMap(stringMap);
        }

        return configurations;
    }

    // Widget Configuration Management

    /**
     * Adds a widget configuration to the provided Widget configuration key
     * by replacing the mapping for the indicated id in the appropriate map.
     */
    public static void putConfiguration(Context context, String key, int id, WidgetConfiguration config) {
        // This reads, changes and rewrites the whole map. Calls for the same key must not
        // interleave, or one change is lost.
        HashMap<Integer, WidgetConfiguration> configurations = loadMap(context, key);

        // Create a new hashmap if we don't have one already
        if (configurations == null) {
            configurations = new HashMap<>();
        }

        // Add the new configuration to the hashmap of Configurations
        configurations.put(id, config);
        WidgetStorageManager.writePreference(context, configurations, key);
    }

    /**
     * Removes the widget id and configuration for the specified id from the map with
     * the provided key.
     */
    public static void removeConfiguration(Context context, String key, int id) {
        HashMap<Integer, WidgetConfiguration> configurations = loadMap(context, key);

        // Remove from the map if it exists
        if (configurations != null) {
            // Removing an id that is not present still rewrites the stored map unchanged. A
            // missing map is left missing.
            configurations.remove(id);
            WidgetStorageManager.writePreference(context, configurations, key);
        }
    }
}
