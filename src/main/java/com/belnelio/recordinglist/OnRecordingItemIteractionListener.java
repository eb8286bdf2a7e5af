/*
 * Callbacks a recording row uses to report a tap on the row itself or a choice from its popup
 * menu.
 */
package com.belnelio.recordinglist;

import android.view.MenuItem;

public interface OnRecordingItemIteractionListener {

  void onRecordingSelected(int position, String recordingId);

  boolean onRecordingMenuItemClick(MenuItem menuItem, int position, String recordingId);

}
