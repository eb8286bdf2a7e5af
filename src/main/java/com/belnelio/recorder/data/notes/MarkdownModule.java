/*
 * Gives Dagger a Bypass built from the RecorderApplication, under the PerApp scope.
 */
package com.belnelio.recorder.data.notes;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.dagger.PerApp;

import dagger.Module;
import dagger.Provides;

import in.uncod.android.bypass.Bypass;

/**
 * A Dagger module that provides the markdown renderer.
 */
@Module
public class MarkdownModule {

  /**
   * Scoped, so a component of that scope reuses the first instance it builds.
   */
  @PerApp
  @Provides
  Bypass provideBypass(RecorderApplication application) {
    return new Bypass(application);
  }
}
