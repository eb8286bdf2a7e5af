/*
 * A mutable holder filled by one constructor call. All fields are public, so any code that reads
 * it can also change it. Every string field may be null, since the constructor stores whatever it
 * is given.
 */
package com.belnelio.recorder.features.widgets.model;

/**
 * What the playback widget shows: the recording's title, date text and location, its image (a
 * local path, else a URL, else the background resource) and the player state.
 */
public class WidgetPlaybackData {

    public String title;
    public String dateText;
    public String location;
    public String imagePath;
    public String imageUrl;
    /**
     * An Android resource id, the last fallback when neither image string yields a picture.
     */
    public int backgroundResId;
    /**
     * An int code stored as given; its meaning is set by whoever fills this object.
     */
    public int playerState;

    public WidgetPlaybackData(final String title, final String dateText, final String location,
                              final String imagePath, final String imageUrl,
                              final int backgroundResId, final int playerState) {
        this.title = title;
        this.dateText = dateText;
        this.location = location;
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
        this.backgroundResId = backgroundResId;
        this.playerState = playerState;
    }
}
