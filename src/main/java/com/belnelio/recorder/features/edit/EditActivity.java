/*
 * Lists the highlights, notes and images of one recording for editing, with a timeline decoration
 * beside the list. The recording id arrives as the "recording_id" intent extra. Every change,
 * whether the screen starting, a note or highlight event, or an image or note removal, goes
 * through loadEditItems. That method asks the view model for items paired with a diff. The item
 * list first sets the empty view and timeline visibility, then the diff is applied to the adapter.
 * EventBus registration and the running load exist only between onStart and onStop.
 */
package com.belnelio.recorder.features.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnelio.lib_utils.helper.MeasurementUtils;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.images.ImageManager;
import com.belnelio.recorder.data.notes.NotesManager;
import com.belnelio.recorder.events.DeleteHighlightEvent;
import com.belnelio.recorder.events.DeleteNoteEvent;
import com.belnelio.recorder.events.UpdateHighlightEvent;
import com.belnelio.recorder.events.UpdateNoteEvent;
import com.belnelio.recorder.features.edit.dialog.EditHighlightDialog;
import com.belnelio.recorder.features.edit.listitem.EditListItem;
import com.belnelio.recorder.features.recordingdetail.MediaView;
import com.belnelio.recorder.features.recordingdetail.ui.NoteDialog;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.rx.RxHelper;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.image.Image;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class EditActivity extends AppCompatActivity {

    private static final String TAG = "EditActivity";

    @BindView(R.id.editlist)
    RecyclerView editList;

    @BindView(R.id.emptyview)
    TextView emptyView;

    /**
     * Obtained through ViewModelProviders, so the same instance survives configuration changes of
     * this activity.
     */
    EditViewModel viewModel;

    private String recordingId;

    CompositeDisposable disposables;
    /**
     * Holds only the most recent load. It is disposed before each new load and in onStop.
     */
    Disposable loadDisposable;
    private EditRecordingAdapter adapter;
    /**
     * Kept in a field so updateEmptyState can show or hide the timeline. It is created in
     * setupDecorations before any load can call it.
     */
    private TimelineDecoration timelineDecoration;

    /**
     * The id travels as the "recording_id" extra, which readRecordingId reads back in onCreate.
     */
    public static void start(Context context, String recordingId) {

        Intent intent = new Intent(context, EditActivity.class);

        intent.putExtra("recording_id", recordingId);

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);

        setup();
    }

    /**
     * The id and the list, adapter and decorations are set up here in onCreate. onStart, which
     * runs after onCreate, then triggers the first load, whose callbacks use the adapter and
     * timelineDecoration.
     */
    private void setup() {

        readRecordingId();
        setupRecyclerView();
        initViewModel();
        setupActionBar();

        disposables = new CompositeDisposable();

        loadBackground();
    }

    /**
     * Scales the background to the full screen size from the system display metrics. The target
     * checks the weak reference before applying the image.
     */
    public void loadBackground() {
        final WeakReference<EditActivity> activityRef = new WeakReference<>(this);

        Glide.with(this)
                .load(R.drawable.background)
                .crossFade()
                .override(Resources.getSystem().getDisplayMetrics().widthPixels,
                        Resources.getSystem().getDisplayMetrics().heightPixels)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                        if (activityRef.get() != null) {

                            // Uses the drawable's current frame as the list background. SRC_ATOP
                            // tints only the background's own pixels with the scrim colour.
                            editList.setBackground(resource.getCurrent());
                            editList.getBackground().setColorFilter(ContextCompat.getColor(activityRef.get(), R.color.viewpagerBackgroundScrim),
                                    PorterDuff.Mode.SRC_ATOP);

                        }
                    }
                });
    }

    /**
     * If getSupportActionBar returns null, the NullPointerException is reported and the screen
     * carries on without an up button.
     */
    private void setupActionBar() {

        try {

            Timber.tag(TAG).i("onCreate: Enabling BAckButton on ActionBar");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        } catch (NullPointerException ex) {
            ExceptionUtils.reportException(ex);
        }
    }

    /**
     * The adapter's current items are passed as the old side of the pair with a null diff, so the
     * view model can diff against what is on screen. Disposing the previous load first means an
     * older, slower result cannot overwrite a newer one. For each emission, doOnNext updates the
     * empty state before subscribe applies the diff. Errors are only printed.
     */
    private void loadEditItems(List<EditListItem> editListItems, String recordingId) {
        RxHelper.disposeIfActive(loadDisposable);

        loadDisposable = viewModel
                .loadEditItems(recordingId, new Pair<List<EditListItem>, DiffUtil.DiffResult>(editListItems, null))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<Pair<List<EditListItem>, DiffUtil.DiffResult>>) pair -> applyListItems(pair))
                .subscribe((Consumer<Pair<List<EditListItem>, DiffUtil.DiffResult>>) pair -> applyDiff(pair),
                        (Consumer<Throwable>) throwable -> throwable.printStackTrace());
    }

    private void applyListItems(Pair<List<EditListItem>, DiffUtil.DiffResult> pair) throws Exception {
        updateEmptyState(pair.first);
    }

    private void applyDiff(Pair<List<EditListItem>, DiffUtil.DiffResult> pair) throws Exception {
        adapter.updateItems(pair);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(EditViewModel.class);
    }

    private void readRecordingId() {
        recordingId = getIntent().getStringExtra("recording_id");
    }

    private void setupRecyclerView() {
        editList.setLayoutManager(new LinearLayoutManager(this));

        setupDecorations();

        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new EditRecordingAdapter(createEditListener());
        editList.setAdapter(adapter);
    }

    /**
     * A null list counts as non-empty, so the timeline is shown and the empty view hidden.
     * invalidateItemDecorations forces a redraw so the timeline change appears at once.
     */
    private void updateEmptyState(List<EditListItem> items) {

        if (items != null && items.size() == 0) {
            timelineDecoration.hide();
            editList.invalidateItemDecorations();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            timelineDecoration.show();
            editList.invalidateItemDecorations();
            emptyView.setVisibility(View.GONE);
        }
    }

    @NonNull
    private EditRecordingAdapter.OnEditRequestListener createEditListener() {
        return new EditRecordingAdapter.OnEditRequestListener() {
            @Override
            public void onHighlightEditRequested(Highlight highlight) {
                editHighlight(highlight);
            }

            @Override
            public void onNoteEditRequested(Note note) {
                editNote(note);
            }

            // For images, the edit request means removal. The list reloads through the removal
            // listener.
            @Override
            public void onImageEditRequested(Image image) {
                // Remove image
                ImageManager.removeImageFromRecording(
                        RecorderApplication.getValues(getApplicationContext()),
                        getApplicationContext(),
                        getRecordingId(),
                        image.getId(),
                        createImageRemovedListener());

            }

            @Override
            public void onImageClicked(View view, Image image) {
                // Opens the media view with a shared-element transition from the tapped view, at
                // the image's position in the recording.
                MediaView.launchWithTransition(EditActivity.this, view, image.getDisplayPath(),
                        image.getPositionInRecording());
            }
        };
    }

    /**
     * On success the list reloads only while the weak reference still holds the activity. On error
     * the failure is only logged and the list stays as it was.
     */
    private ImageManager.OnImageRemovedListener createImageRemovedListener() {
        final WeakReference<EditActivity> activityRef = new WeakReference<>(this);
        return new ImageManager.OnImageRemovedListener() {

            @Override
            public void onImageRemoved() {

                if (activityRef.get() != null) {
                    loadEditItems(adapter.getItems(), getRecordingId());
                    Timber.tag(TAG).i("Updated UI");
                }

                Timber.tag(TAG).i("Removed image");
            }

            @Override
            public void onImageRemoveError(Throwable throwable) {

                Timber.tag(TAG).i("FAiled to removed");
            }
        };
    }

    /**
     * Opens the update dialog with the note's position, the recording duration and the current
     * text. The list reloads when an UpdateNoteEvent arrives while the screen is started.
     */
    private void editNote(Note note) {

        NoteDialog.newUpdateInstance(getRecordingId(), note.getId(),
                note.getPositionInRecording(), viewModel.getRecordingDuration(getRecordingId()),
                note.getContent()
        ).show(getSupportFragmentManager(), "update_existing");
    }

    /**
     * The end passed to the dialog is start plus duration. For example, a start of 10000 with a
     * duration of 5000 gives 15000.
     */
    private void editHighlight(Highlight highlight) {
        EditHighlightDialog.newInstance(highlight.getId(),
                getRecordingId(),
                viewModel.getRecordingDuration(getRecordingId()),
                highlight.getStartTimeInRecording(),
                highlight.getStartTimeInRecording() + highlight.getSchedulableDuration()).show(
                getSupportFragmentManager(),
                EditHighlightDialog.TAG
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation returns to the parent activity in the same task instead of just finishing
        // this one.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupDecorations() {
        timelineDecoration = new TimelineDecoration(this);
        editList.addItemDecoration(createItemDecoration());
        editList.addItemDecoration(timelineDecoration);
    }

    @NonNull
    private RecyclerView.ItemDecoration createItemDecoration() {
        // Adds 8dp below every item except the last, and 8dp above the first. With three items,
        // item 0 gets top and bottom spacing, item 1 only bottom, and item 2 none. A single item
        // gets only top spacing.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (isNotLastItem(view, parent)) {
                    outRect.bottom = MeasurementUtils.dpToPx(8);
                }

                if (isFirstItem(view, parent)) {
                    outRect.top = MeasurementUtils.dpToPx(8);
                }
            }
        };
    }

    /**
     * getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, so such a view is
     * neither first nor last and gets bottom spacing.
     */
    private boolean isFirstItem(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) == 0;
    }

    private boolean isNotLastItem(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1;
    }

    public String getRecordingId() {
        return recordingId;
    }

    /**
     * The list reloads each time the screen becomes visible, which picks up changes made while it
     * was stopped. Events are received only from here until onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsUtils.trackActivityStart(this, this);

        loadEditItems(adapter.getItems(), getRecordingId());

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNote(UpdateNoteEvent updateNoteEvent) {
        final WeakReference<EditActivity> activityRef = new WeakReference<>(this);

        loadEditItems(adapter.getItems(), getRecordingId());
    }

    /**
     * The load is disposed and the activity unregistered before the superclass stop, so no result
     * or event reaches the list after the screen stops.
     */
    @Override
    protected void onStop() {

        AnalyticsUtils.trackActivityStop(this, this);

        RxHelper.disposeIfActive(loadDisposable);

        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighlightEdit(UpdateHighlightEvent editHighlightEvent) {
        loadEditItems(adapter.getItems(), getRecordingId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHighlightRemove(DeleteHighlightEvent event) {
        loadEditItems(adapter.getItems(), getRecordingId());
    }

    /**
     * Deletion goes through the view model. The listener then shows a toast and reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteNote(DeleteNoteEvent deleteNoteEvent) {

        final WeakReference<EditActivity> activityRef = new WeakReference<>(this);

        viewModel.deleteNote(getApplicationContext(),
                deleteNoteEvent,
                createNoteRemovedListener(activityRef));
    }

    /**
     * Toasts use the application context, so they can show even after the activity is gone. The
     * reload happens only while the reference still holds the activity.
     */
    private NotesManager.OnNoteRemovedListener createNoteRemovedListener(final WeakReference<EditActivity> activityRef) {
        return new NotesManager.OnNoteRemovedListener() {
            @Override
            public void onRemoved() {
                Toast.makeText(getApplicationContext(), R.string.deleted_note, Toast.LENGTH_SHORT)
                        .show();

                if (activityRef.get() != null) {
                    loadEditItems(adapter.getItems(), getRecordingId());
                }
            }

            @Override
            public void onRemoveFailed(Throwable throwable) {
                Toast.makeText(getApplicationContext(), R.string.delete_note_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        };
    }
}
