/*
 * Wraps the module's crash-reporter provider as a Factory. Each get() calls provideCrashReporter
 * again, so this class caches nothing. A null result becomes a NullPointerException with the
 * message shown, and the constructor's assert checks its argument only when Java assertions are
 * enabled.
 */
package com.belnelio.recorder;

import com.belnelio.utils.debuglogger.timberwrapper.crashreporting.CrashReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecorderModule_GetCrashReporterFactory implements Factory<CrashReporter> {
  private final RecorderModule module;

  public RecorderModule_GetCrashReporterFactory(RecorderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CrashReporter get() {
    return Preconditions.checkNotNull(
        module.provideCrashReporter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CrashReporter> create(RecorderModule module) {
    return new RecorderModule_GetCrashReporterFactory(module);
  }

}
