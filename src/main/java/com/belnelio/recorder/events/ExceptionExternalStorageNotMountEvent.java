/*
 * Empty marker type; holds no details about the condition.
 */
package com.belnelio.recorder.events;

public class ExceptionExternalStorageNotMountEvent {
}
