/*
 * Forwards recording and playback state from the phone to a connected wearable through the
 * Wearable Data and Message APIs. The static start helpers run on the caller's side: each checks
 * the notification preference, packs state into intent extras keyed by the constants below, and
 * starts this service. onHandleIntent then runs on the IntentService worker thread, connects a
 * GoogleApiClient with a blocking call, hands the intent to one sender chosen by its action, and
 * disconnects. The playback sender keeps a static single-entry image cache, so repeated updates
 * for the same thumbnail reuse the encoded asset.
 */
package com.belnelio.recorder.wear;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;

import com.b.a.i_2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.belnelio.wear.AssetCache;
import com.belnelio.wear.PlaybackIntentData;
import com.belnelio.wear.RecordIntentData;
import com.belnelio.wear.WearMessenger;
import com.belnelio.recorder.audio.core.objects.RecordObject;
import com.belnelio.recorder.ui.preferences.WearPreferenceFragment;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.Logger;
import com.belnelio.recorder.utils.ThemeUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Handles all the outbound communications that the Android Wear watch
 * requires from the device.
 */
public class PhoneOutboundService extends IntentService {

    /**
     * Intent actions for this service, also used as wearable paths: RECORD_TOPIC and
     * PLAYBACK_TOPIC become data item paths through intent.getAction(), CLEAR_TOPIC is sent as a
     * message path, and PhoneWLS matches incoming messages against the same strings.
     */
    public static final String RECORD_TOPIC = "/record";
    public static final String PLAYBACK_TOPIC = "/playback";
    public static final String CLEAR_TOPIC = "/playback/clear";
    /**
     * The start helpers write intent extras under these keys, and the same keys name the DataMap
     * entries sent to the watch.
     */
    public static final String TITLE_KEY = "key_simple_title";
    public static final String LOCATION_KEY = "key_simple_location";
    public static final String DATE_KEY = "key_simple_date";
    public static final String IMAGE_KEY = "key_simple_image";
    public static final String IMAGE_PATH_KEY = "key_simple_image_path";
    public static final String PLAYBACK_STATUS_KEY = "key_playback_status";
    public static final String RECORD_STATUS_KEY = "key_record_status";
    public static final String REC_NOTIF_DISMISSIBLE_KEY = "key_rec_notification_dismissible";

    /**
     * Static, so the last thumbnail path and its encoded Asset survive from one handled intent to
     * the next for as long as the process lives.
     */
    private static volatile AssetCache cachedImage = new AssetCache();

    public PhoneOutboundService() {
        // IntentService uses this name for its worker thread.
        super(PhoneOutboundService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        // Blocking for up to 30 seconds is acceptable here because onHandleIntent runs on the
        // worker thread, one intent at a time, not on the main thread.
        ConnectionResult result = client.blockingConnect(30, TimeUnit.SECONDS);

        // On failure the intent is dropped: nothing is sent and nothing is retried.
        if (!result.isSuccess()) {
            Logger.log("Failed to connect to GoogleApiClient: " + result.getErrorCode());
            return;
        }

        // The comparisons are written constant-first, so a null or unknown action matches no
        // branch and the intent only disconnects.
        String intentAction = intent.getAction();
        if (RECORD_TOPIC.equals(intentAction)) {
            sendRecordStatus(intent, client);
        } else if (PLAYBACK_TOPIC.equals(intentAction)) {

            sendPlaybackStatus(intent, client);
        } else if (CLEAR_TOPIC.equals(intentAction)) {
            syncPlaybackClear(client);
        }
        // Each intent gets its own client; the data puts in the senders await completion, so they
        // finish before this disconnect.
        client.disconnect();
    }

    /**
     * Clearing takes two steps: a message on CLEAR_TOPIC, then a reset of the playback data item.
     */
    private void syncPlaybackClear(GoogleApiClient client) {
        WearMessenger.sendMessage(client, CLEAR_TOPIC);

        // Log analytics event
        AnalyticsTracker.logEvent(this, "phone_clear");
        sendPlaybackReset(client);
    }

    /**
     * Putting a data item replaces the whole map at that path, so this map holding only status 0
     * drops the title, location, date and image entries previously sent for playback.
     */
    private void sendPlaybackReset(GoogleApiClient client) {

        PutDataMapRequest dataMap = PutDataMapRequest.create(PLAYBACK_TOPIC);
        dataMap.getDataMap().putInt(PLAYBACK_STATUS_KEY, 0);

        PutDataRequest dataReq = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(client, dataReq).await();
    }


    /**
     * The dismissible-notification preference is read at send time, so a change to that setting
     * reaches the watch with the next record status.
     */
    private void sendRecordStatus(Intent intent, GoogleApiClient client) {
        PutDataMapRequest dataMap = PutDataMapRequest.create(intent.getAction());
        RecordIntentData trigger = new RecordIntentData(intent);

        boolean isDismissable = WearPreferenceFragment.isRecordNotificationDismissible();
        dataMap.getDataMap().putBoolean(REC_NOTIF_DISMISSIBLE_KEY, isDismissable);
        dataMap.getDataMap().putInt(RECORD_STATUS_KEY, trigger.getStatus());

        //Log analytics event
        AnalyticsTracker.logEvent(this, "phone_record_" + trigger.getStatus());

        //Add metadata if the intent has any
        dataMap.getDataMap().putString(TITLE_KEY, trigger.getTitle());
        // When startRecordSync got no Address, no location extra exists for RecordIntentData to
        // read.
        dataMap.getDataMap().putString(LOCATION_KEY, trigger.getLocation());

        PutDataRequest dataReq = dataMap.asPutDataRequest();
        // await() holds the worker thread until the put completes, keeping the client connected
        // until then.
        Wearable.DataApi.putDataItem(client, dataReq).await();
    }

    private void sendPlaybackStatus(Intent intent, GoogleApiClient client) {
        PutDataMapRequest dataMap = PutDataMapRequest.create(intent.getAction());
        PlaybackIntentData trigger = new PlaybackIntentData(intent);

        dataMap.getDataMap().putInt(PLAYBACK_STATUS_KEY, trigger.getStatus());

        //Log analytics event
        AnalyticsTracker.logEvent(this, "phone_play_" + trigger.getStatus()+", "+trigger.getImagePath());

        //Add metadata if the intent has any
        dataMap.getDataMap().putString(TITLE_KEY, trigger.getTitle());
        dataMap.getDataMap().putString(LOCATION_KEY, trigger.getLocation());
        dataMap.getDataMap().putString(DATE_KEY, trigger.getDate());

        // With no image path, neither IMAGE_PATH_KEY nor IMAGE_KEY is put into the map.
        String imagePath = trigger.getImagePath();
        if(imagePath != null) {
            dataMap.getDataMap().putString(IMAGE_PATH_KEY, trigger.getImagePath());

            // A matching path reuses the stored asset, loading it only if an earlier load left it
            // null; a different path loads a new asset and overwrites both cache fields in place.
            // For example, two updates for thumbnail A encode A once, a third for B replaces the
            // entry, and a fourth for A encodes A again.
            Asset imageAsset = null;
            if (cachedImage == null) {
                imageAsset = loadImageAsset(this, imagePath);
                cachedImage = new AssetCache(imagePath, imageAsset);
            }
            else if(imagePath.equals(cachedImage.getPath())) {
                if(cachedImage.getAsset() == null) {
                    imageAsset = loadImageAsset(this, imagePath);
                    cachedImage.setAsset(imageAsset);
                }
                else {
                    imageAsset = cachedImage.getAsset();
                }
            }
            else {
                imageAsset = loadImageAsset(this, imagePath);
                cachedImage.setPath(imagePath);
                cachedImage.setAsset(imageAsset);
            }

            // A failed load leaves imageAsset null; the path is still sent, but no asset is
            // attached.
            if(imageAsset != null) {
                dataMap.getDataMap().putAsset(IMAGE_KEY, imageAsset);
            }
        }

        PutDataRequest dataReq = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(client, dataReq).await();
    }

    /**
     * Returns null when no Bitmap comes back or when waiting for it is interrupted or fails; both
     * exceptions are printed and swallowed, so callers only ever see the null.
     */
    private static Asset loadImageAsset(Context context, String path) {
        Asset assetToReturn = null;
        try {
            Bitmap aBitmap = i_2.c(context)
                    .a(new File(path))
                    .j()
                    .a().c(320, 320).get();

            if(aBitmap != null) {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // The bitmap is encoded to PNG bytes in memory and wrapped with
                // Asset.createFromBytes, which lets the image travel inside the data item.
                aBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                assetToReturn = Asset.createFromBytes(byteStream.toByteArray());
            }

        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        catch (ExecutionException e) {
            e.printStackTrace();
        }
        return  assetToReturn;
    }

    /**
     * Runs on the caller's thread and returns without starting the service when wear notifications
     * are off or there is no record.
     */
    public static void startPlaybackSync(
            Context context,
            RecordObject aRecordOpt,
            int status) {
        if(WearPreferenceFragment.shouldShowNotifications()) {
            if (aRecordOpt == null) {
                return;
            }

            Intent intent = new Intent(context, PhoneOutboundService.class);
            intent.setAction(PLAYBACK_TOPIC);
            intent.putExtra(PLAYBACK_STATUS_KEY, status);
            // Skip the first character of the stored title
            String recordFilterTitle = (aRecordOpt.title == null || aRecordOpt.title.isEmpty())
                    ? aRecordOpt.title : aRecordOpt.title.substring(1);
            intent.putExtra(TITLE_KEY, recordFilterTitle);
            intent.putExtra(LOCATION_KEY, aRecordOpt.locality);
            // The date is formatted on the phone, so the watch receives display text rather than
            // the raw created value.
            intent.putExtra(DATE_KEY, ThemeUtils2.formatDate(context, aRecordOpt.created));
            // Only the thumbnail path travels in the intent; the service loads and encodes the
            // image itself.
            intent.putExtra(IMAGE_PATH_KEY, aRecordOpt.thumbnail);
            context.startService(intent);
        }
    }

    /**
     * Unlike startPlaybackSync, a null title is passed through unchanged, and a null Address just
     * leaves out the location extra.
     */
    public static void startRecordSync(Context context, int status, String title, Address address) {
        if(WearPreferenceFragment.shouldShowNotifications()) {
            Intent intent = new Intent(context, PhoneOutboundService.class);
            intent.setAction(RECORD_TOPIC);
            intent.putExtra(RECORD_STATUS_KEY, status);
            intent.putExtra(TITLE_KEY, title);
            if (address != null) {
                intent.putExtra(LOCATION_KEY, address.getLocality());
            }
            context.startService(intent);
        }
    }

    /**
     * Carries no extras; the service handles it by its action alone.
     */
    public static void startPlaybackClear(Context context) {
        if(WearPreferenceFragment.shouldShowNotifications()) {
            Intent intent = new Intent(context, PhoneOutboundService.class);
            intent.setAction(CLEAR_TOPIC);
            context.startService(intent);
        }
    }
}
