/*
 * Empty marker class declared on a single line.
 */
package com.belnelio.recorder.events;

public class SilentLogoutEvent {}
