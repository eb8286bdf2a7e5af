/*
 * Fills NoteSchedulableHandler's bypass field with a Lazy built from a Bypass provider, so the
 * handler's constructor can inject itself through the application component.
 */
package com.belnelio.recorder.features.schedulinghandler;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import in.uncod.android.bypass.Bypass;

import javax.inject.Provider;

public final class NoteSchedulableHandler_MembersInjector implements MembersInjector<NoteSchedulableHandler> {
  private final Provider<Bypass> bypassProvider;

  public NoteSchedulableHandler_MembersInjector(Provider<Bypass> bypassProvider) {  
    assert bypassProvider != null;
    this.bypassProvider = bypassProvider;
  }

  @Override
  public void injectMembers(NoteSchedulableHandler instance) {  
    // Rejects a null target before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // DoubleCheck.lazy asks the provider at most once and then returns the same instance; each
    // injection builds a new Lazy, so each handler has its own.
    instance.bypass = DoubleCheck.lazy(bypassProvider);
  }

  public static MembersInjector<NoteSchedulableHandler> create(Provider<Bypass> bypassProvider) {  
      return new NoteSchedulableHandler_MembersInjector(bypassProvider);
  }
}
