/*
 * Exercises the theme screens. With no themes served, the grid shows a download-error toast and
 * keeps its progress layout visible, and "set default" still stores the default theme. With Remote
 * Config values read from a temp file and wallpapers from a local server, the grid opened from
 * Settings shows two themes, and applying the second from the pager makes it current. It also
 * saves its wallpaper file. Theme work finishes off the test thread, so every check polls while
 * idling the main looper.
 */
package com.belnelio.recorder.features.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v14.preference.PreferenceFragment;
import android.support.v7.preference.Preference;
import android.view.View;
import android.widget.GridView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.preferences.BasePreferenceActivity;
import com.belnelio.recorder.features.themev2.ThemeStore;
import com.belnelio.schema.theme.Theme;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Job 32: the theme grid, "set default", and applying a theme that Remote Config serves from Settings. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /**
     * Polls up to 150 times at 20 ms (about 3 s) until the current theme has the given id, and
     * returns the last theme read even if it never matched, so the caller's assertion reports the
     * mismatch.
     */
    private static Theme awaitTheme(String id) throws InterruptedException {
        Theme theme = null;
        for (int i = 0; i < 150 && (theme == null || !id.equals(theme.getId())); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            theme = ThemeStore.getCurrentTheme();
        }
        return theme;
    }

    @Test
    public void gridWithoutThemesReportsAnErrorAndSetDefaultStoresTheDefaultTheme() throws Exception {
        Activity grid = Robolectric.buildActivity(ThemeGridActivity.class).setup().get();
        // Waits up to 100 × 20 ms (about 2 s) for any toast to appear.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(grid.getString(R.string.theme_activity_download_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.theme_image_grid_fragment_progress_layout).getVisibility());
        // Triggers the options-menu item with id 0 and expects it to be handled.
        assertTrue(shadowOf(grid).getOptionsMenu().performIdentifierAction(0, 0));
        assertEquals("default", awaitTheme("default").getId());
    }

    private static Preference preference(BasePreferenceActivity settings, String key) {
        ShadowLooper.idleMainLooper();
        // Running pending transactions attaches the preference fragment, so findFragmentById can
        // find it in android.R.id.content.
        settings.getFragmentManager().executePendingTransactions();
        return ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
    }

    @Test
    public void themesServedByRemoteConfigShowFromSettingsAndOneIsApplied() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A three-byte body is enough to be saved as a wallpaper file.
        server.createContext("/w.jpg", exchange -> {
            byte[] body = {1, 2, 3};
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        File values = File.createTempFile("remote-config", ".json");
        try {
            // The first %s takes the id, and each %2$s reuses the second argument, so all four
            // size urls point at the same local image.
            String theme = "{\"id\":\"%s\",\"color\":\"#112233\",\"url_1300\":\"%2$s\",\"url_2000\":\"%2$s\","
                    + "\"url_2700\":\"%2$s\",\"url_3900\":\"%2$s\"}";
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/w.jpg";
            Files.write(values.toPath(), ("{\"themes\":{\"themes\":[" + String.format(theme, "t1", url) + ","
                    + String.format(theme, "t2", url) + "]}}").getBytes("UTF-8"));
            // Must be set before Settings opens, so the themes are read from this file.
            System.setProperty("firebase.remoteconfig.values", values.getPath());
            BasePreferenceActivity settings = Robolectric.buildActivity(BasePreferenceActivity.class).setup().get();
            // Opens the general settings first, because "changeTheme" is looked up after that.
            preference(settings, "common_setting").performClick();
            preference(settings, "changeTheme").performClick();
            ThemeGridActivity grid = Robolectric.buildActivity(ThemeGridActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            GridView gridView = grid.findViewById(R.id.grid_view);
            // Waits up to about 3 s for both grid cells to be added.
            for (int i = 0; i < 150 && gridView.getChildCount() < 2; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, gridView.getChildCount());
            // The second cell holds "t2", the theme applied below.
            gridView.getChildAt(1).performClick();
            ThemeViewPagerActivity pager = Robolectric.buildActivity(ThemeViewPagerActivity.class,
                    shadowOf(grid).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(pager).getOptionsMenu().performIdentifierAction(0, 0));
            assertEquals("t2", awaitTheme("t2").getId());
            // The applied theme's wallpaper is saved in the files dir as its id followed by
            // "wallpaper.jpg".
            assertTrue(new File(pager.getFilesDir(), "t2wallpaper.jpg").exists());
        } finally {
            // Clean-up runs in finally, so a failed assertion still stops the server and removes
            // the values file.
            System.clearProperty("firebase.remoteconfig.values");
            values.delete();
            server.stop(0);
        }
    }
}
