/*
 * A Dagger module that provides the app's background executors, one provider per feature area,
 * each marked with the @PerApp scope. Most providers return a single-thread executor, which runs
 * its tasks one at a time in submission order. geMetadataExecutor and getGeneralRealmExecutor
 * return cached pools that add threads as load grows. getNoteImageSortingExecutor returns a pool
 * capped at two threads. The providers share no state, and each call builds a new executor.
 */
package com.belnelio.recorder.features.threadmanagement;

import com.belnelio.recorder.dagger.PerApp;

import dagger.Provides;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Named;

@dagger.Module
public class ThreadManagerModule
{
    @PerApp
    @Provides
    @Named
    ExecutorService getAppStartupExecutor()
    {
        // With a single thread, startup tasks never overlap, and each one sees the effects of the
        // tasks submitted before it.
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getBillingExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getOneTimeEncodingUpdateExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getNetworkReceiverExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getFirestoreExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getAnalyticsExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService geMetadataExecutor()
    {
        // A cached pool reuses idle threads and starts a new one whenever all are busy, so
        // metadata tasks can run concurrently with no fixed upper bound.
        return Executors.newCachedThreadPool();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getRepairsExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getMigrationExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getUploadExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getThemeExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getDownloadExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getGeneralRealmExecutor()
    {
        // This is also an unbounded cached pool, so work submitted here is not serialised the way
        // it is on the single-thread executors.
        return Executors.newCachedThreadPool();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getTagsExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getNoteImageSortingExecutor()
    {
        // At most two sorting tasks run at once, and further submissions wait in the pool's queue.
        return Executors.newFixedThreadPool(2);
    }

    @PerApp
    @Provides
    @Named
    ExecutorService getFileOpsExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }
}
