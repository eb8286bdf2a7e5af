/*
 * Holds a single integer position, readable directly or through its getter.
 */
package com.belnelio.recorder.features.audio.playback.objects;

public class ImageMessage {

    public int position;

    public ImageMessage(int position)
    {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
