/*
 * Retrofit interface for two POST endpoints relative to the base URL. The share call puts the
 * recording id in the path, sends the token as a JSON body and returns an Rx Single; purchase
 * verification returns a plain Call.
 */
package com.belnelio.recorder.features.api;

import com.belnelio.recorder.features.share.AccessToken;
import com.belnelio.recorder.features.share.CreateShare;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionValidationParams;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionValidationResponse;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SkyroApiService {
    @POST("share/{recordingId}")
    Single<CreateShare> getShareLink(@Path("recordingId") String recordingId, @Body AccessToken idToken);

    @POST("v2/subscription/verify")
    Call<SubscriptionValidationResponse> verifyPurchase(@Body SubscriptionValidationParams params);
}
