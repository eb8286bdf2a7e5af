/*
 * Shows the recordings list under a sliding-up detail panel for the recording held by the
 * activity-scoped PlaybackViewModel, and drives the player controls, notes, highlights, images,
 * search, filtering and sharing from that panel. ButterKnife binds the views in onViewCreated,
 * where setupViews builds the binders and handlers that onStart then wires to LiveData, so view
 * creation must come first. Playback states arrive in handlePlayState, which updates both player
 * views and binds the active recording into the panel. Panel state changes are posted on EventBus
 * to toggle the host toolbar and ViewPager scrolling. EventBus registration and the Rx
 * subscriptions made in bindRecording live from onStart to onStop.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.animation.LayoutTransition;
import android.app.ProgressDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.belnelio.lib_utils.base.State;
import com.belnelio.lib_utils.binder.RecordingInfoBinder;
import com.belnelio.lib_utils.widget.HighlighterView;
import com.belnelio.lib_utils.widget.PlayerControllerView;
import com.belnelio.lib_utils.widget.RecordingInfoView;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.AddImageClickedEvent;
import com.belnelio.recorder.analytics.event6.FilterClickedEvent;
import com.belnelio.recorder.analytics.event6.ImageFullscreenEvent;
import com.belnelio.recorder.analytics.event6.ListItemClickEvent;
import com.belnelio.recorder.analytics.event6.ListOptionClickedEvent;
import com.belnelio.recorder.analytics.event6.OpenedAllNotesEvent;
import com.belnelio.recorder.analytics.event6.OpenedEditEvent;
import com.belnelio.recorder.analytics.event6.OpenedFullscreenEvent;
import com.belnelio.recorder.analytics.event6.OpenedRecordingDetailEvent;
import com.belnelio.recorder.analytics.event6.SearchClickedEvent;
import com.belnelio.recorder.analytics.event6.ShareClickedEvent;
import com.belnelio.recorder.analytics.event6.ShareGeneratedEvent;
import com.belnelio.recorder.analytics.events5.AddImageEvent;
import com.belnelio.recorder.analytics.events5.DetailsPageVisitedEvent;
import com.belnelio.recorder.analytics.events5.EditClickedEvent;
import com.belnelio.recorder.analytics.events5.ShareClicked;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.events.NewListEvent;
import com.belnelio.recorder.events.TerminatePlaybackEvent;
import com.belnelio.recorder.events.ToolbarVisibiltyChangeEvent;
import com.belnelio.recorder.events.UpdateViewpagerScrollEvent;
import com.belnelio.recorder.features.edit.EditActivity;
import com.belnelio.recorder.features.filter.FilterBottomSheetFragment;
import com.belnelio.recorder.features.filter.FilterViewModelSortViewModel;
import com.belnelio.recorder.features.fullscreen.FullscreenActivity;
import com.belnelio.recorder.features.fullscreen.HighlightViewModel;
import com.belnelio.recorder.features.recordingdetail.MediaView;
import com.belnelio.recorder.features.recordingdetail.all_notes.AllNotesActivity;
import com.belnelio.recorder.features.recordingdetail.viewmodel.PlaybackViewModel;
import com.belnelio.recorder.features.recordingdetail.viewmodel.RecordingDetailsViewModel;
import com.belnelio.recorder.features.schedulinghandler.DetailsViewImageSchedulerHandler;
import com.belnelio.recorder.features.schedulinghandler.HighlightSchedulableHandler;
import com.belnelio.recorder.features.schedulinghandler.HighlightingHandler;
import com.belnelio.recorder.features.schedulinghandler.NoteSchedulableHandler;
import com.belnelio.recorder.features.schedulinghandler.SchedulableHandler;
import com.belnelio.recorder.features.schedulinghandler.StoppableSchedulableHandler;
import com.belnelio.recorder.features.search.SearchActivity;
import com.belnelio.recorder.features.share.CreateShare;
import com.belnelio.recorder.features.share.ShareViewModel;
import com.belnelio.recorder.features.update.AddImageDialog;
import com.belnelio.recorder.features.update.UpdateRecordingDialog;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.ShareUtils;
import com.belnelio.recorder.utils.extension.ContextExtension;
import com.belnelio.recorder.utils.rx.RxHelper;
import com.belnelio.recordinglist.RecordingList;
import com.belnelio.recordinglist.RecordingListBinder;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import timber.log.Timber;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

@RuntimePermissions
public class RecordingDetailListFragment extends SkyroHomeViewFragment
{
    /**
     * Used both as the Timber log tag and as the fragment tag for AddImageDialog.
     */
    private static final String tag = RecordingDetailListFragment.class.getSimpleName();


    @BindView(R.id.highlighter)
    HighlighterView highlighter;

    @BindView(R.id.highlighting)
    Group highlighting;

    @BindView(R.id.highlighting_progress)
    ProgressBar highlightingProgress;

    @BindView(R.id.constraint_layout_top)
    ConstraintLayout constraintLayoutTop;


    @BindView(R.id.highlighting_time)
    TextView highlightingText;


    @BindView(R.id.tags)
    TextView tags;


    @BindView(R.id.description)
    TextView description;


    @BindView(R.id.title)
    TextView title;


    @BindView(R.id.info)
    TextView info;

    @BindView(R.id.recording_thumbnail)
    ImageView recordingThumbnail;


    @BindView(R.id.emptyview)
    TextView emptyView;


    @BindView(R.id.sliding_up_panel)
    SlidingUpPanelLayout slidingUpPanelLayout;


    @BindView(R.id.other_recording_info)
    RecordingInfoView otherRecordingInfoView;


    @BindView(R.id.playback_control_toolbar)
    PlayerControllerToolbarView playerControllerToolbarView;


    @BindView(R.id.image_slideshow)
    RecyclerView imageSlideshow;


    @BindView(R.id.notes_notifier)
    TextView notesNotifier;


    @BindView(R.id.player_controller)
    PlayerControllerView playerControllerView;

    /**
     * Layered filter icon, built and tinted once on the first menu pass with active filters, then
     * reused on later passes.
     */
    private LayerDrawable filterIconDrawable;

    /**
     * Created once in onViewCreated and reused for every share-link fetch.
     */
    private ProgressDialog progressDialog;

    private PlaybackViewModel playbackViewModel;
    /**
     * Package-private so SearchExpandListener can set the editing flag on it directly.
     */
    RecordingDetailsViewModel recordingDetailsViewModel;
    private ShareViewModel shareViewModel;
    private HighlightViewModel highlightViewModel;
    private FilterViewModelSortViewModel filterViewModel;

    public RecordingListBinder recordingListBinder;

    /**
     * Subscription of the running share-link fetch; onPause disposes it.
     */
    private Disposable shareDisposable;
    /**
     * Holds the note and highlight timing subscriptions from bindRecording. onStop clears it
     * rather than disposing it, so it can take new subscriptions after the next start.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    RecordingInfoBinder recordingInfoBinder;
    /**
     * Created in initHandlers and fed by the LiveData observers registered in observeLiveData.
     */
    SchedulableHandler<Image> imageHandler;
    StoppableSchedulableHandler<Note> noteHandler;
    StoppableSchedulableHandler<Highlight> highlightHandler;
    HighlightingHandler highlightingHandler;

    /**
     * Used by onPause to look up the recording whose Realm change listeners are removed.
     */
    private String recordingId;

    @BindView(R.id.recording_list)
    RecordingList recordingList;

    /**
     * Stores insearch as false, so onCreate gives the fragment an options menu.
     */
    public static RecordingDetailListFragment newInstance(String title)
    {
        Timber.tag(tag).d("getInstance");
        RecordingDetailListFragment recordingDetailListFragment = new RecordingDetailListFragment();
        recordingDetailListFragment.setTitle(title);

        Bundle args = new Bundle();
        args.putBoolean("insearch", false);
        recordingDetailListFragment.setArguments(args);

        return recordingDetailListFragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The view models must exist before onViewCreated and onStart, both of which read them.
        initViewModels();

        // A menu appears only when arguments exist and insearch is false; a fragment built without
        // arguments gets no menu.
        this.setHasOptionsMenu(
                getArguments() != null
                        && !getArguments().getBoolean("insearch")
        );
    }

    private void initViewModels()
    {
        Timber.tag(tag).d("initViewModel");
        // Activity-scoped view models are shared with the other fragments of the same activity.
        // The share view model is scoped to this fragment, so a pending share survives only with
        // this fragment.
        recordingDetailsViewModel = ViewModelProviders.of(getActivity()).get(RecordingDetailsViewModel.class);
        playbackViewModel = ViewModelProviders.of(getActivity()).get(PlaybackViewModel.class);
        shareViewModel = ViewModelProviders.of(this).get(ShareViewModel.class);
        highlightViewModel = ViewModelProviders.of(getActivity()).get(HighlightViewModel.class);
        filterViewModel = ViewModelProviders.of(getActivity()).get(FilterViewModelSortViewModel.class);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_recording_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);


        // Binding must come before setupViews, which reads every bound view.
        ButterKnife.bind(this, view);

        progressDialog = DialogCreator.createProgressDialog(getContext(), (CharSequence) getString(R.string.create_share));

        setupViews();

    }

    /**
     * Each handler reads the playback position from playbackViewModel on demand. Must run before
     * observeLiveData, because taking a method reference such as noteHandler::handle on a null
     * handler throws a NullPointerException.
     */
    public void initHandlers()
    {
        highlightHandler = new HighlightSchedulableHandler(highlighter,
                () -> playbackViewModel.getCurrentPosition(), highlightViewModel::hasValidHighlight
        );
        noteHandler = new NoteSchedulableHandler(notesNotifier, () -> playbackViewModel.getCurrentPosition());

        highlightingHandler = new HighlightingHandler(highlighting, highlightingProgress, highlightingText, () -> getCurrentPosition());

        imageHandler = new DetailsViewImageSchedulerHandler(imageSlideshow);
    }

    private int getCurrentPosition()
    {
        return playbackViewModel.getCurrentPosition();
    }


    /**
     * Both player views share the same playback callbacks; a tap on the compact toolbar expands
     * the detail panel.
     */
    public void bindPlayerControls()
    {
        playerControllerView.setOnPlayPauseListener(playbackViewModel::stopPlayback);

        playerControllerView.setStateFetcher(playbackViewModel::getCurrentState);

        playerControllerView.setOnRewindListener(playbackViewModel::seekBackward);

        playerControllerView.setProgressFetcher(playbackViewModel::getCurrentPosition);

        playerControllerView.setOnSeekByUser(playbackViewModel::seek);

        playerControllerView.setOnSeekForwardListener(playbackViewModel::seekForward);

        playerControllerView.setOnNoteAddListener(() -> showNoteDialog());

        playerControllerView.setOnHighlightSingleTap(() -> highlightSingleTap());
        playerControllerView.setOnHighlightDoubleTap(() -> highlightDoubleTap());

        playerControllerToolbarView.setProgressFetcher(playbackViewModel::getCurrentPosition);
        playerControllerToolbarView.setOnPlayPauseListener(playbackViewModel::stopPlayback);

        playerControllerToolbarView.setToolbarClickedListener(this::expandDetailPanel);
        playerControllerToolbarView.setStateFetcher(playbackViewModel::getCurrentState);

    }

    /**
     * Forwards the tap at the current playback position and hands the view model's boolean back to
     * the player view.
     */
    private boolean highlightSingleTap()
    {
        return highlightViewModel.onSingleTap(playbackViewModel.getCurrentPosition(), true);
    }


    private boolean highlightDoubleTap()
    {
        return highlightViewModel.onDoubleTap(playbackViewModel.getCurrentPosition(), true);
    }


    /**
     * The order matters: setupImageSlideshow creates recordingInfoBinder, initHandlers needs the
     * bound views, and setupRecordingList creates the recordingListBinder that onStart uses
     * straight away.
     */
    public void setupViews()
    {
        setupImageSlideshow();

        // mutate() gives this progress bar its own drawable state, so the tint does not spread to
        // other views that load the same drawable resource.
        highlightingProgress.getProgressDrawable().mutate()
                .setColorFilter(
                        ContextCompat.getColor(getContext(), R.color.seekbar_highlight_color),
                        PorterDuff.Mode.SRC_ATOP);

        setupSlideshowLayout();

        initHandlers();

        bindPlayerControls();

        animateDescriptionTransition();

        setupPanelListener();

        setupRecordingList(recordingDetailsViewModel.getAllRecordings());
    }

    /**
     * The adapter starts with no images (null). recordingInfoBinder receives the adapter and
     * slideshow, so binding a recording fills them.
     */
    public void setupImageSlideshow()
    {
        final ImageSlideshowAdapter imageSlideshowAdapter =
                new ImageSlideshowAdapter(
                        null,
                        (view, image, position) -> openMediaView(view, image, position)
                );

        imageSlideshow.setAdapter(imageSlideshowAdapter);

        recordingInfoBinder =
                new RecordingDetailsBinder(otherRecordingInfoView, title,
                        description, tags, info, imageSlideshowAdapter, imageSlideshow, recordingThumbnail);
    }

    private void openMediaView(View view, String id, long position)
    {
        MediaView.launchWithTransition((AppCompatActivity) getActivity(), view, id, position);
    }

    /**
     * A horizontal linear layout with a PagerSnapHelper makes each swipe settle on exactly one
     * image.
     */
    public void setupSlideshowLayout()
    {
        final LinearLayoutManager scrollListener = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);

        imageSlideshow.setLayoutManager(scrollListener);

        final SnapHelper snapHelper = new PagerSnapHelper();

        snapHelper.attachToRecyclerView(imageSlideshow);

        imageSlideshow.addOnScrollListener(createScrollListener());
    }

    @NonNull
    public RecyclerView.OnScrollListener createScrollListener()
    {
        return new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                onSlideshowScrollStateChanged(newState);
            }
        };
    }


    /**
     * While the user drags the slideshow, panel touch is turned off so a horizontal swipe does not
     * also drag the panel. The idle and settling states both turn it back on.
     */
    private void onSlideshowScrollStateChanged(int newState)
    {
        Timber.tag(tag).d("enableDisableSlidingPanelOnImageSlideshowScroll");
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
        {
            slidingUpPanelLayout.setTouchEnabled(false);
        } else
        {
            slidingUpPanelLayout.setTouchEnabled(true);
        }
    }


    /**
     * Relies on the layout giving constraintLayoutTop a LayoutTransition, because
     * getLayoutTransition returns null otherwise. Enabling CHANGING animates the maxLines changes
     * made in toggleDescriptionExpand.
     */
    private void animateDescriptionTransition()
    {
        Timber.tag(tag).d("attachAnimationToDescriptionExpandAndCollapse");
        constraintLayoutTop.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
    }

    /**
     * List display state is synced before the recording is shown, and EventBus registration is
     * paired with unregister in onStop. The panel state is replayed last, after the panel may have
     * been hidden or collapsed by showRecording.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        updateEmptyViewColor();
        syncRecordingList();


        EventBus.getDefault().register(this);

        showRecording(playbackViewModel.getRecordingId());

        observeLiveData();

        syncPanelState();
    }

    /**
     * In new-list mode the timeline is turned off and the empty text is black; otherwise the
     * timeline is on and the text is white.
     */
    private void updateEmptyViewColor()
    {

        boolean shouldShowNewList = recordingDetailsViewModel.shouldShowNewList();

        recordingListBinder.setTimelineEnabled(!recordingDetailsViewModel.shouldShowNewList());

        if (shouldShowNewList)
        {

            emptyView.setTextColor(Color.BLACK);
        } else
        {
            emptyView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Resets the display mode only when it differs from the view model's mode, so an unchanged
     * list is not reset on every start.
     */
    private void syncRecordingList()
    {
        if (recordingListBinder.getDisplayMode() != recordingDetailsViewModel.getNewListMode())
        {
            recordingListBinder.setDisplayMode(recordingDetailsViewModel.getNewListMode());
        }
    }

    /**
     * A null id, or an id with no stored recording, hides the panel. A found recording is bound,
     * and a hidden panel is brought up to collapsed while an expanded or collapsed panel keeps its
     * state.
     */
    public void showRecording(String recordingId)
    {
        if (recordingId != null && recordingDetailsViewModel.getRecordingById(recordingId) != null)
        {
            bindRecording(recordingDetailsViewModel.getRecordingById(recordingId));
            // The listener rebinds the panel whenever the Realm object changes; disposeAndRelease
            // removes it.
            RealmObject.addChangeListener(recordingDetailsViewModel.getRecordingById(recordingId), this::bindRecording);


            if (slidingUpPanelLayout.getPanelState() == PanelState.HIDDEN)
            {
                slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
            }
        } else
        {
            slidingUpPanelLayout.setPanelState(PanelState.HIDDEN);
        }

    }

    @Override
    public void onStop()
    {
        // clear() disposes the current subscriptions but leaves the composite open for the next
        // onStart.
        disposables.clear();

        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        syncPanelState();

        // hideShareProgress does not reset the loading id, so a fetch interrupted by onPause is
        // found here and the share flow restarts for that recording.
        if (shareViewModel.isLoadingShare())
        {
            shareRecording(shareViewModel.getShareRecordingId());
        }

    }

    /**
     * Replays the panel's current state through onPanelStateChange so the toolbar and ViewPager
     * events match the panel after a start or resume.
     */
    public void syncPanelState()
    {
        onPanelStateChange(slidingUpPanelLayout.getPanelState());
    }

    /**
     * Observers are tied to this fragment's lifecycle, so they deliver only while it is started.
     */
    private void observeLiveData()
    {
        Timber.tag(tag).d("observeLiveData");

        playbackViewModel.getStateLiveData()
                .observe(this, state -> handlePlayState(state));

        playbackViewModel.getImageUpdates()
                .observe(this, imageHandler::handle);

        playbackViewModel.getNoteUpdates()
                .observe(this, noteHandler::handle);

        playbackViewModel.getHighlightUpdates()
                .observe(this, highlightHandler::handle);

        playbackViewModel.getPositionLiveData()
                .observe(this, this::setBufferProgress);

        playbackViewModel.getUserHighlight().observe(this, highlightingHandler::handleUserInitiatedHighlight);

        filterViewModel.getRecordings().observe(this, this::onRecordingsUpdated);

    }

    /**
     * invalidateOptionsMenu rebuilds the menu, so setupFilterIcon re-checks whether filters are
     * active.
     */
    private void onRecordingsUpdated(RealmResults<Recording> l)
    {
        recordingListBinder.updateRecordings(l);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the share fetch and drops the Realm listeners of the recording found by the
        // recordingId field.
        disposeAndRelease(recordingDetailsViewModel.getRecordingById(recordingId), shareDisposable);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_recording_details, menu);

        setupFilterIcon(menu);
    }

    /**
     * With active filters the icon shows a layered drawable; otherwise it shows the plain filter
     * list icon.
     */
    private void setupFilterIcon(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.filter);

        if (filterViewModel.hasActiveFilters())
        {
            if (filterIconDrawable == null)
            {

                item.setIcon(R.drawable.ic_filter_layer_list);
                filterIconDrawable = (LayerDrawable) item.getIcon();
                // The indicator layer is itself a LayerDrawable. Its circle is wrapped with
                // DrawableCompat so the theme accent tint applies on older APIs too.
                LayerDrawable ld = (LayerDrawable) filterIconDrawable.findDrawableByLayerId(R.id.indicator);
                Drawable d = DrawableCompat.wrap(ld.findDrawableByLayerId(R.id.circle));
                DrawableCompat.setTint(d, ContextExtension.getThemeAccentColor(getContext()));
                ld.setDrawableByLayerId(R.id.circle, d);
            }
            item.setIcon(filterIconDrawable);
        } else
        {
            item.setIcon(R.drawable.ic_filter_list);
        }

    }

    /**
     * Returns the value the collapse listener needs. The search input is cleared and the full list
     * reloaded only when the panel is not expanded, and only then is the search view allowed to
     * collapse.
     */
    final boolean resetSearchInput()
    {
        Timber.tag(tag).d("resetSearchViewInput");

        if (slidingUpPanelLayout.getPanelState() != PanelState.EXPANDED)
        {
            recordingDetailsViewModel.setEditing(false);
            recordingDetailsViewModel.setCurrentId("");
            recordingListBinder.updateRecordings(recordingDetailsViewModel.queryRecordings(""));
        }

        return slidingUpPanelLayout.getPanelState() != PanelState.EXPANDED;
    }

    /**
     * Stores the text as currentId so onPrepareOptionsMenu can restore it, reruns the query, and
     * always reports the text event as handled.
     */
    boolean updateFilter(String newText)
    {
        Timber.tag(tag).d("updateFilter");
        recordingDetailsViewModel.setCurrentId(newText);
        recordingListBinder.updateRecordings(recordingDetailsViewModel.queryRecordings(newText));

        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Assumes the search item's action view is a SearchView.
        MenuItem menuItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) menuItem.getActionView();

        initializeSearchMenu(menuItem, searchView);
    }

    /**
     * For example, a stored query "piano" expands the view and restores the text, while an empty
     * query with editing set only expands it. With neither set, the view is left collapsed.
     */
    private void initializeSearchMenu(MenuItem menuItem, SearchView searchView)
    {
        if (!TextUtils.isEmpty(recordingDetailsViewModel.getCurrentId()))
        {
            updateSearchQueryAndExpand(menuItem, searchView);
        } else if (recordingDetailsViewModel.isEditing())
        {
            expandSearchView(menuItem);
        }
    }

    private void expandSearchView(MenuItem menuItem)
    {
        Timber.tag(tag).d("initializeSearchMenu: Expand view");
        menuItem.expandActionView();
    }

    private void updateSearchQueryAndExpand(MenuItem menuItem, SearchView searchView)
    {
        Timber.tag(tag).d("initializeSearchMenu: Update query and expand view");

        String currentId = recordingDetailsViewModel.getCurrentId();

        menuItem.expandActionView();

        // Passing true also submits the restored query.
        searchView.setQuery(currentId, true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handled items return true; any other id returns false so other handlers may take it.
        int id = item.getItemId();

        if (id == R.id.action_settings)
        {
            // Settings is consumed without any action.
            return true;
        } else if (id == R.id.filter)
        {
            FilterBottomSheetFragment.show(getFragmentManager());
            FilterClickedEvent.log(getContext().getApplicationContext());

            return true;

        } else if (id == R.id.sortCreatedLast)
        {
            filterViewModel.sortByCreatedAscending();
            return true;

        } else if (id == R.id.sortCreatedFirst)
        {
            filterViewModel.sortByCreatedDescending();
            return true;

        } else if (id == R.id.action_search)
        {
            SearchClickedEvent.log(getContext().getApplicationContext());
            // A null tag and a null search type open a plain search.
            SearchActivity.start(getActivity(), null, null);
            return true;
        }

        return false;
    }

    private void setBufferProgress(Integer progress)
    {
        playerControllerView.setBufferProgress(progress);
    }

    /**
     * Every listed state updates both player views. Any other value, including ERROR or null, goes
     * to handleErrorState.
     */
    private void handlePlayState(State state)
    {
        if (state == State.PREPARING)
        {
            handlePreparingState(playbackViewModel.getRecordingId());

        } else if (state == State.PLAYING)
        {
            handlePlayingState();

        } else if (state == State.PAUSED)
        {
            handlePausedState();

        } else if (state == State.DEFAULT)
        {
            handleDefaultState();

        } else if (state == State.BUFFERING)
        {
            handleBufferingState();

        } else
        {
            handleErrorState();
        }
    }

    private void handleBufferingState()
    {
        playerControllerView.setPlaybackState(State.BUFFERING);
        playerControllerToolbarView.setPlaybackState(State.BUFFERING);
    }

    private void handleErrorState()
    {
        Timber.tag(tag).i("handleErrorPlayState");

        playerControllerToolbarView.setPlaybackState(State.ERROR);
        playerControllerView.setPlaybackState(State.ERROR);

        // An error also hides the detail panel.
        slidingUpPanelLayout.setPanelState(PanelState.HIDDEN);

    }

    /**
     * Does nothing without an id, or when the recording is missing or no longer valid in Realm.
     */
    private void handlePreparingState(String recordingId)
    {
        if (recordingId == null)
            return;

        Recording activeRecording = recordingDetailsViewModel.getRecordingById(recordingId);

        Timber.tag(tag).i("handlePreparePlayingState");

        if (activeRecording != null && RealmObject.isValid(activeRecording))
        {
            bindRecording(activeRecording);

            // A hidden or collapsed panel becomes collapsed, while an expanded panel stays
            // expanded.
            if (slidingUpPanelLayout.getPanelState() != PanelState.EXPANDED)
            {
                slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
            }

            RealmObject.addChangeListener(recordingDetailsViewModel.getRecordingById(recordingId), this::bindRecording);

            playerControllerView.setPlaybackState(State.PREPARING);
            playerControllerToolbarView.setPlaybackState(State.PREPARING);

            // Lets the list refresh which item shows as playing.
            recordingListBinder.refreshPlaybackState();
        }
    }

    private void handleDefaultState()
    {
        Timber.tag(tag).i("handleDefaultState");

        playerControllerView.setPlaybackState(State.DEFAULT);
        playerControllerToolbarView.setPlaybackState(State.DEFAULT);

        // Returning to the default state also refreshes the list's playing marker.
        recordingListBinder.refreshPlaybackState();
    }

    private void handlePausedState()
    {
        Timber.tag(tag).i("handlePausedState");
        playerControllerView.setPlaybackState(State.PAUSED);
        playerControllerToolbarView.setPlaybackState(State.PAUSED);
    }

    private void handlePlayingState()
    {
        Timber.tag(tag).i("handlePlayingState");

        playerControllerView.setPlaybackState(State.PLAYING);
        playerControllerToolbarView.setPlaybackState(State.PLAYING);
    }

    /**
     * The binder's callbacks all route back into this fragment, and registering it as a lifecycle
     * observer lets it follow the fragment's lifecycle.
     */
    private void setupRecordingList(RealmResults<Recording> results)
    {
        recordingListBinder = new RecordingListBinder(emptyView, recordingList,
                results, recordingDetailsViewModel.getExecutor(), (AppCompatActivity) getActivity());

        recordingListBinder.setNoteContentFormatter((s) -> getTitleText(s));
        recordingListBinder.setActivationChecker((s) -> onRecordingSwipe(s));

        // Multi-selection in the list is turned on only when cloud is enabled.
        recordingListBinder.setSelecting(recordingDetailsViewModel.isCloudEnabled());
        recordingListBinder.setOnItemClick((v, index, space) -> onListItemClick(v, index, space));
        recordingListBinder.setOnImageClick((v, index, space) -> onImageClick(v, index, space));

        recordingListBinder.setOnMenuItemClick(this::handlePopupClick);
        recordingListBinder.setActionModeListener((item, list) -> onSearchFiltered(item, list));

        recordingListBinder.setOnTagClick((v, index, space, tagName) -> onSearchAction(v, index, space, tagName));

        getLifecycle().addObserver(recordingListBinder);

    }

    private CharSequence getTitleText(String s)
    {
        return recordingDetailsViewModel.toSpannable(s);
    }

    /**
     * An item counts as active only when it is the recording the playback view model treats as
     * current.
     */
    private Boolean onRecordingSwipe(String idAuthority)
    {
        return playbackViewModel.isCurrent(idAuthority);
    }

    /**
     * Returns Unit.INSTANCE because the binder's callbacks are Kotlin function types. Playback
     * goes through the dispatcher so the storage permission is requested first.
     */
    private Unit onListItemClick(View v, Integer i, String s)
    {
        RecordingDetailListFragmentPermissionsDispatcher.showRecordingWithPermission(this, i, s);
        ListItemClickEvent.log(getContext().getApplicationContext(), s);

        return Unit.INSTANCE;
    }

    /**
     * A missing or invalid image opens nothing, but the fullscreen event is still logged.
     */
    private Unit onImageClick(View v, Integer i, String s)
    {

        Image image = recordingDetailsViewModel.getImage(s);
        if (image != null && RealmObject.isValid(image))
        {
            MediaView.launchWithTransition((AppCompatActivity) getActivity(), v, image.getDisplayPath(), image.getPositionInRecording());
        }

        ImageFullscreenEvent.log(getContext().getApplicationContext());

        return Unit.INSTANCE;
    }

    /**
     * Used as the action-mode handler: deletes the selected recordings and returns the view
     * model's result.
     */
    private Boolean onSearchFiltered(MenuItem item, List list)
    {
        return recordingDetailsViewModel.deleteRecordings(list);
    }

    /**
     * A tag click opens SearchActivity as a tag search for that tag name.
     */
    private Unit onSearchAction(View v, Integer i, String id, String tagName)
    {
        SearchActivity.start(getActivity(), tagName, SearchActivity.getTagSearchType());

        return Unit.INSTANCE;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        recordingListBinder.saveState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        // The bundle is null on first creation. When it is present, recordingListBinder already
        // exists because onViewCreated runs before this callback.
        if (savedInstanceState != null)
        {
            recordingListBinder.restoreState(savedInstanceState);
        }
    }

    private void setupPanelListener()
    {
        slidingUpPanelLayout.addPanelSlideListener(createPanelSlideListener());
    }

    private PanelSlideListener createPanelSlideListener()
    {
        return new PanelSlideListener()
        {
            // Fraction of the slide offset beyond which a drag hides the toolbars.
            private float slideThreshold = 0.7f;

            @Override
            public void onPanelSlide(View panel, float slideOffset)
            {
                onPanelSlideOffset(slideOffset, slideThreshold);
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState)
            {
                onPanelStateChange(newState);
            }
        };
    }


    // While dragging, the toolbars are hidden once the panel passes the threshold
    private void onPanelSlideOffset(float newOffset, float threshold)
    {
        if (slidingUpPanelLayout.getPanelState() == PanelState.DRAGGING)
        {
            // For example, a drag at offset 0.8 passes 0.7 and hides both toolbars, while a drag
            // at 0.5 shows them again.
            if (newOffset > threshold)
            {
                EventBus.getDefault().post(ToolbarVisibiltyChangeEvent.hideToolbar());
                playerControllerToolbarView.setVisible(false);
            } else
            {
                EventBus.getDefault().post(ToolbarVisibiltyChangeEvent.showToolbar());
                playerControllerToolbarView.setVisible(true);
            }
        }
    }


    /**
     * The ViewPager and player toolbar follow the new state. The host toolbar event is posted only
     * while this fragment is user-visible and is based on the layout's current state.
     */
    private void onPanelStateChange(PanelState newState)
    {
        updateViewPagerScroll(newState);

        updateToolbarVisibility(newState);

        if (getUserVisibleHint())
        {
            if (slidingUpPanelLayout.getPanelState() == PanelState.EXPANDED)
            {
                EventBus.getDefault().post(ToolbarVisibiltyChangeEvent.hideToolbar());
            } else
            {
                EventBus.getDefault().post(ToolbarVisibiltyChangeEvent.showToolbar());
            }
        }


    }

    /**
     * Only EXPANDED and COLLAPSED change the player toolbar; dragging, hidden and other states
     * leave it as it is.
     */
    private void updateToolbarVisibility(PanelState newState)
    {
        if (newState == PanelState.EXPANDED)
        {
            playerControllerToolbarView.setVisible(false);
        } else if (newState == PanelState.COLLAPSED)
        {
            playerControllerToolbarView.setVisible(true);
        }
    }

    /**
     * An expanded panel turns off ViewPager swiping; any other state turns it back on.
     */
    private void updateViewPagerScroll(PanelState newState)
    {
        if (newState == PanelState.EXPANDED)
        {
            EventBus.getDefault().post(new UpdateViewpagerScrollEvent(false));
        } else
        {
            EventBus.getDefault().post(new UpdateViewpagerScrollEvent(true));
        }
    }

    /**
     * Does nothing for null or invalid recordings. Each bind adds two timing subscriptions to
     * disposables, whose results are applied on the main thread and whose errors are reported.
     */
    private void bindRecording(Recording recording)
    {
        if (recording != null && RealmObject.isValid(recording))
        {
            playerControllerView.setDuration(recording.getDuration());

            disposables.add(recordingDetailsViewModel.getNoteTimings(recording.getNotes())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(playerControllerView::setNotes, ExceptionUtils::reportException));

            disposables.add(recordingDetailsViewModel.getHighlightTimings(recording.getHighlights())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(playerControllerView::setHighlight, ExceptionUtils::reportException));

            playerControllerToolbarView.setTitle(recording.getTitle());
            playerControllerToolbarView.setDuration(recording.getDuration());

            recordingInfoBinder.bind(recording);

        }

    }

    /**
     * The view's selected flag tracks expansion: collapsed shows one line each, expanded allows 2
     * lines of info and 5 of description.
     */
    private void toggleDescriptionExpand(View view)
    {
        if (view.isSelected())
        {
            view.setSelected(false);
            info.setMaxLines(1);
            description.setMaxLines(1);
        } else
        {
            view.setSelected(true);
            info.setMaxLines(2);
            description.setMaxLines(5);
        }
    }


    @OnClick(R.id.expand)
    public void editRecording(View v)
    {

        // Does nothing when no recording is active in playback.
        if (playbackViewModel.getRecording() != null)
        {
            EditActivity.start(getContext(), playbackViewModel.getRecording().getId());
            EditClickedEvent.log(getContext().getApplicationContext());
            OpenedEditEvent.log(getContext(), playbackViewModel.getRecordingId());
        }
    }

    @OnClick(R.id.add_image)
    public void addImages(View v)
    {
        try
        {
            // An exception while creating or showing the dialog is reported rather than thrown.
            AddImageDialog.newInstance(playbackViewModel.getRecordingId(),
                    playbackViewModel.getCurrentPosition(), true)
                    .show(getChildFragmentManager(), tag);
            AddImageEvent.log(getContext().getApplicationContext());
        } catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }

        // Outside the try, so this click event is logged even when the dialog failed.
        AddImageClickedEvent.log(getContext().getApplicationContext(), AddImageClickedEvent.ImageSource.DURING_PLAYBACK,
                playbackViewModel.getRecordingId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void terminatePlayback(TerminatePlaybackEvent event)
    {
        slidingUpPanelLayout.setPanelState(PanelState.HIDDEN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNewList(NewListEvent event)
    {
        // The null check skips the event if it arrives before setupRecordingList has run.
        if (recordingListBinder != null)
        {
            recordingDetailsViewModel.showNewList();

            updateEmptyViewColor();
        }

    }

    @OnClick(R.id.all_notes)
    public void showAllNotes(View v)
    {
        if (playbackViewModel.getRecording() != null)
        {
            AllNotesActivity.start(getContext(), playbackViewModel.getRecording().getId());
            OpenedAllNotesEvent.log(getContext().getApplicationContext(), playbackViewModel.getRecordingId());
        }
    }


    @OnClick(R.id.info)
    public void expandDetail(View v)
    {
        toggleDescriptionExpand(v);
    }

    /**
     * Also the click target of the compact player toolbar; logs two analytics events for the
     * opened detail page.
     */
    public void expandDetailPanel()
    {
        slidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
        DetailsPageVisitedEvent.log(getContext().getApplicationContext());
        OpenedRecordingDetailEvent.log(getContext().getApplicationContext(), playbackViewModel.getRecordingId());
    }

    @OnClick(R.id.back)
    public void closePanel(View v)
    {
        // Returns the panel to collapsed, not hidden, so the player toolbar stays reachable.
        slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
    }


    @OnClick(R.id.share)
    public void share(View view)
    {
        if (playbackViewModel.getRecording() != null)
        {
            shareRecording(playbackViewModel.getRecording().getId());

            ShareClickedEvent.log(getContext().getApplicationContext(), playbackViewModel.getRecordingId(),
                    ShareClickedEvent.Source.DETAIL);
        }
    }

    @OnClick(R.id.fullscreen)
    public void showFullscreenView(View view)
    {
        FullscreenActivity.start(getActivity(), playbackViewModel.getRecordingId());
        OpenedFullscreenEvent.log(getContext().getApplicationContext(), playbackViewModel.getRecordingId());
    }

    @OnClick(R.id.m_overflow)
    public void showSetting(View view)
    {

        PopupMenu popup = new PopupMenu(getContext(), view);
        //Inflating the Popup using xml file
        popup.inflate(R.menu.menu_recording_options);
        // Cloud state is read synchronously here, and download is removed from the popup when
        // cloud is off.
        boolean cloudEnabled = CloudPreferences.isCloudEnabled(
                RecorderApplication.getValues(getContext().getApplicationContext()));

        if (!cloudEnabled)
        {
            popup.getMenu().removeItem(R.id.download);
        }

        popup.setOnMenuItemClickListener((m) -> onSettingsItemClick(m));
        popup.show();
    }

    private boolean onSettingsItemClick(MenuItem item)
    {
        // Popup actions from the detail panel have no list position, so 0 is passed.
        return handlePopupClick(item, 0, playbackViewModel.getRecordingId());
    }


    /**
     * Shared by the list item menus and the detail panel popup; an unmatched id returns false.
     */
    public boolean handlePopupClick(MenuItem item, int position, @NonNull String recordingId)
    {
        Timber.tag(tag).d("handlePopupClick:%s", item.getTitle());
        ListOptionClickedEvent.log(getContext().getApplicationContext(), recordingId);

        switch (item.getItemId())
        {
            case R.id.play:
                RecordingDetailListFragmentPermissionsDispatcher.showRecordingWithPermission(this, position, recordingId);

                return true;
            case R.id.delete:
                DeleteDialog.showFromDetail(recordingId, getFragmentManager());
                return true;
            case R.id.update_info:
                UpdateRecordingDialog.show(getString(R.string.update_recording_information),
                        recordingId, getFragmentManager(), 2);
                return true;
            case R.id.download:
                RecordingDetailListFragmentPermissionsDispatcher.downloadWithPermission(this, recordingId);
                break;
            case R.id.share:
                ShareClickedEvent.log(getContext().getApplicationContext(), recordingId, ShareClickedEvent.Source.LIST);
                shareRecording(recordingId);

                return true;
        }
        return false;
    }

    /**
     * Returns false instead of throwing when the note dialog cannot be shown.
     */
    private boolean showNoteDialog()
    {
        try
        {
            NoteDialog.newInstance(playbackViewModel.getRecordingId(), playbackViewModel.getCurrentPosition())
                    .show(getChildFragmentManager(), "add_new");
            return true;
        } catch (Exception e)
        {
            return false;
        }
    }


    /**
     * An expanded panel is collapsed and true is reported; any other state is left unchanged and
     * false is returned.
     */
    @Override
    public boolean isReady()
    {
        if (slidingUpPanelLayout != null && slidingUpPanelLayout.getPanelState() == PanelState.EXPANDED)
        {
            slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
            return true;
        }

        return false;
    }

    /**
     * Each given disposable goes to RxHelper.disposeIfActive. Realm listeners are removed only
     * from a non-null, still valid recording.
     */
    private void disposeAndRelease(Recording recording, Disposable... disposables)
    {
        for (Disposable disposable : disposables)
            RxHelper.disposeIfActive(disposable);

        if (recording != null && RealmObject.isValid(recording))
            RealmObject.removeAllChangeListeners(recording);

    }

    /**
     * Reads the cloud setting asynchronously, then continues in handleShareCloudState with the
     * result.
     */
    private void shareRecording(String recordingId)
    {
        ShareClicked.log(getContext());
        Timber.tag(tag).i("Share recordinging %s", recordingId);

        CloudPreferences.getCloudEnabledAsync(RecorderApplication.getValues(getContext().getApplicationContext()),
                cloudEnabled -> handleShareCloudState(recordingId, cloudEnabled));
    }

    private void handleShareCloudState(String recordingId, Boolean cloudEnabled)
    {
        // With cloud on, the user chooses between a link and a file; with cloud off, the file is
        // shared directly.
        if (cloudEnabled)
        {
            Timber.tag(tag).i("CLoud is enable showing link and file share");
            DialogCreator.createShareDialog(getContext(), (dialog, which)
                    -> onShareChoice(recordingId, dialog, which)).show();
        } else
        {
            Timber.tag(tag).i("CLoud isn't enabled... showing file share");

            ShareUtils.shareRecordingFile(getActivity(), recordingId);
            ShareGeneratedEvent.log(getContext().getApplicationContext(), recordingId, ShareGeneratedEvent.Type.LOCAL);
        }
    }

    private void onShareChoice(String recordingId, DialogInterface dialog, int which)
    {
        // Choice 0 creates a remote link; any other index shares the local file.
        if (which == 0)
        {
            createShareLink(recordingId);
            ShareGeneratedEvent.log(getContext().getApplicationContext(), recordingId, ShareGeneratedEvent.Type.REMOTE);
        } else
        {
            ShareUtils.shareRecordingFile(getActivity(), recordingId);
            ShareGeneratedEvent.log(getContext().getApplicationContext(), recordingId, ShareGeneratedEvent.Type.LOCAL);
        }
    }

    @NeedsPermission({WRITE_EXTERNAL_STORAGE})
    public void playRecording(int position, @NonNull String recordingId)
    {
        Timber.tag(tag).d("handleItemClick");
        playbackViewModel.play(recordingId, 1);

    }

    @NeedsPermission({WRITE_EXTERNAL_STORAGE})
    public void downloadRecording(String recordingId)
    {
        recordingDetailsViewModel.downloadRecording(recordingId);
    }


    /**
     * On subscribe the dialog shows and the loading id is recorded. Success and error both dismiss
     * the dialog and clear the id, success before handleSuccessShareCreation runs. Disposal only
     * hides the dialog, so onResume can restart the share.
     */
    private void createShareLink(String recordingId)
    {

        shareDisposable = shareViewModel.fetchShareLink(recordingId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((Consumer<Disposable>) disposable -> showShareProgress(recordingId, disposable))
                .doOnDispose(() -> hideShareProgress())
                .doOnSuccess(share -> dismissShareProgress(share))
                .doOnError(e -> onShareError(e))
                .subscribe(share -> onShareSuccess(share), shareViewModel::handleFailedShareCreation);


    }

    /**
     * These helpers declare throws Exception because RxJava's Consumer and Action interfaces allow
     * checked exceptions.
     */
    private void showShareProgress(String id, Disposable disposable) throws Exception
    {
        progressDialog.show();
        shareViewModel.setLoadingShare(id);
    }

    private void hideShareProgress() throws Exception
    {
        // hide() keeps the dialog instance and leaves the loading id set.
        progressDialog.hide();
    }

    private void dismissShareProgress(CreateShare share) throws Exception
    {
        progressDialog.dismiss();
        shareViewModel.setLoadingShare(null);
    }

    private void onShareError(Throwable e) throws Exception
    {
        progressDialog.dismiss();
        shareViewModel.setLoadingShare(null);
    }

    private void onShareSuccess(CreateShare share) throws Exception
    {
        shareViewModel.handleSuccessShareCreation(getContext(), share);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required so the dispatcher can run the permission-gated method once access
        // is granted.
        RecordingDetailListFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
