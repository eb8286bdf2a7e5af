/*
 * Reports whether highlighting is in progress; while it is, HighlightSchedulableHandler schedules
 * nothing.
 */
package com.belnelio.recorder.features.schedulinghandler;

public interface HighlightChecker {

	boolean isHighlighting();
}
