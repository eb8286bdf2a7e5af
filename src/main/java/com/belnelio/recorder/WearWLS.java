/*
 * Receives wearable data and message events and forwards only the record and playback paths to
 * WearInboundService, using each path as the action name. Changed data items go out with their
 * payload; clear messages go out as bare actions.
 */
package com.belnelio.recorder;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class WearWLS extends WearableListenerService {

	@Override
	public final void onDataChanged(final DataEventBuffer eventBuffer) {
		super.onDataChanged(eventBuffer);
		for (final DataEvent event : eventBuffer) {
			// Type 1 is DataEvent.TYPE_CHANGED, so deletions are ignored.
			if (event.getType() == 1 && event.getDataItem() != null) {
				if ("/record".equals(event.getDataItem().getUri().getPath()) || "/playback".equals(event.getDataItem().getUri().getPath())) {
					WearInboundService.sendActionWithData(this, event.getDataItem().getUri().getPath(), event.getDataItem());
				}
			}
		}
	}

	@Override
	public final void onMessageReceived(final MessageEvent messageEvent) {
		super.onMessageReceived(messageEvent);
		if ("/record/clear".equals(messageEvent.getPath()) || "/playback/clear".equals(messageEvent.getPath()))
			WearInboundService.sendAction(this, messageEvent.getPath());
	}

}
