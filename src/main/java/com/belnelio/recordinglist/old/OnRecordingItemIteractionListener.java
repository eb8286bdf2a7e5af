/*
 * Interface with no methods, so it places no contract on implementers.
 */
package com.belnelio.recordinglist.old;

public interface OnRecordingItemIteractionListener {

}
