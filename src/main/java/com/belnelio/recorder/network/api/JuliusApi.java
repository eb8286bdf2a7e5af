/*
 * Lazily builds one Retrofit client for the claim server and hands out its JuliusApiInterface
 * proxy. Callers use getApi each time: the first call creates the adapter, and later calls return
 * the same proxy.
 */
package com.belnelio.recorder.network.api;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit API singleton
 */
public class JuliusApi {

    private static JuliusApiInterface api;

    public static JuliusApiInterface getApi() {
        if (api == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("http://api.juliusapp.com")
                    .build();
            api = restAdapter.create(JuliusApiInterface.class);
        }
        return api;
    }

    /**
     * Interface class for Julius API
     */
    public interface JuliusApiInterface {
        /**
         * encode = false leaves slashes in claimPath unescaped, so a multi-segment value such as
         * a/b is appended to the endpoint as is. The asynchronous reply arrives in the callback as
         * an untyped Object.
         */
        @GET("/{claimPath}")
        void checkClaim(@Path(value = "claimPath", encode = false) String claimPath,
                          @Query("apt") String apt, Callback<Object> callback
        );
    }
}
