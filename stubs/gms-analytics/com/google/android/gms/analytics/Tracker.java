// Stand-in for com.google.android.gms.analytics.Tracker (Play services analytics, not served): keeps the hits it is sent
// (the last 100), each with the screen name set at the time.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;
    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        if (analytics.getAppOptOut() || hit == null) {
            return;
        }
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        sent.put("&tid", trackingId);
        // Keeps the hit in memory instead of dispatching it, unlike Play services analytics, which
        // queues hits for upload.
        sentHits.add(sent);
        if (sentHits.size() > 100) {
            sentHits.remove(0);
        }
    }
}
