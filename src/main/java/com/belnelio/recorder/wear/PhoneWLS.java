/*
 * Receives messages from the watch and turns them into actions on the phone. Analytics messages
 * are decoded and logged. Record and playback messages pass their first data byte, read as an
 * unsigned value from 0 to 255, to AudioService.buildIntent. A clear message starts AudioService
 * with a notification-style intent built locally. The paths are the constants PhoneOutboundService
 * uses for outbound traffic, so both directions share one set of names.
 */
package com.belnelio.recorder.wear;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.belnelio.wear.WearMessenger;
import com.belnelio.recorder.audio.core.AudioService;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.ErrorLogger;

/**
 * Receives commands from the wear watch to carry out on the device.
 */
public class PhoneWLS extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        if(messageEvent.getPath().equals("/analytics")) {

            // Decoding errors are logged rather than thrown, so one bad analytics message cannot
            // stop the listener; null or empty strings are ignored.
            if(messageEvent.getData() != null) {
                try {
                    String event = WearMessenger.decodeString(messageEvent.getData());
                    if(event != null && !event.equals("")) {
                        AnalyticsTracker.logEvent(this, event);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

        }
        else if (messageEvent.getPath().equals(PhoneOutboundService.RECORD_TOPIC)) {
            // The first byte of the data is the requested record state
            startService(AudioService.buildIntent(this, messageEvent.getData()[0] & 0xFF));
        } else if (messageEvent.getPath().equals(PhoneOutboundService.PLAYBACK_TOPIC)) {
            // The first byte of the data is the requested playback state
            startService(AudioService.buildIntent(this, messageEvent.getData()[0] & 0xFF));
        } else if (PhoneOutboundService.CLEAR_TOPIC.equals(messageEvent.getPath())) {
            // Sends the clear request to AudioService in the notification intent format, with
            // method 14 and the label closePlay.
            startService(buildNotificationIntent(this, 14, "closePlay"));
        }
    }

    /**
     * Only the method and the label are parameters; every other extra is fixed, so AudioService
     * sees this as a touch on a notification in the UX category.
     */
    private static Intent buildNotificationIntent(Context context,int methodInt, String
            analyticsLabel) {
        Intent intent = new Intent(context, AudioService.class);
        intent.putExtra("method", methodInt);
        intent.putExtra("methodType", "notification");
        intent.putExtra("analytics", "logEventWithType");
        intent.putExtra("analyticsCategory", "UX");
        intent.putExtra("analyticsAction", "touch");
        intent.putExtra("analyticsLabel", analyticsLabel);
        intent.putExtra("analyticsType", "notification");
        return intent;
    }
}
