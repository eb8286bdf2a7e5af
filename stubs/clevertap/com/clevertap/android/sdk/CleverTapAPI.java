// Stand-in for com.clevertap.android.sdk.CleverTapAPI (CleverTap 3.x, not served). There is no CleverTap server here:
// events, profile properties and the opt-out flag are kept in memory (events are dropped while opted out), and a push
// carrying CleverTap's "wzrk_" keys is shown as a plain notification with its "nt" title and "nm" message.
package com.clevertap.android.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {
    private static CleverTapAPI instance;

    private boolean optOut;
    private final Map<String, Object> profile = new HashMap<>();
    private final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    private CleverTapAPI() {
    }

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        // Only a null context fails here; the library also throws when the manifest lacks the
        // CleverTap account meta-data, which is never read.
        if (context == null) {
            throw new CleverTapMetaDataNotFoundException("No context to read the CleverTap meta-data from");
        }
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public synchronized void setOptOut(boolean userOptOut) {
        optOut = userOptOut;
    }

    public synchronized void pushProfile(Map<String, Object> profile) {
        if (profile != null && !optOut) {
            this.profile.putAll(profile);
        }
    }

    public synchronized void pushEvent(String eventName, Map<String, Object> eventActions) {
        if (eventName == null || optOut) {
            return;
        }
        Map<String, Object> actions = eventActions != null ? new HashMap<>(eventActions) : Collections.<String, Object>emptyMap();
        events.add(new java.util.AbstractMap.SimpleImmutableEntry<>(eventName, actions));
    }

    public static NotificationInfo getNotificationInfo(Bundle extras) {
        if (extras == null) {
            return new NotificationInfo(false, false);
        }
        boolean fromCleverTap = extras.containsKey("wzrk_pn");
        return new NotificationInfo(fromCleverTap, fromCleverTap && extras.containsKey("nm"));
    }

    public static void createNotification(Context context, Bundle extras) {
        if (context == null || extras == null || !getNotificationInfo(extras).shouldRender) {
            return;
        }
        String channelId = extras.getString("wzrk_cid", "");
        // No content intent is set, so tapping the notification only dismisses it, whereas the
        // library's opens the app or the push's deep link; its images and buttons are not shown
        // either.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(extras.getString("nt", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()))
                .setContentText(extras.getString("nm"))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify((int) System.currentTimeMillis(), builder.build());
        }
    }

    public static void createNotificationChannel(Context context, String channelId, CharSequence channelName,
                                                 String channelDescription, int importance, boolean showBadge) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDescription);
        channel.setShowBadge(showBadge);
        manager.createNotificationChannel(channel);
    }
}
