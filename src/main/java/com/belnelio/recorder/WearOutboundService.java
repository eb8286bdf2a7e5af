/*
 * Sends commands and analytics to the wearable from a worker thread. Static helpers pack a path
 * plus an optional int method or string label into an intent. onHandleIntent connects to the
 * Wearable API, picks which a.a overload runs from the extras present, disconnects, then queues an
 * analytics intent naming the path and method, except for analytics itself.
 */
package com.belnelio.recorder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.a;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public class WearOutboundService extends IntentService {

	public WearOutboundService() {
		super("WearOutboundService");
	}

	public static Intent buildPathIntent(Context context, String path) {
		Intent intent = new Intent(context, WearOutboundService.class);
		intent.putExtra("path", path);
		return intent;
	}

	/**
	 * onHandleIntent treats any method other than -1 as present.
	 */
	public static Intent buildMethodIntent(Context context, String path, int method) {
		Intent intent = new Intent(context, WearOutboundService.class);
		intent.putExtra("path", path);
		intent.putExtra("method", method);
		return intent;
	}

	// The method argument is not used; the record command is always sent with method 5.
	public static void sendRecordCommand(Context context, int method) {
		context.startService(WearOutboundService
				.buildMethodIntent(context
						, "/record"
						, 5));
	}

	public static void sendAnalytics(Context context, String label) {
		Intent intent = new Intent(context, WearOutboundService.class);
		intent.putExtra("path", "/analytics");
		intent.putExtra("label", label);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String path = intent.getStringExtra("path");
		// sendAnalytics stores no "method", so for those intents this yields the
		// default -1 and the label decides which call runs.
		int method = intent.getIntExtra("method", -1);
		GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
		ConnectionResult result =
				client.blockingConnect(30L, TimeUnit.SECONDS);
		// On a failed connect the intent is dropped, with no retry and no analytics.
		if (!result.isSuccess()) {
			a.c("Failed to connect to GoogleApiClient: " + result.getErrorCode());
			return;
		}

		// This path ends after a.b, so no analytics intent follows it.
		if("/record/clear/local".equals(path)) {
			a.b(this);
			return;
		}

		// Example: a record command (method 5, no label) runs a.a(client, "/record", 5); an
		// analytics intent (method -1, label set) runs the label overload; a path-only intent runs
		// a.a(client, path).
		if(method != -1 || intent.hasExtra("label")) {
			String label = intent.getStringExtra("label");
			if(label == null)
				a.a(client, path, method);
			else
				a.a(client, path, label);
		} else {
			a.a(client, path);
		}

		client.disconnect();

		// Skipping /analytics stops each analytics intent from queueing another; a record command
		// yields the label "/record5".
		if(!"/analytics".equals(path)) {
			sendAnalytics(this, path + method);
		}


	}


}
