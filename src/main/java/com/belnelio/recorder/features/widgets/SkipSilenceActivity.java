/*
 * A bare activity that sets no layout of its own and exists only to host the skip-silence dialog.
 */
package com.belnelio.recorder.features.widgets;

import android.app.Activity;
import android.os.Bundle;

import com.belnelio.recorder.features.audio.recording.features.skipsilence.SkipSilence;

/**
 * Opened from the recording widget's skip-silence button: shows the skip-silence dialog, which
 * finishes this activity once a choice is made.
 */
public class SkipSilenceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown with this activity as its context, so it lives only as long as the
        // activity does.
        SkipSilence.showSkipSilenceDialog(this, true);
    }
}
