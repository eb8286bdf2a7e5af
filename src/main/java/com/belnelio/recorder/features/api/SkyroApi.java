/*
 * Lazily built singleton that wraps a Retrofit client for the backend, with RxJava2 call
 * adaptation and Gson JSON conversion. The base URL comes from the Values key "api_url", falling
 * back to R.string.api_url, and is read only when the first instance is created. share first
 * fetches a Firebase ID token on the io scheduler and then posts it to the share endpoint for the
 * given recording. verifyPurchase hands back an unexecuted Call for the caller to run.
 */
package com.belnelio.recorder.features.api;

import android.content.Context;

import com.google.firebase.auth.GetTokenResult;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.share.AccessToken;
import com.belnelio.recorder.features.share.CreateShare;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionValidationParams;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionValidationResponse;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SkyroApi {

    /**
     * Retrofit needs the base URL to end with "/". Relative service paths resolve under it, e.g.
     * "share/r1" becomes ".../api/share/r1". The URL is the Values key "api_url", by default
     * R.string.api_url.
     */
    private final static String API_URL = "api_url";
    private SkyroApiService apiService;
    public static SkyroApi skyroApi;

    private SkyroApi(Context context) {
        apiService = new Retrofit.Builder()
                .baseUrl(RecorderApplication.getValues(context).getString(API_URL, context.getString(R.string.api_url)))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SkyroApiService.class);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static SkyroApi getInstance(Context context) {
        if (skyroApi == null) {
            skyroApi = new SkyroApi(context);
        }
        return skyroApi;
    }

    public Single<CreateShare> share(String id) {
        // This one-element array lets the lambda in map hand the token string to the flatMap step;
        // it holds the same value flatMap receives as token.
        final String[] str = new String[1];
        return Single
                .fromCallable(AuthManager::getToken)
                .subscribeOn(Schedulers.io())
                .map((GetTokenResult token) -> {
                    str[0] = token.getToken();
                    return str[0];

                })
                .flatMap(token -> (SingleSource<? extends CreateShare>) apiService.getShareLink(id, new AccessToken(str[0])));

    }

    public Call<SubscriptionValidationResponse> verifyPurchase(SubscriptionValidationParams params) {
        return apiService.verifyPurchase(params);
    }
}
