/*
 * Starts a local HTTP server on a free port, points promocode_api_url at it and clears
 * PromocodeApi's static api field so the client is rebuilt for that URL. It then enters a code and
 * an email in the promo dialog on the About screen and waits until the loading dialog closes. The
 * server handler records the request path and body in request, which the tests inspect along with
 * Store.isPurchased for "iap.pro". Every submit creates a new server, so the previous one must be
 * stopped first, and teardown stops the last one and clears the static field again.
 */
package com.belnelio.recorder.features.promocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v14.preference.PreferenceFragment;
import android.app.AlertDialog;
import android.widget.EditText;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.billing.Store;
import com.belnelio.recorder.features.promocode.network.PromocodeApi;
import com.belnelio.recorder.features.preferences.BasePreferenceActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 43: a promo code entered under Settings → About, checked by the promo server, unlocks "iap.pro". */
@RunWith(RobolectricTestRunner.class)
public class PromocodeTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read only after submit has waited for the loading
     * dialog to close.
     */
    private String request;

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so that a later test never uses a client built against this server's port.
        ReflectionHelpers.setStaticField(PromocodeApi.class, "api", null);
    }

    private Activity submit(int status, String answer) throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the URL is stored.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request = exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The static api field is reset before the new URL is stored, so it is built again against
        // that URL.
        ReflectionHelpers.setStaticField(PromocodeApi.class, "api", null);
        RecorderApplication.getValues(RuntimeEnvironment.getApplication())
                .putString("promocode_api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Activity settings = Robolectric.buildActivity(BasePreferenceActivity.class).setup().get();
        ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("about").performClick();
        settings.getFragmentManager().executePendingTransactions();
        ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("promocode").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_promocode_promo)).setText("SPRING");
        ((EditText) dialog.findViewById(R.id.dialog_promocode_email)).setText(" Me@Example.com ");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog after the positive click is taken to be the loading dialog; the loop
        // waits up to 800 × 25 ms, about 20 s, for it to close.
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 800 && loading.isShowing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return settings;
    }

    @Test
    public void acceptedCodeUnlocksPro() throws Exception {
        // unlock arrives as the string "true", not as a JSON boolean.
        Activity settings = submit(200, "{\"unlock\":\"true\",\"message\":\"Welcome to pro\"}");
        assertTrue(request, request.startsWith("/p "));
        assertTrue(request, request.contains("me@example.com") && request.contains("spring"));
        assertTrue(Store.isPurchased(settings, "iap.pro"));
    }

    @Test
    public void refusedOrFailedCodeUnlocksNothing() throws Exception {
        Activity settings = submit(200, "{\"unlock\":\"false\"}");
        assertFalse(Store.isPurchased(settings, "iap.pro"));
        assertEquals(settings.getString(R.string.dialog_promocode_invalid), ShadowToast.getTextOfLatestToast());
        // The first server is stopped before submit replaces it, since teardown only stops the
        // last one.
        server.stop(0);
        settings = submit(500, "");
        // A 500 status with an empty body must unlock nothing either.
        assertFalse(Store.isPurchased(settings, "iap.pro"));
    }
}
