/*
 * Holds a recording's status, title and location, copied once from an intent's extras when it is
 * built and afterwards only read through the getters.
 */
package com.belnelio.wearcommons;

import android.content.Intent;

/**
 * The recording status sent to the wear device, read from the extras of a "/record" intent.
 */
public class SimpleRecordObject {

    private int status;
    private String title;
    private String location;

    public SimpleRecordObject(Intent intent) {
        // A missing status extra gives 0, while missing text extras leave title and location null.
        status = intent.getIntExtra("key_record_status", 0);
        title = intent.getStringExtra("key_simple_title");
        location = intent.getStringExtra("key_simple_location");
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
}
