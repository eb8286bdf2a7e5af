/*
 * Factory that produces Values by calling ValuesModule.provideValues with the RecorderApplication
 * taken from its provider. Each get() calls the module again, so any single-instance behaviour
 * comes from whatever wraps this factory. A null returned by the module becomes a
 * NullPointerException carrying the message shown.
 */
package com.belnelio.recorder.values;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.values.Values;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ValuesModule_ProvideConstantsFactory implements Factory {
    private final ValuesModule module;

    private final Provider<RecorderApplication> applicationProvider;

    public ValuesModule_ProvideConstantsFactory(ValuesModule module, Provider<RecorderApplication> applicationProvider) {
        assert module != null;
        this.module = module;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        return provideValues();
    }

    public Values provideValues() {
        return Preconditions.checkNotNull(
            module.provideValues(applicationProvider.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static creation point. module and applicationProvider must be non-null, which is checked
     * only when Java assertions are enabled.
     */
    public static Factory<Values> create(ValuesModule module,
            Provider<RecorderApplication> applicationProvider) {
        return new ValuesModule_ProvideConstantsFactory(module, applicationProvider);
    }
}
