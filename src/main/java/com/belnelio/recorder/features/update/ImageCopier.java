/*
 * Copies an image named by a content Uri into the file of an ImageFetchRequest and gives the
 * request back through an RxJava Maybe. The stream is opened at once on the calling thread. The
 * byte copy is deferred until subscription and runs on the io scheduler. A failure to open and an
 * IO error during the copy both end as Maybe.error rather than a thrown exception.
 */
package com.belnelio.recorder.features.update;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import timber.log.Timber;

public class ImageCopier {

    private static final String TAG = ImageCopier.class.getSimpleName();

    private ImageCopier() {
        // Not instantiable.
    }

    public static Maybe<ImageFetcher.ImageFetchRequest> copyImageFromUri(Context context, Uri uri, ImageFetcher.ImageFetchRequest request) {

        Timber.tag(TAG).d("copyImageFromUri from %s", uri);

        try {
            InputStream cis = openStream(context, uri);
            if (cis == null) {
                // A resolver that yields no stream is reported as a FileNotFoundException through
                // the Maybe rather than thrown.
                return Maybe.error((Callable<Throwable>) FileNotFoundException::new);
            }

            // The copy returns true or throws, so on success the filter passes and the map swaps
            // the flag for the original request.
            return copyImageFromStream(cis, request)
                    .subscribeOn(Schedulers.io())
                    .filter((Predicate<Boolean>) ImageCopier::isSuccess)
                    .map(success -> returnRequest(request, success));
        } catch (NullPointerException | FileNotFoundException ex) {
            return Maybe.error(ex);
        }
    }

    /**
     * Adapter for RxJava's Predicate, whose test method may throw.
     */
    private static boolean isSuccess(Boolean success) throws Exception {
        return success;
    }

    private static InputStream openStream(Context context, Uri uri) throws FileNotFoundException {
        Timber.tag(TAG).d("getFileAsStream");

        return context.getContentResolver().openInputStream(uri);
    }

    private static Single<Boolean> copyImageFromStream(InputStream cis, ImageFetcher.ImageFetchRequest request) {
        Timber.tag(TAG).d("copyImageFromStream");

        return Single.fromCallable(() -> copyStreamForRequest(cis, request));
    }

    private static Boolean copyStreamForRequest(InputStream cis, ImageFetcher.ImageFetchRequest request) throws Exception {
        return copyStreamToFile(cis, request.getFile());
    }

    private static boolean copyStreamToFile(InputStream cis, File file) throws IOException {
        Timber.tag(TAG).d("copyImageFromStreamInternal");

        // Try-with-resources closes both ends, and closing the Okio source also closes the content
        // stream passed in; Okio.sink on a File replaces any earlier content.
        try (Source source = Okio.source(cis);
             BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(source);
            // IMPORTANT: sink should be flushed out otherwise truncated file or
            //            zero file size will happen. And you may see no expected error.
            sink.flush();
        }

        return true;
    }

    /**
     * The flag is ignored; this only turns the Boolean stream into the request once the filter
     * lets it through.
     */
    private static ImageFetcher.ImageFetchRequest returnRequest(ImageFetcher.ImageFetchRequest request,
                                                                Boolean success) throws Exception {
        return request;
    }
}
