/*
 * Binds a Realm list of recordings to a RecyclerView through one of two adapters that both hold
 * the same results; setTimelineEnabled attaches one of them and swaps the matching decorations and
 * background. Both adapters are built with this binder, and its public bind methods fill holders
 * by type: recording cards, note and image cells, and tag chips. A card that shows notes or images
 * loads them on the background scheduler, caches them in sortedSchedulables, and then asks for a
 * partial rebind with the "sort_update" payload. Selection and playback state are also redrawn
 * through string payloads, and pending loads are cancelled on ON_STOP.
 */
package com.belnelio.recordinglist

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Bundle
import android.support.annotation.IntRange
import android.support.v4.content.ContextCompat
import android.support.v4.util.ArrayMap
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.belnelio.lib_utils.helper.DateTimeHelper
import com.belnelio.lib_utils.helper.MeasurementUtils
import com.belnelio.lib_utils.helper.RecordingHelper
import com.belnelio.recordinglist.old.GroupingDecorator
import com.belnelio.recordinglist.old.LineDecorator
import com.belnelio.recordinglist.old.OldRecordingAdapter
import com.belnelio.recordinglist.old.SpaceDecoration
import com.belnelio.schema.recording.Note
import com.belnelio.schema.recording.Recording
import com.belnelio.schema.recording.image.Image
import com.belnelio.schema.scheduling.Schedulable
import com.belnelio.schema.tag.Tag

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService

class RecordingListBinder(
    emptyView: View?,
    private val list: RecordingList,
    recordings: RealmResults<Recording>,
    executors: ExecutorService,
    private val activity: AppCompatActivity
) : LifecycleObserver {
    companion object {
        @JvmField
        val MODE_FULL = 0
        @JvmField
        var MODE_HIDDEN = 1
        @JvmField
        var MODE_COMPACT = 2
    }

    /**
     * Controls which parts of a card are shown: tags and the notes/images strip appear only in
     * MODE_FULL, the description is hidden in MODE_HIDDEN and cut to 2 lines in MODE_COMPACT.
     * Setting it rebinds every item of recordingAdapter only.
     */
    @IntRange(from = 0, to = 2)
    var displayMode = MODE_FULL
        set(value) {
            field = value
            recordingAdapter.notifyDataSetChanged()
        }

    /**
     * Setting it rebinds every item of both adapters, whichever one is attached.
     */
    var selecting = false
        set(selecting) {
            field = selecting
            recordingAdapter.notifyDataSetChanged()
            oldRecordingAdapter.notifyDataSetChanged()
        }

    /**
     * Null means setTimelineEnabled has never run, so its first call always goes through, and
     * refreshPlaybackState does nothing until this is explicitly false.
     */
    private var timelineEnabled: Boolean? = null

    /**
     * Kept here and also handed to actionModeManager, which calls it for action-mode menu items
     * with the selected ids.
     */
    private var actionModeListener: ((MenuItem?, List<String>) -> Boolean)? = null

    /**
     * Click callbacks get the position captured when the item was bound and the Realm id of the
     * clicked object.
     */
    var onItemClick: ((View, Int, String) -> Unit)? = null

    var onImageClick: ((View, Int, String) -> Unit)? = null

    var onNoteClick: ((View, Int, String) -> Unit)? = null

    var onMenuItemClick: ((MenuItem, Int, String) -> Boolean)? = null

    var onTagClick: ((View, Int, String, String) -> Unit)? = null

    /**
     * A null formatter, or a null result from it, makes notes show their raw content.
     */
    private var noteContentFormatter: ((String) -> CharSequence?)? = null

    /**
     * Decides whether a card is drawn activated; with no checker, no card is activated.
     */
    private var activationChecker: ((String) -> Boolean)? = null

    val primaryViewPool = RecyclerView.RecycledViewPool()

    val secondaryViewPool = RecyclerView.RecycledViewPool()

    /**
     * Runs the Realm loads in loadSortedSchedulables on the executor passed to the constructor.
     */
    private val backgroundScheduler: Scheduler = Schedulers.from(executors)

    /**
     * Holds every pending notes/images load so stopEvent can cancel them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Maps from string id of a [Recording] to sorted list of images, notes and media thumbnail
     */
    private val sortedSchedulables = ArrayMap<String, List<Schedulable>>()

    /**
     * Gives the header key of each card in recordingAdapter; a header shows where the key changes.
     */
    private var groupingCallback: GroupingCallback = DateGrouping(activity)

    val wideSpacing = HorizontalSpacingDecoration(
        MeasurementUtils.dpToPx(16),
        MeasurementUtils.dpToPx(16)
    )
    val narrowSpacing = HorizontalSpacingDecoration(
        MeasurementUtils.dpToPx(16),
        MeasurementUtils.dpToPx(8)
    )

    /**
     * Used only while the timeline is disabled; setTimelineEnabled swaps it with the three
     * timeline decorations.
     */
    private val separatorDecoration = SeparatorDecoration(activity)

    private val groupingDecorator =
        GroupingDecorator(34, true, object : GroupingDecorator.Callback {
            override fun isGroupStart(position: Int): Boolean {
                // -1 is RecyclerView.NO_POSITION, which has no group.
                if (position == -1) {
                    return false
                }
                // The first item always opens a group.
                if (position == 0) {
                    return true
                }

                // Any failure, such as null data, a bad index or an item that is not a Recording,
                // counts as "no new group".
                return try {
                    isNewGroupAt(position)
                } catch (e: Exception) {
                    false
                }
            }

            // Compares the formatted month-and-date of this item and the previous one, so two
            // recordings made on the same day give equal strings and no new group.
            fun isNewGroupAt(position: Int): Boolean {
                val current = DateTimeHelper.formatTimeinMonthAndDate((oldRecordingAdapter.data!![position] as Recording).created)
                val previous = DateTimeHelper.formatTimeinMonthAndDate((oldRecordingAdapter.data!![position - 1] as Recording).created)
                return current != previous
            }

            // Null data or a position outside the data gives an empty group name.
            override fun getGroupName(position: Int): String {
                return if (position >= oldRecordingAdapter.data?.size ?: 0 || position < 0) {
                    ""
                } else
                    DateTimeHelper.formatTimeinMonthAndDate((oldRecordingAdapter.data!![position] as Recording).created)
            }
        })

    private val spaceDecoration = SpaceDecoration.create(16, 16, 16, 8)

    /**
     * Drawn only in timeline mode, in the timelineColor resource.
     */
    private val lineDecoration = LineDecorator.create(
        2,
        ContextCompat.getColor(activity, R.color.timelineColor)
    )

    private val layoutManager =
        LinearLayoutManager(activity)

    private val recordingAdapter: RecordingAdapter
    private val oldRecordingAdapter: OldRecordingAdapter
    private val actionModeManager: RecordingActionModeManager

    init {
        val data = recordings

        // Both adapters get the same results, so either can be attached later without reloading.
        recordingAdapter = RecordingAdapter(this).apply {
            setHasStableIds(true)
            updateData(data)
        }
        oldRecordingAdapter = OldRecordingAdapter(this).apply {
            updateData(data)
        }
        // Each value the manager reports is turned into an Int and used as a recordingAdapter
        // position; the "selection_update" payload rebinds only the selection overlay.
        actionModeManager = RecordingActionModeManager(activity) { ids ->
            ids.forEach {
                recordingAdapter.notifyItemChanged(it.toInt(), "selection_update")
            }
        }

        list.setHasFixedSize(true)
        layoutManager.supportsPredictiveItemAnimations()
        list.layoutManager = layoutManager
        (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        list.emptyView = emptyView
    }

    fun setNoteContentFormatter(formatter: ((String) -> CharSequence?)?) {
        this.noteContentFormatter = formatter
    }

    fun setActivationChecker(checker: ((String) -> Boolean)?) {
        activationChecker = checker
    }

    fun setActionModeListener(listener: ((MenuItem?, List<String>) -> Boolean)?) {
        actionModeListener = listener
        actionModeManager.setActionItemHandler(actionModeListener)
    }

    fun setTimelineEnabled(enabled: Boolean) {
        // Without this guard, a second call with true would add the three timeline decorations
        // again and draw them twice.
        if (timelineEnabled == enabled) return
        timelineEnabled = enabled
        val recyclerView = list
        val adapter: RecyclerView.Adapter<*>

        if (enabled) {
            recyclerView.removeItemDecoration(separatorDecoration)
            recyclerView.addItemDecoration(lineDecoration)
            recyclerView.addItemDecoration(spaceDecoration)
            recyclerView.addItemDecoration(groupingDecorator)
            // The timeline shows no list background; the plain list uses the list_background
            // color.
            list.background = null
            adapter = oldRecordingAdapter
        } else {
            recyclerView.removeItemDecoration(lineDecoration)
            recyclerView.removeItemDecoration(spaceDecoration)
            recyclerView.removeItemDecoration(groupingDecorator)
            recyclerView.addItemDecoration(separatorDecoration)
            list.background =
                    ContextCompat.getDrawable(activity, R.color.list_background)
            adapter = recordingAdapter
        }
        recyclerView.adapter = adapter
    }

    /**
     * Both adapters get the new results, so the detached one is current when setTimelineEnabled
     * switches to it.
     */
    fun updateRecordings(recording: RealmResults<Recording>) {
        oldRecordingAdapter.updateData(recording)
        recordingAdapter.updateData(recording)
    }

    fun bindRecording(
        holder: RecyclerView.ViewHolder,
        recording: Recording,
        position: Int,
        payloads: List<Any>?
    ) {
        // Only DefaultRecordingViewHolder is supported; any other holder throws
        // IllegalStateException through error().
        when (holder) {
            is DefaultRecordingViewHolder -> bindDefaultItem(
                holder,
                recording,
                position,
                payloads
            )
            else -> error("Cannot bind other viewholder for recording card")
        }
    }

    fun bindSchedulable(holder: RecyclerView.ViewHolder, schedulable: Schedulable, position: Int) {
        when (holder) {
            is DefaultImageViewHolder -> bindImage(schedulable, holder, position)
            is DefaultNoteViewHolder -> bindNote(schedulable, holder, position)
            else -> error("Cannot Bind other ViewHolder for Note or Images")
        }
    }

    private fun bindNote(
        schedulable: Schedulable,
        holder: DefaultNoteViewHolder,
        position: Int
    ) {
        // A non-Note schedulable fails the cast here; a deleted Realm note leaves the holder with
        // its previous content.
        val note = schedulable as Note
        if (!RealmObject.isValid(note)) return
        // The id is read now so the click listener never touches the Realm object later.
        val noteId = note.id
        holder.apply {
            noteText.text =
                    noteContentFormatter?.invoke(note.content) ?: note.content
            noteText.setOnClickListener { view ->
                onNoteClick?.invoke(view, position, noteId)
            }
        }
    }

    private fun bindImage(
        schedulable: Schedulable,
        holder: DefaultImageViewHolder,
        position: Int
    ) {
        val image = schedulable as Image
        if (!RealmObject.isValid(image)) return
        // The id is read before binding so the click listener does not access the Realm object.
        val imageId = image.id

        Glide.with(holder.itemView.context)
            .load(image.displayPath)
            .asBitmap()
            .centerCrop()
            .dontAnimate()
            .placeholder(R.drawable.image_background_rounded)
            .into(RoundedBitmapImageViewTarget(holder.imageView, holder.cornerRadius))

        holder.imageView.setOnClickListener { view ->
            onImageClick?.invoke(view, position, imageId)
        }
    }

    /**
     * With payloads, only the named parts are redrawn; with none, every field, list and listener
     * on the card is bound again.
     */
    private fun bindDefaultItem(
        holder: DefaultRecordingViewHolder,
        recording: Recording,
        position: Int,
        payloads: List<Any>?
    ) {
        if (!RealmObject.isValid(recording)) return
        val id = recording.id

        // Payloads not listed are ignored. "sort_update" submits the cached list, which is null if
        // no load has finished for that id.
        if (payloads != null && payloads.isNotEmpty()) {
            for (payload in payloads) {
                when (payload) {
                    "selection_update" -> bindSelection(recording, holder)
                    "sort_update" -> holder.imageNoteAdapter.submitList(
                        sortedSchedulables[recording.id]
                    )
                    "playback_update" -> applyPlaybackState(holder, recording.id)
                }
            }
            // Without this return the full bind would run bindNotesAndImages again, whose load
            // ends in another "sort_update", repeating the load forever.
            return
        }

        bindDate(holder, recording, position)

        // Set content
        bindTitle(holder.titleText, recording.title)
        bindTimestamp(holder.createdText, recording.created)
        bindSubtitle(holder.durationLocationText, recording)
        bindDescription(holder.descriptionText, recording.description)
        bindTags(holder.tagsList, holder.tagAdapter, recording.tags)

        bindNotesAndImages(holder, recording, position)
        bindSelection(recording, holder)
        applyPlaybackState(holder, recording.id)

        // While selection is active a tap toggles the item's selection; only otherwise is
        // onItemClick called.
        holder.recordingItem.setOnClickListener(object : DebounceClickListener() {
            override fun onDebouncedClick(v: View) {
                if (!actionModeManager.toggleSelectionIfActive(id, position)) {
                    onItemClick?.invoke(v, position, id)
                }
            }
        })
        // The manager's result decides whether the long click is consumed.
        holder.recordingItem.setOnLongClickListener { actionModeManager.startSelection(id, position) }

        // With no onMenuItemClick set, the menu click is reported as not handled.
        holder.popupMenu.setOnMenuItemClickListener { item: MenuItem? ->
            onMenuItemClick?.invoke(item!!, position, id) ?: false
        }
        holder.popupButton.setOnClickListener { holder.popupMenu.show() }
    }

    private fun applyPlaybackState(holder: DefaultRecordingViewHolder, id: String) {
        holder.rootLayout.isActivated = activationChecker?.invoke(id) == true
    }

    /**
     * Only the children now on screen are rebound with "playback_update", and only while
     * recordingAdapter is attached, that is when the timeline is explicitly disabled.
     */
    fun refreshPlaybackState() {
        if (timelineEnabled == false) {
            for (i in 0 until list.childCount) {
                val child = list.getChildAt(i)
                val holder = list.getChildViewHolder(child)
                recordingAdapter.notifyItemChanged(holder.adapterPosition, "playback_update")
            }
        }
    }

    /**
     * A header shows on the first item or when the group key differs from the previous item; for
     * example, items 3 and 4 with the same key show no header on 4.
     */
    private fun bindDate(
        holder: DefaultRecordingViewHolder,
        recording: Recording,
        position: Int
    ) {
        val key = groupingCallback.getGroupKey(recording)
        holder.headerText.text = key

        if (position == 0) {
            holder.headerText.visibility = View.VISIBLE
        } else {
            val previousItem = recordingAdapter.getItem(position - 1)!!
            if (groupingCallback.getGroupKey(previousItem as Recording) != key) {
                holder.headerText.visibility = View.VISIBLE
            } else {
                holder.headerText.visibility = View.GONE
            }
        }
    }

    private fun bindSelection(recording: Recording, holder: DefaultRecordingViewHolder) {
        if (actionModeManager.isSelected(recording.id)) {
            holder.selectionFilter.visibility = View.VISIBLE
        } else {
            holder.selectionFilter.visibility = View.GONE
        }
    }

    private fun bindTags(
        tagsList: RecyclerView,
        tagAdapter: ListTagAdapter,
        tags: RealmList<Tag>?
    ) {
        // Tags show only in MODE_FULL and only when the list is non-null and non-empty.
        if (displayMode != MODE_FULL || tags.isNullOrEmpty()) {
            tagsList.visibility = View.GONE
        } else {
            tagAdapter.updateData(tags)
            tagsList.visibility = View.VISIBLE
        }
    }

    private fun bindNotesAndImages(
        holder: DefaultRecordingViewHolder,
        recording: Recording,
        position: Int
    ) {
        // && binds tighter than ||, so the strip is hidden when the mode is not full or when
        // thumbnail, images and notes are all absent.
        if (displayMode != MODE_FULL || recording.thumbnail == null &&
            recording.images.isEmpty() && recording.notes.isEmpty()
        ) {
            holder.notesImagesList.visibility = View.GONE
            return
        }

        holder.notesImagesList.visibility = View.VISIBLE
        val id = recording.id

        // doOnSuccess runs before observeOn, so the cache is written on the background scheduler;
        // the main thread then asks for a "sort_update" rebind, which reads that cache.
        val disposable = loadSortedSchedulables(id)
            .doOnSuccess { schedulables ->
                sortedSchedulables[id] = schedulables
            }.subscribeOn(backgroundScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    // Uses the position from bind time; if the item has moved since, a different
                    // row gets the update.
                    recordingAdapter.notifyItemChanged(position, "sort_update")
                },
                Consumer {
                    // Load errors are only printed; the strip keeps whatever list it had.
                    it.printStackTrace()
                }
            )

        disposables.add(disposable)
    }

    fun bindTagContent(holder: ListTagViewHolder, position: Int, tag: Tag?) {
        // A null tag leaves the chip as it was bound before.
        if (tag == null) return
        holder.chip.setChipText(tag.name)
        holder.chip.setOnClickListener {
            onTagClick?.invoke(holder.chip, position, tag.id, tag.name!!)
        }
    }

    /**
     * Opens its own Realm instance on the background thread and copies the recording out with
     * copyFromRealm, so the items stay usable after close and on the main thread. A missing
     * recording gives an empty list. Items are ordered by positionInTime: thumbnail 5, image 2 and
     * note 9 give image, thumbnail, note.
     */
    private fun loadSortedSchedulables(recordingId: String): Single<List<Schedulable>> {
        return Single.fromCallable(
            Callable {
                val schedulables = mutableListOf<Schedulable>()
                val realm = Realm.getDefaultInstance()
                val recording = realm.where(Recording::class.java)
                    .equalTo("id", recordingId)
                    .findFirst() as Recording?
                if (recording != null) {
                    val freeRecording = realm.copyFromRealm(recording) as Recording
                    // Closed in both branches so the instance opened on this thread is released.
                    realm.close()
                    if (freeRecording.thumbnail != null) schedulables.add(freeRecording.thumbnail!!)
                    schedulables.addAll(freeRecording.images)
                    schedulables.addAll(freeRecording.notes)
                    // A list of zero or one items is already in order.
                    if (schedulables.size > 1) {
                        schedulables.sortBy { it.positionInTime }
                    }
                } else {
                    realm.close()
                }
                schedulables
            }
        )
    }

    /**
     * Empty or null text hides the view in every mode; otherwise the mode picks visibility and the
     * line limit.
     */
    private fun bindDescription(descriptionText: TextView, description: String?) {
        descriptionText.text = description
        if (TextUtils.isEmpty(description)) {
            descriptionText.visibility = View.GONE
        } else if (displayMode == MODE_FULL) {
            descriptionText.visibility = View.VISIBLE
            descriptionText.maxLines = 3
        } else if (displayMode == MODE_HIDDEN) {
            descriptionText.visibility = View.GONE
        } else if (displayMode == MODE_COMPACT) {
            descriptionText.visibility = View.VISIBLE
            descriptionText.maxLines = 2
        }
    }

    /**
     * Builds the duration followed, if a location exists, by a tab-bullet-tab separator and the
     * location in the low-importance color.
     */
    private fun bindSubtitle(durationLocationText: TextView, recording: Recording) {
        val duration = formatDuration(recording.duration.toLong())
        val location = RecordingHelper.locationText(
            durationLocationText.context.applicationContext,
            recording
        )
        val builder = SpannableStringBuilder()
        builder.append(duration)
        if (!TextUtils.isEmpty(location)) {
            val tail = "\t\t\u2022\t\t$location"
            builder.append(tail)
            // The span covers exactly the appended tail: with duration "3:05" it starts at 4 and
            // ends at 4 plus the tail length.
            builder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        durationLocationText.context,
                        R.color.list_subtitle_color_low_importance
                    )
                ),
                duration.length,
                (duration + tail).length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        durationLocationText.text = builder
    }

    /**
     * Today's recordings show a relative time, yesterday's only the time, and older ones day,
     * month and year.
     */
    private fun bindTimestamp(createdText: TextView, timestamp: Long) {
        val timestampText =
            if (isToday(timestamp)) {
                getTimeAgo(timestamp, createdText.context)
            } else if (isYesterday(timestamp)) {
                formatTime(timestamp)
            } else {
                formatDayMonthYear(timestamp)
            }
        createdText.text = timestampText
    }

    private fun bindTitle(titleText: TextView, title: CharSequence?) {
        titleText.text = title
    }

    /**
     * Saves the selection and the layout manager's scroll state under "list_state"; restoreState
     * reads them back.
     */
    fun saveState(outState: Bundle) {
        actionModeManager.saveSelection(outState)
        val layoutManger = list.layoutManager
        layoutManger?.let {
            val listState = it.onSaveInstanceState()
            outState.putParcelable("list_state", listState)
        }
    }


    /**
     * Selection is restored first; the scroll state is read under the same "list_state" key that
     * saveState used.
     */
    fun restoreState(savedInstanceState: Bundle) {
        actionModeManager.restoreSelection(savedInstanceState)
        val savedState =
            savedInstanceState.getParcelable<LinearLayoutManager.SavedState>("list_state")
        list.layoutManager?.onRestoreInstanceState(savedState)
    }

    /**
     * clear() disposes pending loads but keeps the container usable, so loads started after a
     * later restart are still tracked.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stopEvent() {
        disposables.clear()
    }
}
