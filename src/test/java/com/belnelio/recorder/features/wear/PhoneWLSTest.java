/*
 * Hands hand-built MessageEvent objects to a created PhoneWLS and reads back the AudioService
 * intent each one starts. It also checks that PhoneOutboundService's static helpers start an
 * outbound intent only while the wear notification preference is on. getNextStartedService removes
 * the intent it returns, so each check sees only the intent from its own call.
 */
package com.belnelio.recorder.features.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.AudioService;
import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Commands from the watch to the phone, and the phone's status updates to the watch. */
@RunWith(RobolectricTestRunner.class)
public class PhoneWLSTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The anonymous event overrides only the path and data that PhoneWLS reads in these tests.
     */
    private static MessageEvent message(String path, byte... data) {
        return new MessageEvent() {
            public String getPath() { return path; }
            public byte[] getData() { return data; }
        };
    }

    /**
     * Returns null when the message started no service. Any intent it does start must target
     * AudioService.
     */
    private Intent receive(PhoneWLS service, String path, byte... data) {
        service.onMessageReceived(message(path, data));
        Intent sent = shadowOf(app).getNextStartedService();
        if (sent != null) {
            assertEquals(AudioService.class.getName(), sent.getComponent().getClassName());
        }
        return sent;
    }

    @Test
    public void watchMessagesReachTheAudioService() {
        PhoneWLS service = Robolectric.buildService(PhoneWLS.class).create().get();
        // The single data byte comes back as the method extra: 5 on /record and 2 on /playback.
        assertEquals(5, receive(service, "/record", (byte) 5).getIntExtra("method", -1));
        assertEquals(2, receive(service, "/playback", (byte) 2).getIntExtra("method", -1));
        // This path carries no data, yet it yields method 14 with methodType "notification".
        Intent clear = receive(service, "/playback/clear");
        assertEquals(14, clear.getIntExtra("method", -1));
        assertEquals("notification", clear.getStringExtra("methodType"));
        // An analytics message starts no service at all.
        assertNull(receive(service, "/analytics", "wear_open".getBytes()));
    }

    @Test
    public void statusUpdatesGoToTheWatchOnlyWhenWearNotificationsAreOn() {
        // The preference has not been touched yet, so the status update is sent with action
        // /record and the status and title as extras.
        PhoneOutboundService.notifyRecordStatus(app, 2, "Meeting", null);
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(PhoneOutboundService.class.getName(), sent.getComponent().getClassName());
        assertEquals("/record", sent.getAction());
        assertEquals(2, sent.getIntExtra("key_record_status", 0));
        assertEquals("Meeting", sent.getStringExtra("key_simple_title"));

        // With the preference off, neither helper starts a service. The earlier intent was already
        // removed, so the null covers both calls.
        RecorderApplication.getValues(app).putBoolean("preference_wear_shownotifications", false);
        PhoneOutboundService.notifyRecordStatus(app, 2, "Meeting", null);
        PhoneOutboundService.notifyPlaybackCleared(app);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
