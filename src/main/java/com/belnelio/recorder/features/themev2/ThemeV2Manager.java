/*
 * Static facade over one lazily created ThemeCore. saveTheme first downloads the wallpaper at the
 * URL for the device's size category. On success it has the core store and apply the theme and
 * notifies the listener; on failure it passes the error straight to the listener without storing
 * anything. getUrlForTheme maps the display category to one of the theme's four URL fields.
 */
package com.belnelio.recorder.features.themev2;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.theme.Theme;

import timber.log.Timber;

public class ThemeV2Manager
{
    /**
     * Created on first use by any method. initTheme should run before saves, so the core has a
     * listener and context.
     */
    private static ThemeCore core = null;

    private static ThemeCore getCore()
    {
         if (core == null)
         {
             core = new ThemeCore();
         }

         return core;
    }

    public static void initTheme(@NonNull ThemeCore.OnThemeLoadedListener listener)
    {
        getCore().init(listener);
    }

    public static void saveTheme(Context context, Theme theme,
                                 final OnThemeSavedListener listener)
    {
        Timber.tag("ThemeV2Manager").d("saveThemeAndActivate");

        // This uses the same category rule as the pager previews, so the download matches the
        // previewed size.
        String urlToUse = getUrlForTheme(context.getApplicationContext(), theme);
        Timber.tag("ThemeV2Manager").i("The url of the image is %s", urlToUse);

        WallpaperDownloader.downloadWallpaper(
                context.getApplicationContext(),
                theme,
                urlToUse,
                new WallpaperDownloader.OnWallpaperDownloadedListener()
                {
                    @Override
                    public void onWallpaperDownloaded()
                    {
                        Timber.tag("ThemeV2Manager").i("Wallpaper has been downloaded");

                        // core.saveTheme only schedules work on the theme executor, so
                        // onThemeSaved fires before the theme is actually stored and applied.
                        getCore().saveTheme(theme);
                        listener.onThemeSaved();
                    }

                    @Override
                    public void onWallpaperDownloadFailed(Throwable throwable)
                    {
                        listener.onThemeSaveError(throwable);
                    }
                });
    }

    public static void setDefaultTheme()
    {
        Timber.tag("ThemeV2Manager").d("setThemeToDefaultAndActivate");

        getCore().setDefaultTheme();
    }

    public static String getUrlForTheme(Context context, @NonNull @UnManaged Theme theme)
    {
        Timber.tag("ThemeV2Manager").d("getUrlForTheme");

        ThemeDimensionUtils.DeviceDisplayCategory category = ThemeDimensionUtils
                .getDeviceDisplayCategory(context);

        Timber.tag("ThemeV2Manager").i("Device is of category:%s", category.toString());

        // The empty string is overwritten by every branch of the switch.
        String url = "";
        switch (category)
        {
            case TYPE_1300:
                url = theme.getUrl1300();
                break;

            case TYPE_2000:
                url = theme.getUrl2000();
                break;

            // default shares the TYPE_2700 branch, so TYPE_INVALID gets the 2700 URL.
            default:
            case TYPE_2700:
                url = theme.getUrl2700();
                break;

            case TYPE_3900:
                url = theme.getUrl3900();
                break;
        }

        return url;
    }

    public interface OnThemeSavedListener
    {
        void onThemeSaved();
        void onThemeSaveError(Throwable throwable);
    }
}
