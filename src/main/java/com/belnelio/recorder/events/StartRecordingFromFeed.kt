/*
 * Empty event object, posted on the event bus to request recording.
 */
package com.belnelio.recorder.events

class StartRecordingFromFeed
