/*
 * Shows its layout, asks WearOutboundService to send a /record command and an analytics label,
 * then closes itself immediately.
 */
package com.belnelio.recorder;

import android.app.Activity;
import android.os.Bundle;

public class StartRecordingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_start_recording);
		WearOutboundService.sendRecordCommand(this, 5);
		WearOutboundService.sendAnalytics(this, "StartRecordingActivity");
		this.finish();
	}
}
