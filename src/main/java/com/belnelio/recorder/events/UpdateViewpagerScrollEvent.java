package com.belnelio.recorder.events;

/**
 * True enables viewpager scrolling and false disables it.
 */
public class UpdateViewpagerScrollEvent {

    // this event is for controlling the scrolling of the viewpager
    public boolean enabled;
    public boolean getEnabled(){
        return enabled;
    }

    public UpdateViewpagerScrollEvent(boolean enabled){
        this.enabled = enabled;
    }
}
