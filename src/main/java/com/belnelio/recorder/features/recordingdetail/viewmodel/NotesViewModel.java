/*
 * A minimal ViewModel that supplies the application and the shared log TAG to the note listeners
 * in this package, and builds a Bypass instance when constructed.
 */
package com.belnelio.recorder.features.recordingdetail.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;

import in.uncod.android.bypass.Bypass;

public class NotesViewModel extends AndroidViewModel {
    static final String TAG = NotesViewModel.class.getSimpleName();
    private Bypass bypass = new Bypass(getApplication());

    public NotesViewModel(Application application) {
        super(application);
    }
}
