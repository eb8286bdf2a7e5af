/*
 * Schedules a recording's notes against playback. Notes come from a Realm query by recording id.
 * When onPositionReached is called, the note is handed, with its position, to the secondary
 * playback state's postNote. Every instance starts its own handler thread, tags its work with
 * "Note_" and uses the invalid note as its placeholder.
 */
package com.belnelio.recorder.features.itemscheduler;

import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.scheduling.Schedulable;

import io.realm.Realm;
import io.realm.RealmResults;

import timber.log.Timber;

public class NotesItemScheduler extends SkyroBaseItemScheduler
{
    @Override
    protected int getDefaultDuration()
    {
        // The default of 5000 is smaller than the 30000 that highlights use.
        return 5000;
    }

    @Override
    protected void onPositionReached(int position, @Nullable @UnManaged Schedulable schedulable)
    {
        // Null stays null; a Schedulable of another type throws ClassCastException.
        Note state = (Note)schedulable;
        handlePositionInTimeReached(position, state);
    }

    @Override
    protected Schedulable getInvalidItem()
    {
        return createCoreSchedulerInterface();
    }

    public NotesItemScheduler(@NonNull PlaybackState state)
    {
        // Each construction creates and starts one more handler thread.
        super(createNotesHandlerThread(), state, "Note_");
    }

    @Override
    protected RealmResults<Note> queryResults(Realm realm, @NonNull String recordingId)
    {
        return RecordingDataManager.queryNotesOfRecording(realm, recordingId);
    }

    protected void handlePositionInTimeReached(int position, @Nullable @UnManaged Note note)
    {
        Timber.tag("NotesItemScheduler").d("handlePositionInTimeReached");
        startPlaying().postNote(position, note);
    }

    protected Note createCoreSchedulerInterface()
    {
        return Note.getInvalidNote();
    }

    public static HandlerThread createNotesHandlerThread()
    {
        Timber.tag("NotesItemScheduler").d("createImageHandlerThread");
        HandlerThread imageHandlerThread = new HandlerThread("NotesHandlerThread");
        // The thread is started before it is returned, so its looper is usable at once.
        imageHandlerThread.start();
        Timber.tag("NotesItemScheduler").i("Note Thread has been started");
        return imageHandlerThread;
    }

}
