package com.belnelio.recorder.features.visualization;

import android.os.Handler;
import android.os.Message;

import com.belnelio.recorder.utils.ExceptionUtils;

/**
 * Created on the visualization's constructing thread. On message 1 it sets up the chart once, then
 * appends the current smoothed level.
 */
class SkyroVisualizationHandler extends Handler {

    SkyroVisualization visualization;

    @Override
    public void handleMessage(Message msg) {
        // the level is updated on the sampling thread before the message is sent
        super.handleMessage(msg);

        if (msg.what == 1) {
            try {
                visualization.initChart();
                visualization.addAmplitudeEntry(VisualizationDBHelper.level);
            } catch (Exception e) {
                ExceptionUtils.reportException(e);
            }
        }
    }
}
