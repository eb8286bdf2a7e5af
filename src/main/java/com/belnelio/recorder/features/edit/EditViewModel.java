/*
 * Loads a recording's highlights, notes and images from RecordingDataManager on the IO scheduler
 * and wraps each as a list item. It then sorts them by position and diffs them against the list
 * currently shown. The resulting pair of new list and DiffResult is the shape
 * EditRecordingAdapter.updateItems consumes. It also reads the recording's duration for the edit
 * dialogs and deletes notes while logging an analytics event.
 */
package com.belnelio.recorder.features.edit;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.util.DiffUtil;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.NoteDeletedEvent;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.notes.NotesManager;
import com.belnelio.recorder.events.DeleteNoteEvent;
import com.belnelio.recorder.features.edit.listitem.EditListItem;
import com.belnelio.recorder.features.edit.listitem.HighlightListItem;
import com.belnelio.recorder.features.edit.listitem.ImageListItem;
import com.belnelio.recorder.features.edit.listitem.NoteListItem;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.Highlight;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class EditViewModel extends AndroidViewModel {
    private static final String TAG = "EditViewModel";
    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    public EditViewModel(Application application) {

        super(application);
    }

    /**
     * toList waits for all three sources, so each subscription yields exactly one sorted list.
     * scan seeded with currentItems emits the seed first, then a pair diffing the seed's list
     * against the new one, and skip(1) drops the seed. Example: with 3 items shown and 4 loaded,
     * scan emits the seed and then the 4-item list with a 3-to-4 diff, and only the latter reaches
     * the subscriber. currentItems.first must be non-null, because the diff callback calls size on
     * it.
     */
    Observable<Pair<List<EditListItem>, DiffUtil.DiffResult>> loadEditItems(String recordingId, Pair<List<EditListItem>, DiffUtil.DiffResult> currentItems) {
        return Observable.merge(loadHighlights(recordingId),
                                       loadNotes(recordingId),
                                       loadImages(recordingId))
                         .subscribeOn(Schedulers.io())
                         .sorted(EditViewModel::compareItems)
                         .toList()
                         .toObservable()
                         .scan(currentItems, this::createDiffResult)
                         .skip(1L);
    }

    private Observable<EditListItem> loadHighlights(@NonNull String recordingId) {
        // defer postpones the database read until subscription, so it runs on the io thread chosen
        // by subscribeOn rather than on the caller's thread.
        return Observable.defer(() -> Observable.fromIterable(RecordingDataManager.loadHighlightsOfRecording(recordingId)))
                         .doOnNext((Consumer<Highlight>) highlight -> {
                             logHighlight(highlight);
                         })
                         .map(HighlightListItem::new);
    }

    private static void logHighlight(Highlight highlight) throws Exception {
        Timber.tag(TAG).i("getHighlights: " + highlight.getId());
    }

    private Observable<EditListItem> loadNotes(@NonNull String recordingId) {
        return Observable.defer(() -> Observable.fromIterable(RecordingDataManager.loadNotesOfRecording(recordingId)))
                         .map(NoteListItem::new);
    }

    private Observable<EditListItem> loadImages(@NonNull String recordingId) {
        return Observable.defer(() -> Observable.fromIterable(RecordingDataManager.loadImagesOfRecording(recordingId)))
                         .map(ImageListItem::new);
    }

    /**
     * Ascending by getPosition; Integer.compare avoids the overflow that subtracting two ints
     * could cause.
     */
    private static int compareItems(EditListItem o1, EditListItem o2) {
        return Integer.compare(o1.getPosition(), o2.getPosition());
    }

    @NonNull
    private Pair<List<EditListItem>, DiffUtil.DiffResult> createDiffResult(Pair<List<EditListItem>, DiffUtil.DiffResult> oldListPair, List<EditListItem> newList) {
        return Pair.create(newList, DiffUtil.calculateDiff(new EditableDiffCallback(oldListPair.first, newList)));
    }

    /**
     * Return the recording's duration, or 0 if it cannot be read.
     */
    int getRecordingDuration(String recordingId) {
        try {
            return RecordingDataManager.loadRecordingById(recordingId).getDuration();
        }
        catch (Exception exception) {
            ExceptionUtils.reportException(exception);
            return 0;
        }
    }

    void deleteNote(Context context, DeleteNoteEvent event,
                    NotesManager.OnNoteRemovedListener listener) {
        // The analytics event is logged as soon as removeNote returns, without waiting for the
        // listener's outcome.
        NotesManager.removeNote(RecorderApplication.getValues(context), context.getApplicationContext(), event.getRecordingId(), event.getNoteId(), listener);
        NoteDeletedEvent.log(getApplication(), event.getRecordingId(), event.getNoteId());
    }

}
