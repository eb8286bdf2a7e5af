/*
 * Lazily builds one Retrofit client and exposes a single POST endpoint. The endpoint sends a
 * PromocodeRequest as a JSON body through Gson and parses the reply into a PromocodeResponse. The
 * base URL comes from the app's values, with a string resource as the fallback.
 */
package com.belnelio.recorder.features.promocode.network;

import com.belnelio.recorder.features.promocode.network.model.PromocodeRequest;
import com.belnelio.recorder.features.promocode.network.model.PromocodeResponse;

import android.content.Context;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class PromocodeApi {

    private static PromocodeApiInterface api;

    public interface PromocodeApiInterface {

        /**
         * The relative path "p" is resolved against the base URL. Retrofit requires that base URL
         * to end with "/".
         */
        @POST("p")
        Call<PromocodeResponse> postPromocode(@Body PromocodeRequest promocodeRequest);
    }

    // The URL is the Values key "promocode_api_url", by default R.string.promocode_api_url.
    public static PromocodeApiInterface getApi(Context context) {
        // Only the first call reads the URL; later changes to the value do not affect the cached
        // client.
        if (api == null) {
            Retrofit r = new Retrofit.Builder()
                .baseUrl(RecorderApplication.getValues(context).getString("promocode_api_url", context.getString(R.string.promocode_api_url)))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

            api = r.create(PromocodeApiInterface.class);
        }

        return api;
    }

}
