/*
 * Smooths levels in shared static state: each update moves level by 60 percent of its gap to the
 * input, by at least 0.3. It also keeps the lowest and highest levels seen.
 */
package com.belnelio.recorder.features.visualization;

public class VisualizationDBHelper {

    public static float level = 40;
    public static float minLevel = 100;
    public static float maxLevel = 0;
    public static float baseLevel = level;
    private static float minStep = (float) 0.5;
    private static float lastDelta = 0;

    public static void updateLevel(float amp) {
        if (amp > baseLevel) {
            // Example: from base 40, input 50 gives 46, and input 40.2 gives 40.3.
            lastDelta = amp - baseLevel > minStep ? amp - baseLevel : minStep;
        } else {
            lastDelta = amp - baseLevel < -minStep ? amp - baseLevel : -minStep;
        }

        float convertedLevel = baseLevel + lastDelta * 0.6F;
        level = convertedLevel;
        baseLevel = level;
        if (level < minLevel) {
            minLevel = level;
        }
        if (level > maxLevel) {
            maxLevel = level;
        }
    }
}
