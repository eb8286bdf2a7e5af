/*
 * Builds a Retrofit client for the share service and requests a share link for a recording. share
 * fetches a Firebase token on the IO scheduler, takes its string and posts it in the body to
 * share/{recordingId}; Gson parses the reply into CreateShare. The Retrofit interface is created
 * lazily and cached in a static field, so the base URL read on first use stays in effect for the
 * rest of the process.
 */
package com.belnelio.recorder.features.share;

import android.content.Context;

import com.google.firebase.auth.GetTokenResult;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.auth.AuthManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class ShareApi {

    private static final String TAG = "ShareApi";
    private final static String SHARE_API_URL = "share_api_url";

    public static ShareApiInterface SHARE_API_INTERFACE;

    public static ShareApiInterface getApi(Context context) {
        if (SHARE_API_INTERFACE == null) {

            Retrofit retrofit =
                    new Retrofit.Builder()
                            .baseUrl(RecorderApplication.getValues(context).getString(SHARE_API_URL, context.getString(R.string.share_api_url)))
                            .client(provideOkhttp())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();


            SHARE_API_INTERFACE = retrofit.create(ShareApiInterface.class);

        }

        return SHARE_API_INTERFACE;
    }

    public static Single<CreateShare> share(Context context, String recordingId) {
        // fromCallable defers the token fetch until subscription. An exception from getToken, or a
        // null token string rejected by map, ends the Single with an error instead of a request.
        return Single.fromCallable(AuthManager::getToken)
                .subscribeOn(Schedulers.io())
                .map(GetTokenResult::getToken)
                .flatMap((Function<String, SingleSource<? extends CreateShare>>) token -> getApi(context).getShareLink(recordingId, new AccessToken(token)));
    }

    public interface ShareApiInterface {

        @POST("share/{recordingId}")
        Single<CreateShare> getShareLink(
                @Path("recordingId")
                        String recordingId,
                @Body
                        AccessToken token
        );
    }


    private static OkHttpClient provideOkhttp() {
        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

    }

}
