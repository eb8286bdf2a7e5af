/*
 * Pushes record and playback state from the phone to a connected Wear device. The static notify
 * methods check the wear-notification preference and queue an intent whose action names the data
 * path. onHandleIntent then connects a GoogleApiClient on the worker thread, dispatches on that
 * action to write a data item or send a clear message, and disconnects. Playback updates may
 * attach a thumbnail asset, cached across intents in a static field so an unchanged image path is
 * not decoded again.
 */
package com.belnelio.recorder.features.wear;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.preferences.WearPreferenceFragment;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.DateUtils;
import com.belnelio.recorder.utils.LogUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.wearcommons.SimpleAssetMemCache;
import com.belnelio.wearcommons.SimplePlaybackObject;
import com.belnelio.wearcommons.SimpleRecordObject;
import com.belnelio.wearcommons.WearManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * IntentService to send data to Wear device via DataApi.
 */
public class PhoneOutboundService extends IntentService {
  /**
   * Remembers the last image path and its encoded Asset; shared by every intent handled, which
   * IntentService processes one at a time on its worker thread.
   */
  private static volatile SimpleAssetMemCache memCache =
      new SimpleAssetMemCache();

  public PhoneOutboundService() {
    super("PhoneOutboundService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
        .addApi(Wearable.API)
        .build();

    // Blocking is allowed because onHandleIntent runs off the main thread; the call waits at most
    // 30 seconds.
    ConnectionResult connectionResult =
        googleApiClient.blockingConnect(30, TimeUnit.SECONDS);

    // On failure nothing is sent and the intent is dropped; the error code is only logged.
    if (!connectionResult.isSuccess()) {
      LogUtils.logWarning("Failed to connect to GoogleApiClient: "
          + connectionResult.getErrorCode());
      return;
    }
    // Any other action sends nothing but still disconnects.
    String action = intent.getAction();
    if ("/record".equals(action)) {
      sendRecordData(intent, googleApiClient);
    } else if ("/playback".equals(action)) {
      sendPlaybackData(intent, googleApiClient);
    } else if ("/playback/clear".equals(action)) {
      clearPlayback(googleApiClient);
    }
    googleApiClient.disconnect();
  }

  /**
   * A clear both messages the watch on the clear path and rewrites the playback data item, so a
   * listener of either kind sees it.
   */
  private void clearPlayback(GoogleApiClient googleApiClient) {
    // Send the clear message path
    WearManager.sendMessage(googleApiClient, "/playback/clear");
    AnalyticsUtils.logEvent(this, "phone_clear");
    sendPlaybackReset(googleApiClient);
  }

  private void sendPlaybackReset(GoogleApiClient googleApiClient) {
    // Clear the playback data from data node
    PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/playback");
    // The new map holds only this status key, so the written item carries no title, date or image
    // fields.
    putDataMapRequest.getDataMap().putInt("key_playback_status",
        0);
    PutDataRequest request = putDataMapRequest.asPutDataRequest();
    Wearable.DataApi.putDataItem(googleApiClient, request).await();
  }

  private void sendRecordData(Intent intent, GoogleApiClient googleApiClient) {
    PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(intent.getAction());
    SimpleRecordObject simpleObj = new SimpleRecordObject(intent);

    putDataMapRequest.getDataMap().putBoolean("key_rec_notification_dismissible",
        WearPreferenceFragment.isRecordNotDismissibleEnabled(this));
    // The status is also folded into the analytics event name, e.g. status 2 logs phone_record_2.
    putDataMapRequest.getDataMap().putInt("key_record_status", simpleObj.getStatus());
    AnalyticsUtils.logEvent(this,
        "phone_record_" + simpleObj.getStatus());

    putDataMapRequest.getDataMap().putString("key_simple_title", simpleObj.getTitle());
    putDataMapRequest.getDataMap().putString("key_simple_location", simpleObj.getLocation());

    PutDataRequest request = putDataMapRequest.asPutDataRequest();
    // await blocks the worker thread until the write completes, so disconnect in onHandleIntent
    // only runs afterwards.
    Wearable.DataApi.putDataItem(googleApiClient, request).await();
  }

  private void sendPlaybackData(Intent intent, GoogleApiClient googleApiClient) {
    PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(intent.getAction());
    SimplePlaybackObject simpleObj = new SimplePlaybackObject(intent);

    putDataMapRequest.getDataMap().putInt("key_playback_status",
        simpleObj.getStatus());
    AnalyticsUtils.logEvent(this,
        "phone_play_" + simpleObj.getStatus() + ", " + simpleObj.getImagePath());

    putDataMapRequest.getDataMap().putString("key_simple_title", simpleObj.getTitle());
    putDataMapRequest.getDataMap().putString("key_simple_location", simpleObj.getLocation());
    putDataMapRequest.getDataMap().putString("key_simple_date", simpleObj.getDate());

    // Without an image path the item carries only the status and text fields.
    String path = simpleObj.getImagePath();
    if (path != null) {
      putDataMapRequest.getDataMap().putString("key_simple_image_path",
          simpleObj.getImagePath());

      Asset asset = null;
      // Three cases: no cache object yet, the same path as cached (reuse the stored asset, or load
      // it again if the last load gave null), or a new path (load and overwrite both fields).
      // Example: two playback updates for one path decode the image only once.
      if (memCache == null) {
        asset = loadImageAsset(this, path);
        memCache = new SimpleAssetMemCache(path, asset);
      } else {
        if (path.equals(memCache.getPath())) {
          if (memCache.getAsset() != null) {
            asset = memCache.getAsset();
          } else {
            asset = loadImageAsset(this, path);
            memCache.setAsset(asset);
          }
        } else {
          asset = loadImageAsset(this, path);
          memCache.setPath(path);
          memCache.setAsset(asset);
        }
      }
      // A failed load leaves the path key set but attaches no image.
      if (asset != null) {
        putDataMapRequest.getDataMap().putAsset("key_simple_image",
            asset);
      }
    }

    PutDataRequest request = putDataMapRequest.asPutDataRequest();
    Wearable.DataApi.putDataItem(googleApiClient, request).await();
  }

  private static Asset loadImageAsset(Context mContext, String uriString) {
    try {
      // get() blocks on the worker thread until Glide has decoded the file at a 320 by 320 target
      // size.
      Bitmap bmp =
          Glide.with(mContext)
              .load(new File(uriString))
              .asBitmap()
              .dontAnimate()
              .into(320, 320)
              .get();
      if (bmp != null) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
      } else {
        return null;
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      e.printStackTrace();
    }

    // Interrupted or failed loads fall through to null, which callers treat as no image.
    return null;
  }

  /**
   * The notify methods run on the caller's thread and only queue work; nothing is queued when wear
   * notifications are turned off.
   */
  public static void notifyRecordStatus(Context ctx,
      int recordStatus, String title, Address location) {
    if (com.belnelio.recorder.features.preferences.WearPreferenceFragment.isShowWearNotifications(ctx)) {
      Intent serviceIntent = new Intent(ctx, PhoneOutboundService.class);
      serviceIntent.setAction("/record");
      serviceIntent.putExtra("key_record_status", recordStatus);
      serviceIntent.putExtra("key_simple_title", title);
      // A missing location leaves the extra unset rather than storing null.
      if (location != null) {
        serviceIntent.putExtra("key_simple_location", location.getLocality());
      }
      ctx.startService(serviceIntent);
    }
  }

  public static void notifyPlaybackStatus(@NonNull Context ctx,
      @NonNull @UnManaged Recording recording, int status) {

    if (WearPreferenceFragment.isShowWearNotifications(ctx)) {
      Intent serviceIntent = new Intent(ctx, PhoneOutboundService.class);
      serviceIntent.setAction("/playback");
      serviceIntent.putExtra("key_playback_status", status);
      serviceIntent.putExtra("key_simple_title", recording.getTitle());
      serviceIntent.putExtra("key_simple_location", recording.getLocality());
      serviceIntent.putExtra("key_simple_date", DateUtils.getDateString(ctx, recording.getCreated()));
      // The image path comes from the current playback state's secondary source, not from the
      // recording passed in.
      serviceIntent.putExtra("key_simple_image_path", RecorderApplication.getPlaybackState(ctx).getSecondaryState()
          .getSourcePath());
      ctx.startService(serviceIntent);
    }
  }

  public static void notifyPlaybackCleared(Context ctx) {

    if (WearPreferenceFragment.isShowWearNotifications(ctx)) {
      Intent serviceIntent = new Intent(ctx, PhoneOutboundService.class);
      serviceIntent.setAction("/playback/clear");
      ctx.startService(serviceIntent);
    }
  }
}
