/*
 * Backs a recording list and detail screen. It opens a Realm when constructed and uses it for
 * queries of recordings, images and notes, then closes it in onCleared, so Realm results it
 * returns are usable only until then. It builds the seek bar's progress drawable, painting
 * highlight ranges and five-second note markers scaled to the bar. It also renders markdown with
 * Bypass, resolves share links from the stored URL or from ShareApi, and caches the most recently
 * requested recording. The search query and edit mode are plain fields that persist with the view
 * model across configuration changes.
 */
package com.belnelio.recorder.features.recordingdetail.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belnelio.lib_utils.helper.MeasurementUtils;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.notes.NotesManager;
import com.belnelio.recorder.events.AddNoteEvent;
import com.belnelio.recorder.features.share.CreateShare;
import com.belnelio.recorder.features.share.ShareApi;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;

import in.uncod.android.bypass.Bypass;

import io.reactivex.Single;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class RecordingListDetailViewmodel extends AndroidViewModel
{
    private static final String TAG = RecordingListDetailViewmodel.class.getSimpleName();
    private static WeakReference<Application> applicationRef;
    private String searchQuery;
    private boolean editMode;
    private Realm realm;
    /**
     * A single managed object from this view model's Realm, replaced by getRecordingById.
     */
    private Recording cachedRecording;

    private Bypass markdownRenderer;

    public RecordingListDetailViewmodel(Application application)
    {
        super(application);
        // Created once and reused by every renderMarkdown call.
        markdownRenderer = new Bypass(application);
        applicationRef = new WeakReference<>(application);
        // Realm instances are confined to their thread, so every query through getRealm must run
        // on the thread that created this view model.
        realm = Realm.getDefaultInstance();
    }


    private static LayerDrawable applyNotesDrawable(Drawable notesSegment, LayerDrawable seekBarLayerDrawable)
    {
        // mutate keeps the layer change from affecting other seek bars that share this drawable's
        // state. If no layer has the highlight_notes id, the drawable stays unchanged.
        LayerDrawable dst = (LayerDrawable)seekBarLayerDrawable.mutate();
        dst.setDrawableByLayerId(R.id.highlight_notes, notesSegment);
        return dst;
    }

    private static int toPixels(int dp)
    {
        return MeasurementUtils.dpToPx(dp);
    }

    /**
     * The returned drawable keeps the live lists and reads them again on every draw, so highlight
     * and note changes appear on the next redraw.
     */
    private Drawable createProgressDrawable(final Recording recording, final RealmList<Highlight> highlights, final RealmList<Note> notes, final Rect seekBarPadding)
    {
        return new Drawable()
        {
            Paint notesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                notesPaint.setColor(getNotesColor());
                highlightPaint.setColor(getHighlightColor());
            }

            @Override
            public void draw(@NonNull Canvas canvas)
            {
                try
                {
                    if (highlights != null)
                    {
                        for (Highlight highlight : highlights)
                        {
                            // Start is clamped to 0 and end to the recording length. With start
                            // -200 and duration 1000 the segment is 0 to 800. With start 59500 and
                            // duration 1000 in a 60000 recording it is 59500 to 60000.
                            long highlightStart = highlight.getStartTimeInRecording() <= 0 ? 0 : highlight.getStartTimeInRecording();
                            long actualEndTime = (highlight.getStartTimeInRecording() + highlight.getDuration()) >= recording.getDuration() ?
                                    recording.getDuration() :
                                    highlight.getStartTimeInRecording() + highlight.getDuration();
                            drawSegment(highlightStart, actualEndTime, recording.getDuration(), canvas, highlightPaint);
                        }
                    }


                    if (notes != null)
                    {
                        for (Note note : notes)
                        {
                            long start = note.getPositionInRecording() <= 0 ? 0 : note.getPositionInRecording();
                            // Notes have no length, so each note gets a fixed 5000 ms marker that
                            // is cut at the end. A note at 58000 in a 60000 recording spans 58000
                            // to 60000.
                            int duration = 5000;
                            long end = Math.min(recording.getDuration(), note.getPositionInRecording() + duration);

                            drawSegment(start, end, recording.getDuration(), canvas, notesPaint);
                        }
                    }
                }
                catch (Exception e)
                {
                    // drawing errors are ignored
                }
            }

            @Override
            public void setAlpha(@IntRange(from = 0, to = 255) int alpha)
            {
                // Alpha applies to both paints, so highlights and notes fade together.
                highlightPaint.setAlpha(alpha);
                notesPaint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter)
            {

            }

            @Override
            public int getOpacity()
            {
                return PixelFormat.OPAQUE;
            }

            private void drawSegment(long start, long end, int maxProgress, Canvas canvas, Paint paint)
            {
                try
                {
                    // x = usable width × time / length, in integer arithmetic. With a 1000 px
                    // canvas and 16 px padding on each side the width is 968, and 15000 ms of
                    // 60000 maps to 242. A zero length throws ArithmeticException, which is
                    // reported below.
                    float first = (canvas.getWidth() - (seekBarPadding.left + seekBarPadding.right)) * start / maxProgress;
                    float secondEnd = (canvas.getWidth() - (seekBarPadding.left + seekBarPadding.right)) * end / maxProgress;
                    // The rectangle is inset 6 dp from the top and 6 dp plus the vertical padding
                    // from the bottom.
                    canvas.drawRect(first, toPixels(6), secondEnd, canvas.getHeight() - toPixels(6) -
                            seekBarPadding.bottom - seekBarPadding.top, paint);
                }
                catch (Exception e)
                {
                    ExceptionUtils.reportException(e);
                }

            }
        };
    }

    public int getHighlightColor()
    {
        return ContextCompat.getColor(getApplication(), R.color.progressHighlightColor);
    }

    public LayerDrawable buildProgressDrawable(final Recording recording, final RealmList<Highlight> highlights, final RealmList<Note> notes,
                                               LayerDrawable seekBarLayerDrawable, Rect seekBarPadding)
    {
        // Returns the seek bar's mutated layer drawable with the notes layer replaced; the caller
        // still has to apply it.
        return applyNotesDrawable(createProgressDrawable(recording, highlights, notes, seekBarPadding), seekBarLayerDrawable);
    }

    public int getNotesColor()
    {
        return ContextCompat.getColor(getApplication(), R.color.progressNotesColor);
    }

    public CharSequence renderMarkdown(String markdown)
    {
        return markdownRenderer.markdownToSpannable(markdown);
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();

        // Closing only an open instance keeps onCleared from failing on a Realm that is already
        // closed.
        if (getRealm() != null && getRealm().isClosed() == false)
        {
            getRealm().close();
        }
    }

    public RealmResults<Recording> queryRecordings(String searchQuery)
    {
        // TextUtils.isEmpty is true for both null and "", so either one lists all recordings.
        return TextUtils.isEmpty(searchQuery) ? RecordingDataManager.queryAllRecordings(getRealm()) :
                RecordingDataManager.searchRecordings(getRealm(), searchQuery);
    }


    public RealmResults<Recording> getAllRecordings()
    {
        return queryRecordings("");
    }

    public String getSearchQuery()
    {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery)
    {
        this.searchQuery = searchQuery;
    }

    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }

    public boolean isEditMode()
    {
        return editMode;
    }

    public Realm getRealm()
    {
        return this.realm;
    }

    public RealmResults<Image> queryImages(String recordingId)
    {
        return RecordingDataManager.queryImagesOfRecording(getRealm(), recordingId);
    }

    public RealmList<Highlight> getHighlightsForRecording(String recordingId)
    {
        // Loads by id without passing this view model's Realm, unlike getRecordingById.
        Recording recording = RecordingDataManager.loadRecordingById(recordingId);
        RealmList<Highlight> highlights = recording.getHighlights();
        // A null list becomes an empty unmanaged RealmList, so callers can iterate without a null
        // check.
        return highlights != null ? highlights : new RealmList<>();
    }

    public RealmList<Note> getNotesForRecording(String recordingId)
    {
        Recording recording = RecordingDataManager.loadRecordingById(recordingId);
        RealmList<Note> notes = recording.getNotes();

        // Same fallback as getHighlightsForRecording: never null.
        return notes != null ? notes : new RealmList<>();
    }

    public Single<CreateShare> fetchShareLink(String recordingId)
    {
        // Runs outside the try, so an exception from the lookup itself reaches the caller.
        Recording recording = RecordingDataManager.loadRecordingById(recordingId);
        try
        {
            // A null recording also ends up in the catch below through the call on it, and so goes
            // to ShareApi.
            if (recording.getAudioShareUrl() == null || recording.getAudioShareUrl().isEmpty())
            {
                Timber.tag(TAG).i("Fetch share Link:From Api: " + recording.getAudioShareUrl());
                return ShareApi.share(getApplication(), recordingId);
            }
            else
            {
                Timber.tag(TAG).i("Fetch share Link:From Realm: " + recording.getAudioShareUrl());
                return Single.just(CreateShare.success(recording.getAudioShareUrl()));
            }
        }
        catch (Exception e)
        {
            // Fallback
            Timber.tag(TAG).i("Fetch share Link:From Api because of exception: " + (recording != null ? recording.getAudioShareUrl() : null));
            return ShareApi.share(getApplication(), recordingId);
        }
    }

    public void addNote(AddNoteEvent addNoteEvent, NotesManager.OnNoteAddedListener onNoteAddedListener)
    {
        // Pulls the recording id, position and text out of the event and passes them with the
        // app's Values to NotesManager.
        NotesManager.addNote(RecorderApplication.getValues(getApplication()), getApplication(), addNoteEvent.getRecordingId(), addNoteEvent.getPosition(), addNoteEvent.getText(), onNoteAddedListener);
    }

    @Managed
    @Nullable
    public Recording getRecordingById(String recordingId)
    {
        try
        {
            // Only one recording is cached. It is looked up again when nothing is cached or the
            // RealmObject.isValid check fails.
            if (cachedRecording == null || !RealmObject.isValid(cachedRecording))
            {
                // A null result is stored as is, so the next call looks up again.
                cachedRecording = RecordingDataManager.findRecordingById(getRealm(), recordingId);
            }
            else if (!cachedRecording.getId().equals(recordingId))
            {
                // A different id replaces the cached object after RealmObject.removeAllChangeListeners is applied to the
                // old one.
                RealmObject.removeAllChangeListeners(cachedRecording);
                cachedRecording = RecordingDataManager.findRecordingById(getRealm(), recordingId);
            }
            // else re-use cachedRecording

            return cachedRecording;
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException from the lookup or the validity checks is reported and
            // returned as null, which is why the method is @Nullable.
            ExceptionUtils.reportException(e);
            return null;
        }
    }

}
