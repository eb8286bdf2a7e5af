/*
 * An empty playback object class with no fields or methods.
 */
package com.belnelio.recorder.features.audio.playback.objects;

public class ImageFutureReference {
}
