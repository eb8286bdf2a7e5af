/*
 * A shared record of the recording being edited, with volatile fields: its id, file name and audio
 * url, two image detail lists, visibility flags and timestamps.
 */
package com.belnelio.recorder.features.images.objects;

import com.belnelio.recorder.features.audio.objects.ImageDetailsList;

import java.util.ArrayList;
import java.util.List;

public class ImageState {


    public volatile int recordingId;
    public volatile String fileName;
    public volatile String audioUrl;
    public volatile ImageDetailsList details;
    public volatile ImageDetailsList backupDetails;
    public volatile List<Boolean> visibilityFlags;
    public volatile boolean modified;
    public volatile long lastPosition;
    public volatile long updatedAt;
    public volatile long createdAt;

    public static volatile int counter;

    /**
     * A new state starts unmodified, with two visibility flags that are both true.
     */
    public ImageState() {
        modified = false;
        visibilityFlags = new ArrayList<Boolean>();
        visibilityFlags.add(true);
        visibilityFlags.add(true);
    }

    /**
     * True only when details and its data list both exist and the list has at least one entry.
     */
    public boolean hasDetails() {
        boolean hasDetails = false;
        if (details != null && details.data != null && details.data.size() > 0)
            hasDetails = true;

        return hasDetails;
    }
}
