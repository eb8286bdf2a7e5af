/*
 * Declares an empty public class with no fields or methods.
 */
package com.belnelio.recorder.features.audio.recording.features.compression.m4a;

public class AACToM4A {
}
