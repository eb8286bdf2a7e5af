package com.belnelio.recorder.features.promocode.network;

import com.belnelio.recorder.features.promocode.network.model.PromocodeRequest;
import com.belnelio.recorder.features.promocode.network.model.PromocodeResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class PromocodeApi {

    private static PromocodeApiInterface api;

    public interface PromocodeApiInterface {

        @POST("p")
        Call<PromocodeResponse> postPromocode(@Body PromocodeRequest promocodeRequest);
    }

    public static PromocodeApiInterface getApi() {
        if (api == null) {
            Retrofit r = new Retrofit.Builder()
                .baseUrl("https://promocode.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

            api = r.create(PromocodeApiInterface.class);
        }

        return api;
    }

}
