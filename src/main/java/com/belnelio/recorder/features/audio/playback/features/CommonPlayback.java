package com.belnelio.recorder.features.audio.playback.features;

import android.content.Context;

import com.belnelio.recorder.features.widgets.PlaybackWidgetManager;
import com.belnelio.recorder.utils.ExceptionUtils;

/**
 * Contains code that is not dependent on inner workings specific to any particular stage of playback.
 */

public class CommonPlayback {

    public static void prepare()
    {
    }

    /**
     * Widget refresh failures are printed and reported but never thrown, so a broken widget cannot
     * stop the playback code that calls this.
     */
    public static void updatePlaybackWidget(Context context) {
        try {
            PlaybackWidgetManager.refreshFromPlaybackState(context);
        } catch (Exception exception) {
            exception.printStackTrace();
            ExceptionUtils.reportException(exception);
        }
    }
}
