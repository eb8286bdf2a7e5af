/*
 * Carries one visibility flag fixed at construction. showToolbar and hideToolbar are factory
 * shortcuts that return new instances holding true and false respectively.
 */
package com.belnelio.recorder.events;

public class ToolbarVisibiltyChangeEvent {
    private boolean visible;

    public ToolbarVisibiltyChangeEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    public static ToolbarVisibiltyChangeEvent showToolbar() {
        return new ToolbarVisibiltyChangeEvent(true);
    }

    public static ToolbarVisibiltyChangeEvent hideToolbar() {
        return new ToolbarVisibiltyChangeEvent(false);
    }

}
