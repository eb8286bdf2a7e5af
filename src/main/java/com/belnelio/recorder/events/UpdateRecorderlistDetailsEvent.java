/*
 * Empty marker class carrying no list details.
 */
package com.belnelio.recorder.events;

public class UpdateRecorderlistDetailsEvent {
}
