/*
 * Shows a note's Markdown content, rendered to a spannable by Bypass, in a TextView for five
 * seconds of playback after the note's position. The constructor injects the lazy Bypass through
 * the application component. The base class's handle checks canSchedule, then schedule renders the
 * text and posts the tick, and onTick reposts itself every delayMillis until 5000 ms have passed
 * since the note's position, then stops and hides the view.
 */
package com.belnelio.recorder.features.schedulinghandler;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnelio.lib_utils.base.ProgressFetcher;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.schema.recording.Note;

import dagger.Lazy;

import in.uncod.android.bypass.Bypass;

import javax.inject.Inject;

import timber.log.Timber;

public class NoteSchedulableHandler extends StoppableSchedulableHandler<Note> {

    public static final String NOTE_SCHEDULABLE_TAG = "NoteSchedulableHandler";
    @NonNull
    private TextView textView;
    @Inject
    Lazy<Bypass> bypass;

    public NoteSchedulableHandler(@NonNull TextView textView, @NonNull ProgressFetcher progressFetcher) {
        super(progressFetcher);
        Timber.tag(NOTE_SCHEDULABLE_TAG).d("NoteSchedulableHandler");
        this.textView = textView;
        // Injection comes last in the constructor, after textView is set, and fills bypass before
        // any schedule call can use it.
        RecorderApplication.getComponent(textView.getContext().getApplicationContext()).injectNoteSchedulableHandler(this);
    }

    @Override
    public boolean canSchedule(Pair<Integer, Note> noteItem) {
        return noteItem.second != null && noteItem.second.isValid();
    }

    @Override
    public void schedule(Pair<Integer, Note> noteItem) {
        Timber.tag(NOTE_SCHEDULABLE_TAG).i("scheduled");
        // With no text, any previous note is stopped and no tick loop starts.
        if (!TextUtils.isEmpty(noteItem.second.getContent())) {
            CharSequence note = bypass.get().markdownToSpannable(noteItem.second.getContent());
            textView.setText(note);
            textView.setVisibility(View.VISIBLE);
            textView.post(pendingTick);
        } else {
            stop();
        }
    }

    @Override
    void onTick(Pair<Integer, Note> noteItem) {
        int timeElapsed = progressFetcher.progress() - noteItem.second.getPositionInTime();
        // Example: a note at 30000 with playback at 33000 gives 3000, so the tick reposts; at
        // 35000 it gives 5000 and stops. Seeking back before the note gives a negative value,
        // which also reposts.
        if (timeElapsed < 5000) {
            Timber.tag(NOTE_SCHEDULABLE_TAG).i("Time elapsed %d duration %d..Scheduling next", timeElapsed, 5000);
            textView.postDelayed(pendingTick, delayMillis);
        } else {
            Timber.tag(NOTE_SCHEDULABLE_TAG).i("Time elapsed is not within the duration...Stopping it");
            stop();
        }
    }

    @Override
    View getView() {
        return textView;
    }

}
