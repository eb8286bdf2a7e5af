/*
 * The five PlaybackState phases plus an ERROR value for failures.
 */
package com.belnelio.lib_utils.base;

public enum State {
    PLAYING,
    PREPARING,
    PAUSED,
    DEFAULT,
    BUFFERING,
    ERROR
}
