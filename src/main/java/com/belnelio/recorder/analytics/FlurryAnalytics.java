/*
 * Adapts the app's Analytics interface to the Flurry SDK. Event and property maps are flattened to
 * string maps before being passed to FlurryAgent, and the user id is sent only as its hash code.
 * initFlurry applies the logging preference and user id before it builds the agent.
 */
package com.belnelio.recorder.analytics;

import android.content.Context;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.userproperties.Features;
import com.belnelio.recorder.analytics.userproperties.Properties;

import java.util.HashMap;
import java.util.Map;

public class FlurryAnalytics implements Analytics {

  public static final String API_KEY = "YOUR_FLURRY_API_KEY";

  @Override
  public void setAnalyticsCollectionEnabled(Context context, boolean enabled) {
    FlurryAgent.setLogEvents(enabled);
  }

  @Override
  public void setMinimumSessionDuration(Context context, long ms) {

  }

  @Override
  public void setSessionTimeoutDuration(Context context, long ms) {

  }

  @Override
  public void setUserId(Context context, String id) {
    // Sends the id's String.hashCode as decimal text instead of the id itself; a null id throws
    // NullPointerException.
    FlurryAgent.setUserId(String.valueOf(id.hashCode()));
  }

  @Override
  public void setUserProperty(Context context, String key, Object value) {

  }

  @Override
  public void setUserProperty(Context context, Properties properties) {
    // The properties are sent as a "prepare" event, with each value turned to text by toStringMap.
    FlurryAgent.logEvent("prepare", toStringMap(properties.getMap()));
  }

  @Override
  public void setUserFeature(Context context, Features features) {

  }

  @Override
  public void logEvent(Context context, String eventName, Map<String, Object> params) {
    FlurryAgent.logEvent(eventName, toStringMap(params));
  }

  /**
   * Copies the entries into a new HashMap, passing each value through String.valueOf: 5 becomes
   * "5", true becomes "true" and a null value becomes the text "null". A null map returns null,
   * not an empty map.
   */
  private static Map<String, String> toStringMap(Map<String, ?> map) {
    if (map == null) {
      return null;
    }
    Map<String, String> result = new HashMap<>();
    for (Map.Entry<String, ?> entry : map.entrySet()) {
      result.put(entry.getKey(), String.valueOf(entry.getValue()));
    }
    return result;
  }

  @Override
  public void logEventBundle(Context context, String eventName, Bundle params) {

  }

  public static void initFlurry(RecorderApplication recorderApplication, String id) {
    // Event logging follows the enableAnalytics setting, which counts as true when unset; both
    // this and the hashed user id are set before build initialises the agent.
    FlurryAgent.setLogEvents(RecorderApplication.getValues(recorderApplication).getBoolean("enableAnalytics", true));
    // user analytics
    FlurryAgent.setUserId(String.valueOf(id.hashCode()));
    // Flurry's own log output, uncaught-exception capture and pulse are all turned off; API_KEY
    // identifies the app to Flurry.
    new FlurryAgent.Builder()
        .withLogEnabled(false)
        .withCaptureUncaughtExceptions(false)
        .withPulseEnabled(false)
        .build(recorderApplication, API_KEY);
  }
}
