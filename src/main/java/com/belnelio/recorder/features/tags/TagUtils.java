/*
 * Splits a '#'-prefixed tag string into tag names, returning an empty mutable list for null, empty
 * or a lone "#".
 */
package com.belnelio.recorder.features.tags;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagUtils {
    @NonNull
    public static List<String> splitTags(String string) {
        if (string != null && !string.isEmpty() && !string.equals("#")) {
            // drop the leading '#' and split on the remaining ones
            String substring = string.substring(1);
            // Whitespace around each '#' is trimmed: "#a # b" becomes "a # b" and splits into [a,
            // b].
            String[] split = substring.split("\\s*#\\s*");
            return Arrays.asList(split);
        } else {
            return new ArrayList<>();
        }
    }
}
