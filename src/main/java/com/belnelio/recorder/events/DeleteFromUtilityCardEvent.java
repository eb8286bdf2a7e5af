/*
 * Stateless marker type; its explicit constructor does nothing.
 */
package com.belnelio.recorder.events;

public class DeleteFromUtilityCardEvent {

	public DeleteFromUtilityCardEvent() {
	}
}
