/*
 * Turns Firebase Cloud Messaging data messages into local notifications: either a sale offer or an
 * app-update prompt, never both for one message. handleDataMessage reads the string flags
 * "show_sale" and "show_update", and shouldShowSale also requires cloud to be disabled in the
 * app's Values. Each show method builds its notification, ensures the shared notification channel
 * exists, and posts it under its own fixed id. The sale notification takes its title and tap
 * target from the "stage", "sku", "plan" and "expiry" data keys. The update notification opens the
 * app's store listing.
 */
package com.belnelio.recorder.features;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.features.subscription.SalesActivity;
import com.belnelio.recorder.utils.ApiUtils;

import timber.log.Timber;

public class FCMNotificationManager {
    private static final String TAG = FCMNotificationManager.class.getSimpleName();

    /**
     * One channel id serves both notification kinds; ensureNotificationChannel creates it on
     * demand, named from R.string.update.
     */
    private static String channelId = "skyro-update";

    interface Update {
    }

    interface Sale {

    }

    public static void handleDataMessage(Context context, RemoteMessage remoteMessage) {
        Timber.tag(TAG).i("Handle Data message from FCM");

        // Missing keys come back as null, which the comparisons below treat as "not set".
        if (remoteMessage.getData() != null) {
            String showSale = remoteMessage.getData().get("show_sale");
            String showUpdate = remoteMessage.getData().get("show_update");
            // Sale wins over update: with show_sale and show_update both "true" and cloud
            // disabled, only the sale is posted; with cloud enabled, the same message posts the
            // update instead.
            if (shouldShowSale(context, showSale)) {
                showSaleNotification(context, remoteMessage);
            } else if (showUpdate != null && showUpdate.equals("true")) {
                showUpdateNotification(context, remoteMessage);
            }
        }

    }

    /**
     * Matches only the exact, case-sensitive string "true", so "True" or "1" gives false; a null
     * flag short-circuits before the preferences are read.
     */
    public static boolean shouldShowSale(Context context, String showSale) {
        return showSale != null &&
                showSale.equals("true") &&
                !CloudPreferences.isCloudEnabled(RecorderApplication.getValues(context));
    }

    private static void showUpdateNotification(Context context, RemoteMessage remoteMessage) {
        Notification notification = buildUpdateNotification(context, remoteMessage);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id makes each new update notification replace the previous one instead of
        // stacking; sales use a different id, 921, so one of each can be shown at once.
        mNotificationManager.notify(723, notification);
    }

    /**
     * Auto-cancel removes the notification when tapped, and only-alert-once keeps a replacement
     * posted under the same id from sounding again.
     */
    private static Notification buildUpdateNotification(Context context, RemoteMessage remoteMessage) {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel is ensured on every build so it exists before the notification is posted on
        // Android O and later; older versions ignore the channel id.
        return new NotificationCompat.Builder(context, ensureNotificationChannel(context))
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setColorized(true)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.baseline_get_app_white_24)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getString(R.string.app_update_content))
                        .setBigContentTitle(context.getString(R.string.app_update_title))
                )
                .setContentIntent(getMarketPendingIntent(context))
                .build();
    }

    private static PendingIntent getMarketPendingIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.belnelio.recorder"));

        // Request code 659 keeps this PendingIntent distinct from the sale one (658);
        // FLAG_ONE_SHOT lets it fire only once.
        return PendingIntent.getActivity(context,
                659,
                intent,
                PendingIntent.FLAG_ONE_SHOT);
    }

    private static void showSaleNotification(Context context, RemoteMessage remoteMessage) {
        Notification notification = buildSaleNotification(context, remoteMessage);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(921, notification);
    }

    @NonNull
    private static Notification buildSaleNotification(Context context, RemoteMessage remoteMessage) {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return new NotificationCompat.Builder(context, ensureNotificationChannel(context))
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setColorized(true)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(getSaleTitle(context, remoteMessage))
                        .bigText(context.getString(R.string.sale_description)))
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.baseline_card_giftcard_white_24)
                .setContentIntent(getSalePendingIntent(context, remoteMessage))
                .build();
    }

    @NonNull
    private static String getSaleTitle(Context context, RemoteMessage remoteMessage) {
        // Stage "3" gets the last-chance title; any other stage value gets the limited-time-offer
        // title.
        return !remoteMessage.getData().get("stage").equals("3") ? context.getString(R.string.limited_time_offer) :
                context.getString(R.string.last_chance);

    }

    private static PendingIntent getSalePendingIntent(Context context, RemoteMessage remoteMessage) {
        // sku, plan and expiry are copied from the message data into the sales screen intent.
        Intent intent = SalesActivity.openSaleActivityIntent(context,
                getSku(remoteMessage),
                getPlan(remoteMessage),
                getExpiry(remoteMessage));

        return PendingIntent.getActivity(context,
                658,
                intent,
                PendingIntent.FLAG_ONE_SHOT);
    }

    private static long getExpiry(RemoteMessage remoteMessage) {
        // Expects the "expiry" value as decimal digits, e.g. "12345" becomes 12345L; non-numeric
        // text makes Long.valueOf throw NumberFormatException.
        return Long.valueOf(remoteMessage.getData().get("expiry"));
    }

    private static String getPlan(RemoteMessage remoteMessage) {
        return remoteMessage.getData().get("plan");
    }

    private static String getSku(RemoteMessage remoteMessage) {
        return remoteMessage.getData().get("sku");

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, NotificationManager notificationManager, String channelId) {
        CharSequence name = context.getString(R.string.update);
        String description = "";
        // On Android O and later the channel's settings, not the builder's sound, decide how a
        // notification alerts, and low importance plays no sound.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
        mChannel.setDescription(description);
        mChannel.setShowBadge(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // Creating a channel whose id already exists does not reset the importance or other
        // settings the user changed, so the repeated calls made on each build keep the user's
        // choices.
        notificationManager.createNotificationChannel(mChannel);
    }

    private static String ensureNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26, so creation is skipped below it.
        if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            createNotificationChannel(context, notificationManager, channelId);
        }
        return channelId;
    }


    public static void subscribeToUpdates() {
        // Subscribes this device to the "all" topic so that messages sent to that topic are
        // delivered to it.
        FirebaseMessaging.getInstance().subscribeToTopic("all");

    }

}
