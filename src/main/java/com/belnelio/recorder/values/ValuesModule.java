/*
 * Dagger module that supplies a Values built from the application context with the name
 * "recorder", scoped with @PerApp.
 */
package com.belnelio.recorder.values;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.dagger.PerApp;
import com.belnelio.values.Values;

import dagger.Provides;

@dagger.Module
public class ValuesModule {

  @Provides
  @PerApp
  Values provideValues(RecorderApplication application) {
     return new Values(application.getApplicationContext(), "recorder");
  }

}
