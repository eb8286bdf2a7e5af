/*
 * Dagger module that supplies LiveSync, built from the application context and Values, and the
 * one-time-sync executor taken from OneTimeActiveSubSync, each scoped @PerApp so a component keeps
 * one of each.
 */
package com.belnelio.recorder.data.firestore;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.dagger.PerApp;
import com.belnelio.recorder.data.onetimesync.OneTimeActiveSubSync;
import com.belnelio.values.Values;

import dagger.Provides;

import java.util.concurrent.ExecutorService;

import javax.inject.Named;

@dagger.Module
public class LiveSyncModule {
    @Provides
    @PerApp
    LiveSync provideLiveSync(RecorderApplication application, Values values) {
        return new LiveSync(application.getApplicationContext(), values);
    }

    @Provides
    @PerApp
    @Named
    ExecutorService getOneTimeSubSyncExecutor() {
        return OneTimeActiveSubSync.getSingleThreadExecutor();
    }
}
