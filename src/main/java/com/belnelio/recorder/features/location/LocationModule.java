/*
 * Dagger module that supplies one LocationState per app scope, built with its no-argument
 * constructor.
 */
package com.belnelio.recorder.features.location;

import com.belnelio.recorder.dagger.PerApp;

import dagger.Provides;

@dagger.Module
public class LocationModule
{
    @Provides
    @PerApp
    LocationState provideLocationState()
    {
        return new LocationState();
    }
}
