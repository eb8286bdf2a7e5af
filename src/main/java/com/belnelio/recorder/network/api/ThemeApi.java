/*
 * Lazily builds a single Retrofit client for the theme host and returns its ThemeApiInterface
 * proxy. The proxy's getThemes call fetches the theme.json for a given density folder, and the
 * callback receives it parsed into a ThemeResponse.
 */
package com.belnelio.recorder.network.api;

import com.belnelio.recorder.network.model.ThemeResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;

/**
 * Retrofit singleton
 */
public class ThemeApi {

    private static ThemeApiInterface api;

    /**
     * Builds if it doesn't exist
     * @return instance
     */
    public static ThemeApiInterface getApi() {
        // The first call creates the adapter and later calls reuse it, so every caller shares one
        // endpoint and the same Cache-Control header on getThemes. That header's max-age of 18000
        // seconds is 18000 / 3600 = 5 hours.
        if (api == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("https://s3.amazonaws.com/skyro/themes")
                    .build();
            api = restAdapter.create(ThemeApiInterface.class);
        }
        return api;
    }

    /**
     * API interface
     */
    public interface ThemeApiInterface {

        /**
         * Gets themes
         * @param dpi dpi folder name
         * @param callback callback
         */
        @Headers("Cache-Control: max-age=18000")
        @GET("/v3_1/{dpi}/theme.json")
        void getThemes(
                @Path("dpi") String dpi,
                Callback<ThemeResponse> callback
        );
    }
}
