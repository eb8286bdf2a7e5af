/*
 * Each chunk gets its own copy, sized to the bytes actually read; a negative read count, which
 * AudioRecord returns on error, gives an empty array.
 */
package com.belnelio.recorder.features.audio.recording.objects;

import java.util.Arrays;

/**
 * A chunk of recorded audio held back while skip silence waits for sound. setData copies the
 * bytes read, so the recording buffer can be reused for the next read.
 */
public class AudioTrackStart {

    private byte[] buffer;

    public void setData(byte[] data, int read) {
        buffer = Arrays.copyOf(data, Math.max(read, 0));
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
