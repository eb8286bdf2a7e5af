/*
 * Data-less marker; carries neither the old nor the new name.
 */
package com.belnelio.recorder.events;

public class UpdateRecorderlistFromRenameEvent {
}
