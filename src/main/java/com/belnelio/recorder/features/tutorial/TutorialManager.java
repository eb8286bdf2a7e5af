/*
 * Declares an empty public class with no fields or methods.
 */
package com.belnelio.recorder.features.tutorial;

public class TutorialManager {
}
