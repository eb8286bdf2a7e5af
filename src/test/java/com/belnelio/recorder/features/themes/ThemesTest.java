package com.belnelio.recorder.features.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.themev2.ThemeStore;
import com.belnelio.recorder.features.themev2.model.ThemeV2Response;
import com.belnelio.schema.theme.Theme;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/** Job 32: the theme grid, "set default", and applying a theme from the pager. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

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
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(grid.getString(R.string.theme_activity_download_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.theme_image_grid_fragment_progress_layout).getVisibility());
        assertTrue(shadowOf(grid).getOptionsMenu().performIdentifierAction(0, 0));
        assertEquals("default", awaitTheme("default").getId());
    }

    @Test
    public void applyDownloadsTheWallpaperAndStoresTheTheme() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/w.jpg", exchange -> {
            byte[] body = {1, 2, 3};
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/w.jpg";
            String json = "{\"themes\":[{\"id\":\"t1\",\"title\":\"One\",\"color\":\"#112233\",\"url_1300\":\"" + url
                    + "\",\"url_2000\":\"" + url + "\",\"url_2700\":\"" + url + "\",\"url_3900\":\"" + url + "\"}]}";
            RecorderApplication.getThemeState(RuntimeEnvironment.getApplication()).setThemeResponse(
                    new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, ThemeV2Response.class));
            ThemeGridActivity grid = Robolectric.buildActivity(ThemeGridActivity.class).get();
            ThemeViewPagerActivity.start(grid, 0);
            ThemeViewPagerActivity pager = Robolectric.buildActivity(ThemeViewPagerActivity.class,
                    shadowOf(grid).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(pager).getOptionsMenu().performIdentifierAction(0, 0));
            Theme t = awaitTheme("t1");
            assertEquals("t1", t.getId());
            assertTrue(new java.io.File(pager.getFilesDir(), "t1wallpaper.jpg").exists());
        } finally {
            server.stop(0);
        }
    }
}
