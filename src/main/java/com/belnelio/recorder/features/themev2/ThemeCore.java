/*
 * Loads, stores and applies the current theme off the main thread. init records the listener and,
 * on the theme executor, reads the stored theme, storing the default if none exists, then hands a
 * background to the listener. saveTheme stores a theme and applies it on the same executor.
 * applyTheme picks the bundled drawable for the default theme, a missing file or a failed file
 * load, and otherwise the downloaded file path. init must run first, because saveTheme and
 * setDefaultTheme read listener.getContext().
 */
package com.belnelio.recorder.features.themev2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.themev2.model.ThemeFactory;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.theme.Theme;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class ThemeCore
{
    /**
     * Stays null until init is called.
     */
    private OnThemeLoadedListener listener = null;

    public void init(@NonNull OnThemeLoadedListener listener)
    {
        Timber.tag("ThemeCore").d("init");

        // The listener must be set before scheduling, because the background work reads it.
        this.listener = listener;

        // The default theme is used when no theme is stored.
        Single.fromCallable(this::loadThemeInBackground)
              .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(listener.getContext()).getThemeExecutor().get()))
              .subscribe(ThemeCore::logInitSuccess, ThemeCore::logInitError);
    }

    private Theme loadThemeInBackground()
            throws Exception
    {
        return loadThemeFromStore();
    }

    private static void logInitSuccess(Theme theme)
            throws Exception
    {
        Timber.tag("ThemeCore").i("(INIT) Successfully set theme to theme id:%s", theme.getId());
    }

    private static void logInitError(Throwable throwable)
            throws Exception
    {
        Timber.tag("ThemeCore").d("(INIT) Could not set the theme for some reason");

        // On error the failure is only reported; no background is applied.
        ExceptionUtils.reportException(throwable);
    }
    /**
     * Sets and stores the requested theme and activates it.
     */
    public void saveTheme(@NonNull @UnManaged Theme theme)
    {
        Timber.tag("ThemeCore").d("saveThemeAndActivate");

        // Storing and applying happen in one action. If storeCurrentTheme throws, applyTheme is
        // skipped and the error is logged and reported.
        Completable.fromAction(() -> storeTheme(theme))
                   .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(listener.getContext()).getThemeExecutor().get()))
                   .subscribe(() -> logSaveSuccess(theme), ThemeCore::logSaveError);
    }

    private void storeTheme(@NonNull @UnManaged Theme theme)
            throws Exception
    {
        ThemeStore.storeCurrentTheme(theme);
        // Update the new theme
        applyTheme(theme, listener.getContext());
    }

    private static void logSaveSuccess(@NonNull @UnManaged Theme theme)
            throws Exception
    {
        Timber.tag("ThemeCore").i("(SAVE THEME) Successfully set theme to theme id:%s", theme.getId());
    }

    private static void logSaveError(Throwable throwable)
            throws Exception
    {
        Timber.tag("ThemeCore").d("(SAVE THEME) Could not set the theme for some reason");
        ExceptionUtils.reportException(throwable);
    }

    /**
     * Sets and stores the default theme and activates it.
     */
    public void setDefaultTheme()
    {
        Timber.tag("ThemeCore").d("setThemeToDefaultAndActivate");

        // The default theme goes through the same store-then-apply path as any other theme.
        saveTheme(ThemeFactory.getDefaultTheme());
    }

    @WorkerThread
    private void applyTheme(@NonNull @UnManaged Theme theme, @NonNull Context context)
    {
        Timber.tag("ThemeCore").d("checkThemeAndCallback");

        if (ThemeFactory.isThemeDefault(theme))
        {
            Timber.tag("ThemeCore").i("Loading the default theme...");

            listener.showBackgroundResource(ThemeLoader.getBackgroundImage(ThemeDimensionUtils.getDeviceDisplayCategory(context)), theme);
        }
        else
        {
            Timber.tag("ThemeCore").i("Attempting to load the non default theme");

            // Null when no downloaded wallpaper exists for this theme.
            File file = WallpaperDownloader.getWallpaperFileIfExists(context, theme);

            if (file != null)
            {
                Timber.tag("ThemeCore").i("File found, loading the download wallpaper");

                // Any exception from the listener's file handling falls back to the bundled image,
                // so a background is still shown.
                try
                {
                    listener.showBackgroundFile(file.getPath(), theme);
                }
                catch (Exception e)
                {
                    Timber.tag("ThemeCore").i("Some exception while decoding...");
                    ExceptionUtils.reportException(e);

                    listener.showBackgroundResource(ThemeLoader.getBackgroundImage(ThemeDimensionUtils.getDeviceDisplayCategory(context)), theme);
                }
            }
            else
            {
                Timber.tag("ThemeCore").i("File NOT found, falling back");

                listener.showBackgroundResource(ThemeLoader.getBackgroundImage(ThemeDimensionUtils.getDeviceDisplayCategory(context)), theme);
            }
        }
    }

    /**
     * Load the current theme from the store.
     *
     * @return valid and non null theme.
     */
    @WorkerThread
    @NonNull
    private Theme loadThemeFromStore()
    {
        Timber.tag("ThemeCore").d("loadBitmapFromStore");

        Theme currentTheme = ThemeStore.getCurrentTheme();

        // On first run nothing is stored. The default is persisted so later reads find it, and the
        // factory default is used now.
        if (currentTheme == null)
        {
            Timber.tag("ThemeCore").i("No stored theme was found, storing theme and sending to all observers");

            ThemeStore.resetCurrentThemeToDefault();
            currentTheme = ThemeFactory.getDefaultTheme();
        }
        else
        {
            Timber.tag("ThemeCore").i("Found a valid theme with id:%s", currentTheme.getId());
        }

        // The theme is applied before returning, so the listener receives a background as part of
        // init.
        applyTheme(currentTheme, listener.getContext());

        return currentTheme;
    }

    /**
     * These methods are called from the theme executor thread, not the main thread.
     */
    public interface OnThemeLoadedListener
    {
        void showBackgroundResource(@NonNull int resource, Theme theme);
        void showBackgroundFile(String localFile, Theme theme);

        Context getContext();
    }
}
