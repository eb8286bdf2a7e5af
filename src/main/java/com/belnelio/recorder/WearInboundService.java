/*
 * Handles actions forwarded from WearWLS one at a time on the IntentService worker thread. The
 * /record and /playback intents carry a DataMap stored as a Bundle under a shared key. Each builds
 * a request: state 0 cancels a fixed notification id (100 for record, 200 for playback), and any
 * other state posts a notification built by a.a under that id. For playback with an image path, it
 * connects to the Wearable API and keeps a static cache of the last image, falling back to the
 * cache or to a DataMap-only request when that fails.
 */
package com.belnelio.recorder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.a;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.belnelio.common.DataCache;
import com.belnelio.common.PlaybackRequest;
import com.belnelio.common.RecordRequest;

import java.util.concurrent.TimeUnit;

public class WearInboundService extends IntentService {
	/**
	 * Static and volatile so it outlives each intent and service instance; it is rebuilt when
	 * null, otherwise updated in place with the latest image path and image.
	 */
	private static volatile DataCache cache = new DataCache();
	/**
	 * Extra key shared by sendActionWithData, which stores the DataMap as a Bundle, and
	 * onHandleIntent, which reads it back.
	 */
	private static String dataMapBundleKey = "key_datamap_bundle";

	public WearInboundService() {
		super("NotificationUtilService");
	}

	public static void sendAction(Context context, String action) {
		Intent intent = new Intent(context, WearInboundService.class);
		intent.setAction(action);
		context.startService(intent);
	}

	public static void sendActionWithData(Context context, String action,
										  DataItem data) {
		Intent intent = new Intent(context, WearInboundService.class);
		intent.setAction(action);
		// Flattens the data item's DataMap to a Bundle so the payload can travel as an Intent
		// extra; onHandleIntent rebuilds the DataMap from it.
		DataMap bundle = DataMapItem.fromDataItem(data).getDataMap();
		intent.putExtra(dataMapBundleKey, bundle.toBundle());
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		String action = intent.getAction();

		if("/record".equals(action)) {
			DataMap data = DataMap.fromBundle(intent.getBundleExtra(dataMapBundleKey));
			RecordRequest request = new RecordRequest(data);
			// Both branches use id 100, so a new record state replaces or removes the previous
			// record notification.
			if(request.getState() == 0) {
				NotificationManagerCompat.from(this).cancel(100);
			} else {
				NotificationCompat.Builder notificationBuilder = a.a(this, request);
				if(notificationBuilder != null && this != null && notificationBuilder != null)
					NotificationManagerCompat.from(this).notify(100, notificationBuilder.build());
			}
		} else if("/playback".equals(action)) {
			DataMap data = DataMap.fromBundle(intent.getBundleExtra(dataMapBundleKey));


			// Starts true so a request without an image path is built from the DataMap alone; an
			// image path switches to the client-backed route unless connecting fails.
			boolean useDataMapFirst = true;
			PlaybackRequest request = null;
			GoogleApiClient client = null;
			String filename = data.getString("key_simple_image_path");
			if(filename != null) {
				useDataMapFirst = false;
				try {
					client = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();

					// Blocks for up to 30 seconds, which is acceptable here because onHandleIntent
					// runs off the main thread.
					ConnectionResult result = client.blockingConnect(30, TimeUnit.SECONDS);

					if(!result.isSuccess()) {
						a.c("Failed to connect to GoogleApiClient: " + result.getErrorCode());
						// Without a connection, the cached image is reused only if it was stored
						// for this same path; otherwise the request falls back to the DataMap.
						if(cache != null && filename.equals(cache.getImagePath()))
							request = new PlaybackRequest(data, cache);
						else
							useDataMapFirst = true;
					} else {
						request = new PlaybackRequest(data, client, cache);
						// A failure while updating the cache keeps the request already built
						try {
							// When shouldUpdateCache approves, the path and image are stored
							// together, so the fallback above can match a later failed connect by
							// path.
							if(PlaybackRequest.shouldUpdateCache(request, cache)) {
								if(cache == null) {
									cache = new DataCache(request.getImagePath(), request.getImage());
								} else {
									cache.setImagePath(request.getImagePath());
									cache.setImage(request.getImage());
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					// Any failure while building the client or the request drops back to the
					// DataMap-only request below.
					e.printStackTrace();
					useDataMapFirst = true;
				}
			}
			if(useDataMapFirst)
				request = new PlaybackRequest(data);

			if(request != null) {
				if(request.getState() == 0) {
					NotificationManagerCompat.from(this).cancel(200);
				} else {
					NotificationCompat.Builder notificationBuilder = a.a(this, request);

					if(notificationBuilder != null && this != null && notificationBuilder != null)
						NotificationManagerCompat.from(this).notify(200, notificationBuilder.build());
				}
			}
			// Releases the client if one was built, including after a failed connect or a caught
			// exception.
			if(client != null)
				client.disconnect();

		} else if("/playback/clear".equals(action)) {
			if (this != null)
				NotificationManagerCompat.from(this).cancel(200);
		} else if("/record/clear".equals(action)) {
			a.b(this);
		}
	}
}
