/*
 * Schedules a recording's highlights against playback. Highlights are queried from Realm by
 * recording id. When onPositionReached is called, the highlight is handed, with its position, to
 * the secondary playback state's postHighlight. Each instance runs on its own started handler
 * thread, uses the tag prefix "Highlight_", and returns the invalid highlight as its placeholder
 * item.
 */
package com.belnelio.recorder.features.itemscheduler;

import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.scheduling.Schedulable;

import io.realm.Realm;
import io.realm.RealmResults;

import timber.log.Timber;

public class HighlightsItemScheduler extends SkyroBaseItemScheduler
{
    @Override
    protected int getDefaultDuration()
    {
        return 30000;
    }

    @Override
    protected void onPositionReached(int position, @Nullable @UnManaged Schedulable schedulable)
    {
        // A null item stays null through this cast; a Schedulable of any other type throws
        // ClassCastException here.
        Highlight state = (Highlight)schedulable;
        handlePositionInTimeReached(position, state);
    }

    @Override
    protected Schedulable getInvalidItem()
    {
        return createCoreSchedulerInterface();
    }

    public HighlightsItemScheduler(@NonNull PlaybackState state)
    {
        // A new thread is created and started for every scheduler instance before the base
        // constructor receives it.
        super(createHighlightsHandlerThread(), state, "Highlight_");
    }

    @Override
    protected RealmResults<Highlight> queryResults(Realm realm, @NonNull String recordingId)
    {
        return RecordingDataManager.queryHighlightsOfRecording(realm, recordingId);
    }

    protected void handlePositionInTimeReached(int position, @Nullable @UnManaged Highlight highlight)
    {
        Timber.tag("HighlightsItemScheduler").d("handlePositionInTimeReached");
        startPlaying().postHighlight(position, highlight);
    }

    protected Highlight createCoreSchedulerInterface()
    {
        return Highlight.getInvalidHighlight();
    }

    public static HandlerThread createHighlightsHandlerThread()
    {
        Timber.tag("HighlightsItemScheduler").d("createImageHandlerThread");
        HandlerThread imageHandlerThread = new HandlerThread("HighlightsHandlerThread");
        // The thread is started before it is returned, so its looper exists when the base
        // scheduler uses it.
        imageHandlerThread.start();
        Timber.tag("HighlightsItemScheduler").i("Highlights Thread has been started");
        return imageHandlerThread;
    }
}
