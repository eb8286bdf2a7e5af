/*
 * Lists the notes of one recording, identified by the RECORDING_ID intent extra, in a RecyclerView
 * fed by a live Realm query from AllNotesViewModel. The recording's thumbnail, if it has one, is
 * shown as a tinted background. The activity advances its own LifecycleRegistry by hand from each
 * lifecycle callback, so LiveData observed with this activity as owner follows the screen. Each
 * (position, note) pair the view model emits highlights that note, restores the unselected color
 * on the previous one and scrolls to it. A menu toggle stops or resumes following these pairs, and
 * an adapter observer keeps the empty-state text in step with the list. Note edits open a dialog,
 * and EventBus delete events go through the view model.
 */
package com.belnelio.recorder.features.recordingdetail.all_notes;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belnelio.recorder.R;
import com.belnelio.recorder.data.notes.NotesManager;
import com.belnelio.recorder.events.DeleteNoteEvent;
import com.belnelio.recorder.features.recordingdetail.ui.NoteDialog;
import com.belnelio.recorder.features.recordingdetail.viewmodel.AllNotesViewModel;
import com.belnelio.recorder.features.recordingdetail.viewmodel.RecordingDetailsViewModel;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recordinglist.old.SpaceDecoration;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class AllNotesActivity extends AppCompatActivity implements LifecycleRegistryOwner {
  private static final String TAG = "AllNotesActivity";

  @BindView(R.id.thumbnail_background)
  ImageView thumbnailBackground;

  @BindView(R.id.all_notes_list)
  RecyclerView allNotes;

  @BindView(R.id.emptyview)
  TextView emptyView;

  private AllNotesViewModel allNotesViewModel;

  private RecordingDetailsViewModel recordingDetailsViewModel;


  /**
   * Moved through ON_CREATE to ON_DESTROY by the matching activity callbacks. LiveData observed
   * with this owner delivers only while the registry is at least STARTED.
   */
  private final LifecycleRegistry
      lifecycleRegistry =
      new LifecycleRegistry(this);

  @Override
  public LifecycleRegistry getLifecycle() {
    return getLifecycleRegistry();
  }

  @NonNull
  private static Intent createIntent(Context context, String recordingId) {
    Intent intent = new Intent(context, AllNotesActivity.class);
    intent.putExtra("RECORDING_ID", recordingId);
    return intent;
  }

  /**
   * The recording id put in the intent here is what onCreate and getRecordingId read back.
   */
  public static void start(Context context, String recordingId) {
    context.startActivity(createIntent(context, recordingId));
  }

  @Override
  protected void onStart() {
    super.onStart();
    AnalyticsUtils.trackActivityStart(this, this);
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    // Registered here and unregistered in onStop, so deleteNote receives DeleteNoteEvent only
    // while the activity is started.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_all_notes);
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    ButterKnife.bind(this);
    allNotesViewModel =
        ViewModelProviders.of(this)
        .get(AllNotesViewModel.class);
    recordingDetailsViewModel =
        ViewModelProviders.of(this)
            .get(RecordingDetailsViewModel.class);
    // The query uses the intent's recording id. The same id is read again through getRecordingId
    // when the adapter, thumbnail and duration are looked up.
    allNotesViewModel.setQuery(getIntent().getStringExtra("RECORDING_ID"));
    allNotes.addItemDecoration(SpaceDecoration.create(16, 16, 16, 24));
    // SRC_ATOP draws the filter color only over the image's existing pixels, giving a tinted
    // background behind the list.
    thumbnailBackground.setColorFilter(ContextCompat.getColor(this, R.color.allNotesBackgroundImageFilter), PorterDuff.Mode.SRC_ATOP);
    // getSupportActionBar returns null when the theme has no action bar. The resulting
    // NullPointerException is reported instead of crashing the screen.
    try {
      Timber.tag(TAG).i("onCreate: Enabling BAckButton on ActionBar");
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    } catch (NullPointerException e) {
      ExceptionUtils.reportException(e);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    // A new adapter is built on every resume over the view model's note query. The adapter updates
    // itself from Realm, so later changes reach the list without manual notify calls.
    AllNotesAdapter adapter = new AllNotesAdapter(allNotesViewModel.queryNotes(getRecordingId()), noteEditListener);
    allNotes.setLayoutManager( new LinearLayoutManager(this) );
    allNotes.setAdapter(adapter);
    // Paired with the unregister in onPause. Because a new adapter is set on each resume, each
    // adapter is observed only between its own resume and pause.
    allNotes.getAdapter().registerAdapterDataObserver(adapterDataObserver);
    Recording recording = allNotesViewModel.getRecording(getRecordingId());
    // Both the recording and its thumbnail may be absent. In that case the background view's
    // visibility is left unchanged.
    if (recording != null && recording.getThumbnail() != null) {
      Timber.tag(TAG).i("onResume: Has Thumbnail So  showing as background");
      Glide.with(this)
            .load(recording.getThumbnail().getDisplayPath())
          .centerCrop()
          .into(thumbnailBackground);
      thumbnailBackground.setVisibility(View.VISIBLE);
    }
    // Called directly because the data observer only reports changes made after it was registered,
    // not the rows the adapter already holds.
    updateEmptyView();
    allNotesViewModel.getNoteLiveData().observe(this, noteChangeObserver);
    // The sort-ascending flag doubles as the follow-updates flag that toggleAutoScrolling and
    // onCreateOptionsMenu read. It is reset to on at every resume, matching the observer just
    // added.
    allNotesViewModel.setSortAscending(true);
    // Applies the latest pair at once, if there is one, so the highlighted note comes back after
    // the activity resumes.
    if(allNotesViewModel.getNoteLiveData().getValue()!=null) {
      handleNoteChange(allNotesViewModel.getNoteLiveData().getValue());
    }
  }

  private String getRecordingId() {
    return getIntent().getStringExtra("RECORDING_ID");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.all_notes_menu, menu);
    MenuItem autoMarkingItem = menu.findItem(R.id.action_auto_scrolling);
    // A closed lock means note updates are followed and an open lock means they are not. The icon
    // is tinted white either way.
    if(allNotesViewModel.isSortAscending()) {
      autoMarkingItem.setIcon(R.drawable.ic_lock_closed);
    }else {
      autoMarkingItem.setIcon(R.drawable.ic_lock_open);
    }
    autoMarkingItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case R.id.action_auto_scrolling:
        Timber.tag(TAG).i("onOptionsItemSelected: AutoScrolling Button Clicked");
        // toggleAutoScrolling returns the new state. The icon uses the same closed/open mapping as
        // onCreateOptionsMenu.
        boolean allowScrolling = toggleAutoScrolling();
        if(allowScrolling) {
          item.setIcon(R.drawable.ic_lock_closed);
        }else {
          item.setIcon(R.drawable.ic_lock_open);
        }
        item.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
         return true;
      case android.R.id.home:
        Timber.tag(TAG).i("onOptionsItemSelected: ActionBAr Back Button clicked");
        // Up navigation goes to the parent activity declared for this activity instead of just
        // finishing.
        NavUtils.navigateUpFromSameTask(this);
        return true;

    }
    return false;
  }

  /**
   * Flips whether emitted note pairs are followed. Removing the observer stops highlighting and
   * scrolling, and observing again restores them. Returns true when following is now on.
   */
  private boolean toggleAutoScrolling() {
    Timber.tag(TAG).i("handleAutoScrolling");
    if(allNotesViewModel.isSortAscending()) {
      allNotesViewModel.getNoteLiveData().removeObserver(noteChangeObserver);
      allNotesViewModel.setSortAscending(false);
      Timber.tag(TAG).i("handleAutoScrolling: Disable AutoScrolling");
      return false;
    }else {
      allNotesViewModel.getNoteLiveData().observe(this, noteChangeObserver);
      allNotesViewModel.setSortAscending(true);
      Timber.tag(TAG).i("handleAutoScrolling: Enable AutoScrolling");
      return true;
    }
  }

  /* Keeps the empty view in sync with the adapter's contents */
  private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      super.onItemRangeInserted(positionStart, itemCount);
      Log.d(TAG, "onItemRangeInserted");
      updateEmptyView();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      super.onItemRangeRemoved(positionStart, itemCount);
      Log.d(TAG, "onItemRangeRemoved");
      updateEmptyView();
    }

    @Override
    public void onChanged() {
      super.onChanged();
      Log.d(TAG, "onChanged: ");
      updateEmptyView();
    }
  };


  /**
   * Active only while the toggle is on and this activity's registry is at least STARTED.
   */
  private Observer<Pair<Integer, Note>>
      noteChangeObserver =
      (pair) -> {
        handleNoteChange(pair);
      };

  /**
   * Skips notes that are no longer valid Realm objects, for example deleted ones, and positions
   * past the end of the list. With 5 items, a pair whose first is 5 is ignored and one whose first
   * is 3 is handled. For a handled pair, the previous selection is recolored first when the view
   * model reports that the selection changed. The new position is then colored, scrolled to and
   * stored as the selection.
   */
  private void handleNoteChange(Pair<Integer, Note> pair) {
    Timber.tag(TAG).i("hanldeNoteChange: Event Received");
    if (pair.second.isValid()) {
      Timber.tag(TAG).i("hanldeNoteChange: Valid Event");
      if (allNotes.getAdapter().getItemCount() > pair.first) {
        if (allNotesViewModel.isSelectionChanged()) {
          Timber.tag(TAG).i("hanldeNoteChange: Setting unselected color to " + allNotesViewModel.getSelectedPosition());
          setNoteColors(allNotesViewModel.getSelectedPosition(), R.color.unselectedNotesColor);
        }
        Timber.tag(TAG).i("hanldeNoteChange: Seeting selected color to" + String.valueOf(pair.first));
        setNoteColors(pair.first, R.color.selectedNotesColor);
        allNotes.smoothScrollToPosition(pair.first);
        allNotesViewModel.setSelectedPosition(pair.first);
      } else {
        Timber.tag(TAG).i("hanldeNoteChange: Invalid Event");
      }
    }
  }

  /**
   * Colors the note item at the given position. Uses findViewByPosition first; if that gives
   * null, waits for the next global layout via ViewTreeObserver.OnGlobalLayoutListener, which
   * keeps listening until the view is available.
   * @param position adapter position of the note
   * @param color color resource to apply
   */
  private void setNoteColors(int position , @ColorRes int color) {
    // Returns null when the row is not laid out, for example when it is off screen or the adapter
    // was just set.
    View view = allNotes.getLayoutManager().findViewByPosition(position);
    Timber.tag(TAG).i("setSelectedUnselectedView: View is null" + (view == null));
    if(view != null) {
      TextView position_= ButterKnife.findById(view , R.id.position);
      TextView note = ButterKnife.findById(view , R.id.note);
      ImageView edit = ButterKnife.findById(view , R.id.edit);
      Timber.tag(TAG).i("hanldeNoteChange: Seeting current Note to selected color");
      position_.setTextColor(ContextCompat.getColor(this, color));
      note.setTextColor(ContextCompat.getColor(this, color));
      // SRC_ATOP keeps the icon's shape and alpha while replacing its color.
      edit.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_ATOP);
    }else {
      Timber.tag(TAG).i("setSelectedUnselectedView: Going to falback viewobserver option");
      allNotes.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // The row is looked up through the view holder for the adapter position captured from
          // the enclosing call. The listener stays attached, and runs on each layout pass, until
          // that holder exists.
          RecyclerView.ViewHolder holder = allNotes.findViewHolderForAdapterPosition(position);
          View view = holder == null ? null : holder.itemView;
          Timber.tag(TAG).i("setSelectedUnselectedView: View is null" + (view == null ));
          if(view!= null) {
            TextView position_ = ButterKnife.findById(view, R.id.position);
            TextView note = ButterKnife.findById(view, R.id.note);
            ImageView edit = ButterKnife.findById(view, R.id.edit);
            Timber.tag(TAG).i("hanldeNoteChange: Seeting current Note ot selected color");
            position_.setTextColor(ContextCompat.getColor(AllNotesActivity.this, color));
            note.setTextColor(ContextCompat.getColor(AllNotesActivity.this, color));
            edit.setColorFilter(ContextCompat.getColor(AllNotesActivity.this, color), PorterDuff.Mode.SRC_ATOP);
            allNotes.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
        }
      });
    }
  }

  private void updateEmptyView() {
    // Called for inserts, removals and full changes, and on resume, so the empty text shows
    // exactly when the adapter has zero items.
    if(allNotes.getAdapter().getItemCount() == 0) {
      emptyView.setVisibility(View.VISIBLE);
    }else {
      emptyView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
  }

  @Override
  protected void onPause() {
    super.onPause();
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    // The observer must still be registered on the current adapter here, which the registration in
    // onResume guarantees.
    allNotes.getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
  }

  @Override
  protected void onStop() {
    AnalyticsUtils.trackActivityStop(this, this);
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    EventBus.getDefault().unregister(this);
    super.onStop();
  }
  public LifecycleRegistry getLifecycleRegistry() {
    return lifecycleRegistry;
  }


  /**
   * Opens the note dialog in update mode with the note's id, its position in the recording, the
   * recording's duration and the note's current text. The fragment is tagged "update_existing".
   */
  AllNotesAdapter.OnNoteIteraction noteEditListener = new AllNotesAdapter.OnNoteIteraction() {
    @Override
    public void onNoteEdit(Note note) {
      Timber.tag(TAG).i("onNoteEdit: Note Editing Dialog Opened");
      NoteDialog.newUpdateInstance(allNotesViewModel.getQuery(),
          note.getId(),
          note.getPositionInRecording(),
          allNotesViewModel.getDuration(getRecordingId()),
          note.getContent())
          .show(getSupportFragmentManager(), "update_existing");
    }
  };

  /**
   * Runs on the main thread for each DeleteNoteEvent posted while this activity is registered. The
   * listener built below reports the outcome with a short toast.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void deleteNote(DeleteNoteEvent event) {
    allNotesViewModel.deleteNote(getApplicationContext() , event, createNoteRemovedListener());
  }

  /**
   * A new listener is made for each delete. Its toasts use the application context.
   */
  private NotesManager.OnNoteRemovedListener createNoteRemovedListener() {
    return new NotesManager.OnNoteRemovedListener() {
      @Override
      public void onRemoved() {
        Toast.makeText(getApplicationContext(), R.string.deleted_note, Toast.LENGTH_SHORT)
            .show();
      }

      @Override
      public void onRemoveFailed(Throwable e) {
        Toast.makeText(getApplicationContext(), R.string.delete_note_failed,
            Toast.LENGTH_SHORT).show();
      }
    };
  }
}
