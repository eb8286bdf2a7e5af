/*
 * Five playback phases, like State but with no ERROR value.
 */
package com.belnelio.lib_utils.base;

public enum  PlaybackState {
    PLAYING,
    PREPARING,
    PAUSED,
    DEFAULT,
    BUFFERING
}
