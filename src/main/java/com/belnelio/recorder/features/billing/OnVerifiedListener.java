/*
 * Single-method callback; Store.checkProAndStart calls it on the caller's thread when the pro
 * feature is unlocked.
 */
package com.belnelio.recorder.features.billing;

/**
 * Called once a feature is verified as purchased.
 */
public interface OnVerifiedListener {
    void OnVerified();
}
