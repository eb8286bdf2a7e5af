/*
 * Adapts the module's survey-manager provider to Factory. Every get() builds a new
 * FRemoteConfigSurveyManager through provideSurveyManager, and Preconditions.checkNotNull throws
 * NullPointerException with the shown message if the provider returns null.
 */
package com.belnelio.recorder;

import com.belnelio.recorder.features.survey.SurveyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecorderModule_GetSurveyManagerFactory implements Factory<SurveyManager> {
  private final RecorderModule module;

  public RecorderModule_GetSurveyManagerFactory(RecorderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SurveyManager get() {
    return Preconditions.checkNotNull(
        module.provideSurveyManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SurveyManager> create(RecorderModule module) {
    return new RecorderModule_GetSurveyManagerFactory(module);
  }

}
