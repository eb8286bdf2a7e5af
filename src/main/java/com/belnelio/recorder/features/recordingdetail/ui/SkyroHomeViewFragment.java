/*
 * Base fragment that holds a settable title and makes each subclass report through isReady()
 * whether it is ready.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.support.v4.app.Fragment;

public abstract class SkyroHomeViewFragment extends Fragment {
  private static final String TAG = "SkyroHomeViewFragment";

  private String title;

  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
  }

  abstract public boolean isReady();
}
