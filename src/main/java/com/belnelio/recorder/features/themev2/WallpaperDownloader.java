/*
 * Downloads a theme's wallpaper image over HTTP into the app's private files directory and reports
 * the outcome through a listener. downloadWallpaper runs the blocking downloadWallpaperSync on the
 * RxJava io scheduler and hands the result to notifyDownloaded or notifyFailed on the Android main
 * thread. getWallpaperFile derives a single path per theme id, so the download target and the
 * check in getWallpaperFileIfExists always point at the same file.
 */
package com.belnelio.recorder.features.themev2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.theme.Theme;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import timber.log.Timber;

public class WallpaperDownloader
{
    /**
     * At most one of these methods is called per downloadWallpaper call, and it is called on the
     * main thread.
     */
    public interface OnWallpaperDownloadedListener
    {
        void onWallpaperDownloaded();
        void onWallpaperDownloadFailed(Throwable e);
    }

    public static void downloadWallpaper(@NonNull Context context, Theme theme, @NonNull final String photoUrl,
                                         final @NonNull OnWallpaperDownloadedListener listener)
    {
        Timber.tag("WallpaperDownloader").d("downloadWallpaper");
        // Only the application context is captured by the background work, so the caller's own
        // Context, such as an Activity, is not held while the download runs.
        final Context applicationContext = context.getApplicationContext();
        // The returned Disposable is not kept, so the download runs to completion once started.
        // Any exception thrown by the callable arrives at the error callback instead of the
        // caller.
        Single
                .fromCallable(() -> fetchWallpaper(applicationContext, theme, photoUrl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        file -> notifyDownloaded(listener, file),
                        error -> notifyFailed(listener, error)
                );
    }

    private static File fetchWallpaper(Context context, Theme theme, @NonNull final String photoUrl) throws Exception
    {
        return WallpaperDownloader.downloadWallpaperSync(context, theme, photoUrl);
    }

    private static void notifyDownloaded(final @NonNull OnWallpaperDownloadedListener listener, File file)
            throws Exception
    {
        if (listener != null)
            listener.onWallpaperDownloaded();
    }

    private static void notifyFailed(final @NonNull OnWallpaperDownloadedListener listener, Throwable error)
            throws Exception
    {
        // Every failure is reported here before the listener is checked, so it is reported even
        // when the listener is null.
        ExceptionUtils.reportException(error);
        if (listener != null)
            listener.onWallpaperDownloadFailed(error);
    }

    @Nullable
    public static File getWallpaperFileIfExists(@NonNull Context context, Theme theme)
    {
        Timber.tag("WallpaperDownloader").d("getWallpaperFileIfExists");
        final File file = getWallpaperFile(context, theme);
        // Callers get null instead of a path to a missing file, so a non-null result means a
        // wallpaper was downloaded earlier for this theme id.
        return file.exists() ? file : null;
    }

    @NonNull
    static File getWallpaperFile(@NonNull Context context, Theme theme)
    {
        Timber.tag("WallpaperDownloader").d("getWallpaperFile");
        // For example, a theme with id "default" maps to defaultwallpaper.jpg under getFilesDir(),
        // and each new download for that theme writes to the same file.
        return new File(context.getFilesDir(), theme.getId() + "wallpaper.jpg");
    }

    @WorkerThread
    static File downloadWallpaperSync(@NonNull Context context, @NonNull Theme theme, @NonNull final String photoUrl) throws IOException
    {
        Timber.tag("WallpaperDownloader").d("downloadWallpaperSYNC");
        // Download the picture
        Timber.tag("WallpaperDownloader").i("Downloading the wallpaper");
        // The call below blocks the calling thread until the response headers arrive, which is why
        // this method is marked as worker-thread only.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(photoUrl)
                .get()
                .build();

        Response response = client.newCall(request).execute();
        // A non-2xx status throws before the file is opened, so an existing wallpaper file is left
        // untouched. downloadWallpaper routes this exception to notifyFailed.
        if (!response.isSuccessful())
        {
            throw new IOException("Unexpected code: " + response);
        }

        final File file = getWallpaperFile(context, theme);

        try (BufferedSource source = response.body().source())
        {
            // The sink writes the file from the start, replacing any earlier wallpaper. writeAll
            // copies the response body until the source is exhausted.
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(source);
            sink.close();
        }

        Timber.tag("WallpaperDownloader").i("Download successful");

        return file;
    }
}
