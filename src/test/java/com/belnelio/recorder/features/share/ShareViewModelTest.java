/*
 * Drives ShareViewModel against a local HTTP server. Setup starts the server on a free port and
 * stores its address under "share_api_url". It clears ShareApi.SHARE_API_INTERFACE and signs in
 * "sharer". The handler logs each request as "METHOD path body" into requests. It answers with the
 * status and body fields, so each test must set body before the model makes a call. The tests
 * check that a link is fetched by one POST carrying the user's token, that a stored share url
 * avoids any request, and that a refusal's reason reaches a toast.
 */
package com.belnelio.recorder.features.share;

import static org.junit.Assert.assertEquals;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.user.CloudSyncGateTest;
import com.belnelio.recorder.features.recordingdetail.ui.RecordingDetailListFragmentTest;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/** Job 30: a cloud recording's share link comes from the share API (once), and its refusal reaches the user. */
@RunWith(RobolectricTestRunner.class)
public class ShareViewModelTest {

    private HttpServer server;
    /**
     * One entry per request the server received; tests compare its size to count calls.
     */
    private final List<String> requests = new ArrayList<>();
    private int status = 200;
    /**
     * Has no value until a test sets it, and the handler calls getBytes on it for every request.
     */
    private String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length must equal the bytes written below, or the client reads a
            // truncated or hanging body.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        RecorderApplication.getValues(RuntimeEnvironment.getApplication())
                .putString("share_api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Cleared after the new URL is stored, so nothing built in an earlier test is kept.
        ShareApi.SHARE_API_INTERFACE = null;
        CloudSyncGateTest.signIn("sharer");
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns no more bytes; for example, a
     * 2500-byte body is read as 1024, 1024 and then 452.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Signing out keeps the "sharer" user from carrying into the next test.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void linkComesFromTheApiWithTheUsersTokenUnlessAlreadyStored() {
        String id = RecordingDetailListFragmentTest.seed("shared", System.currentTimeMillis());
        body = "{\"responseCode\":200,\"shareLink\":\"https://example.test/s/1\"}";
        ShareViewModel model = new ShareViewModel(RuntimeEnvironment.getApplication());
        assertEquals("https://example.test/s/1", model.fetchShareLink(id).blockingGet().getShareLink());
        assertEquals(1, requests.size());
        // The recording id must follow "/share/" in the path, and the trailing space marks where
        // the logged body begins.
        assertEquals(true, requests.get(0).startsWith("POST /share/" + id + " "));
        // The signed-in user's token must appear somewhere in the logged path or body.
        assertEquals(true, requests.get(0).contains("token-sharer"));
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            // Storing a share url on the recording should make the next fetch build the link from
            // it instead of asking the server.
            RecordingDataManager.findRecordingById(realm, id).setAudioShareUrl("abc");
            realm.commitTransaction();
        }
        assertEquals("https://play.example/abc", model.fetchShareLink(id).blockingGet().getShareLink());
        // Still one request, which proves the second link came from the stored value.
        assertEquals(1, requests.size());
    }

    @Test
    public void refusedLinkShowsTheServersReason() {
        status = 403;
        body = "{\"responseCode\":403,\"reason\":\"Share limit reached\"}";
        ShareViewModel model = new ShareViewModel(RuntimeEnvironment.getApplication());
        // toCompletable().blockingGet() returns the failure instead of throwing, so the test can
        // pass it on.
        Throwable error = model.fetchShareLink("unknown").toCompletable().blockingGet();
        model.handleFailedShareCreation(error);
        // The toast is posted to the main looper and only appears once that looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(true, ShadowToast.showedToast("Share limit reached"));
    }
}
