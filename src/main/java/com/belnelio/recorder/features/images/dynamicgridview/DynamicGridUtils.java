/*
 * Small helpers for moving a list entry and measuring half of a view's size.
 */
package com.belnelio.recorder.features.images.dynamicgridview;

import android.view.View;

import java.util.List;

public class DynamicGridUtils {
    /**
     * Removes, then inserts: moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
     */
    public static void moveListItem(List list, int oldPosition, int newPosition) {
        list.add(newPosition, list.remove(oldPosition));
    }

    public static float getViewHalfWidth(View view) {
        return Math.abs((view.getRight() - view.getLeft()) / 2);
    }

    public static float getViewHalfHeight(View view) {
        return Math.abs((view.getBottom() - view.getTop()) / 2);
    }
}
