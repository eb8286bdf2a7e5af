/*
 * Dagger module that provides one default Gson per app scope; ShareViewModel uses it to parse
 * error bodies.
 */
package com.belnelio.recorder.features.share;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belnelio.recorder.dagger.PerApp;

import dagger.Module;
import dagger.Provides;

@Module
public class ShareModule {
    @PerApp
    @Provides
    Gson provideGson() {
        return new GsonBuilder().create();
    }
}
