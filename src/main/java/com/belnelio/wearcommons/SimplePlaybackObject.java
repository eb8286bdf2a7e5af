/*
 * Copies five extras out of the intent once, in the constructor, into fields that have no setters.
 * Later changes to the intent are not seen by this object.
 */
package com.belnelio.wearcommons;

import android.content.Intent;

/**
 * The playback status sent to the wear device, read from the extras of a "/playback" intent.
 */
public class SimplePlaybackObject {

    private int status;
    private String title;
    private String location;
    private String date;
    private String imagePath;

    public SimplePlaybackObject(Intent intent) {
        // A missing status extra reads as 0.
        status = intent.getIntExtra("key_playback_status", 0);
        // Missing string extras come back as null, so every getter except getStatus may return
        // null.
        title = intent.getStringExtra("key_simple_title");
        location = intent.getStringExtra("key_simple_location");
        date = intent.getStringExtra("key_simple_date");
        imagePath = intent.getStringExtra("key_simple_image_path");
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getDate() {
        return date;
    }

    public String getImagePath() {
        return imagePath;
    }
}
