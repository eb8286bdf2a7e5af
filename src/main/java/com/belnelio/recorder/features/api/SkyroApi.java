package com.belnelio.recorder.features.api;

import com.google.firebase.auth.GetTokenResult;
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
     * "share/r1" becomes ".../api/share/r1".
     */
    private final static String API_URL = "https://recorder-api.example/api/";
    private SkyroApiService apiService;
    public static SkyroApi skyroApi;

    private SkyroApi() {
        apiService = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SkyroApiService.class);
    }

    /**
     * Created on the first call and reused afterwards, so the Retrofit service is built only once.
     */
    public static SkyroApi getInstance() {
        if (skyroApi == null) {
            skyroApi = new SkyroApi();
        }
        return skyroApi;
    }

    public Single<CreateShare> share(String id) {
        // A one-element array lets one lambda store the token string for a later lambda, since
        // captured locals must be effectively final.
        final String[] str = new String[1];
        return Single
                .a(AuthManager::getToken)
                .b(Schedulers.b())
                .b((GetTokenResult token) -> {
                    str[0] = token.getToken();
                    return str[0];

                })
                .a(token -> (SingleSource<? extends CreateShare>) apiService.getShareLink(id, new AccessToken(str[0])));

    }

    public Call<SubscriptionValidationResponse> verifyPurchase(SubscriptionValidationParams params) {
        return apiService.verifyPurchase(params);
    }
}
