/*
 * Receives messages from the Wear device and turns them into phone-side actions. Analytics
 * messages are decoded and logged, record and playback messages forward a command byte to
 * AudioService, and the clear path starts AudioService with a notification-style command.
 */
package com.belnelio.recorder.features.wear;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.wearcommons.WearManager;

/**
 * Wear listener service
 */
public class PhoneWLS extends WearableListenerService {

  @Override
  public void onMessageReceived(MessageEvent messageEvent) {
    super.onMessageReceived(messageEvent);

    // Analytics messages return here so they never reach the command branches; decoding errors are
    // reported instead of propagating.
    if (messageEvent.getPath().equals("/analytics")) {
      if (messageEvent.getData() != null) {
        try {
          String event = WearManager.decodeMessage(messageEvent.getData());
          if (event != null && !event.equals("")) {
            AnalyticsUtils.logEvent(this, event);
          }
        } catch (Exception e) {
          ExceptionUtils.reportException(e);
        }
      }
      return;
    }
    // The payload must hold at least one byte; the mask turns the signed Java byte into 0 to 255,
    // so a sent byte of 0xF0 arrives as 240 rather than -16.
    if (messageEvent.getPath().equals("/record")) {
      // Pass the command byte sent by the wear device on to the audio service
      startService(AudioService.getWearCommandIntent(this, 0x0ff & messageEvent.getData()[0]));
    } else if (messageEvent.getPath().equals("/playback")) {
      startService(AudioService.getWearCommandIntent(this, 0x0ff & messageEvent.getData()[0]));
    } else if ("/playback/clear".equals(messageEvent.getPath())) {
      startService(buildNotificationIntent(this,
          14, "closePlay"));
    }
  }

  /**
   * Builds an AudioService intent carrying the command plus fixed analytics extras; only the
   * command and the label vary per caller.
   */
  private static Intent buildNotificationIntent(Context ctx, int cmd, String analyticsLabel) {
    Intent intent = new Intent(ctx, AudioService.class);
    intent.putExtra("method", cmd);
    intent.putExtra("methodType", "notification");
    intent.putExtra("analytics",
        "logEventWithType");
    intent.putExtra("analyticsCategory",
        "UX");
    intent.putExtra("analyticsAction",
        "touch");
    intent.putExtra("analyticsLabel", analyticsLabel);
    intent.putExtra("analyticsType",
        "notification");

    return intent;
  }
}
