/*
 * Declares an empty class with no members, arguments or behaviour.
 */
package com.belnelio.recorder.features.onboarding.showcase

class ShowStopRecordingPrompt
