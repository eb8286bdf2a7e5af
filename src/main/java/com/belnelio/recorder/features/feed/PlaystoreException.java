/*
 * Checked exception carrying a message; it is used to report a non-zero response code from a price
 * query.
 */
package com.belnelio.recorder.features.feed;

class PlaystoreException extends Exception {
    public PlaystoreException(String s) {
        super(s);
    }
}
