/*
 * Shows a search screen where the user searches recordings by typing in a search bar or by picking
 * a choice chip from four groups: location, tag, created and duration. The tag and location chips
 * are filled from view-model data. Typed text and chip picks both go through updateSearchQuery or
 * submitSearchQuery, which swap between the chip panel and the results fragment and then pass the
 * text to the view model's search. Results arrive through a LiveData observed in onStart and are
 * handed to the list fragment's binder. The view model's searchType is shared state: chip
 * listeners and launch extras set it, and clearing the bar after a search has been shown resets it
 * to null. A background image is sized to the window after the first layout and loaded with Glide
 * according to the observed theme.
 */
package com.belnelio.recorder.features.search

import android.app.ActivityOptions
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.design.chip.Chip
import android.support.design.chip.ChipDrawable
import android.support.design.chip.ChipGroup
import android.support.transition.TransitionManager
import android.support.v4.app.FragmentActivity
import android.support.v4.util.Pair
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.belnelio.recorder.R
import com.belnelio.recorder.RecorderApplication
import com.belnelio.recorder.events.ToolbarVisibiltyChangeEvent
import com.belnelio.recorder.features.recordingdetail.ui.RecordingDetailListFragment
import com.belnelio.recorder.features.themes.objects.ThemeState
import com.belnelio.recorder.utils.extension.hide
import com.belnelio.recorder.utils.extension.show
import com.belnelio.recordinglist.RecordingList
import com.belnelio.schema.recording.Recording
import com.belnelio.schema.tag.Tag
import com.belnelio.schema.theme.Theme

import io.realm.RealmResults

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class SearchActivity: AppCompatActivity() {

    companion object {

        private val logTag = "SearchActivity"
        /**
         * Intent extra keys. start writes both extras only as a pair, and onNewIntent reads them
         * back.
         */
        private val searchTypeKey = "searchType"
        @JvmStatic
        val tagSearchType = "tagSearch"
        private val paramKey = "param"

        @JvmStatic
        fun start(
            activity: FragmentActivity?,
            searchQuery: String?,
            searchType: String?
        ) {
            if (activity == null) {
                return
            }
            val intent = Intent(
                activity,
                SearchActivity::class.java
            )
            if (searchQuery != null && searchType != null) {
                intent.putExtra(searchTypeKey, searchType)
                intent.putExtra(paramKey, searchQuery)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
                )
            } else {
                activity.startActivity(intent)
            }
        }
    }

    private lateinit var searchViewModel: SearchViewModel
    /**
     * Results fragment declared in the layout under the searchresponse id. The cast throws if that
     * id holds another fragment type. updateSearchQuery shows and hides it with commitNow so its
     * visibility is settled before the next text change.
     */
    private lateinit var searchList: RecordingDetailListFragment

    /**
     * Set to true the first time a non-empty query is shown; nothing in this class sets it back to
     * false. Once true, an empty query clears the view model's searchType.
     */
    private var searchActive = false

    @Inject
    lateinit var themeState : ThemeState

    override fun onCreate(savedInstanceState: Bundle?) {
        // Order matters: injection comes before anything touches themeState, setContentView comes
        // before every findViewById, and the view model and fragment are fetched before listeners
        // are attached, because those listeners call updateSearchQuery, which uses both.
        super.onCreate(savedInstanceState)
        RecorderApplication.getComponent(application)
                .injectSearchActivity(this)
        setContentView(R.layout.activity_search)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        searchViewModel = ViewModelProviders.of(this)
                .get(SearchViewModel::class.java)
        searchList = supportFragmentManager.findFragmentById(R.id.searchresponse) as RecordingDetailListFragment
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
        }
        val searchView = findViewById<SearchView>(R.id.searchBar)

        searchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {

                override fun onQueryTextSubmit(query: String?): Boolean {
                    return submitSearchQuery(query)
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return updateSearchQuery(newText)
                }

            })
        setupChipListeners()
        observeTags()
        observeLocations()
        observeBackgroundLayout()

        // Replays the launch intent through the same path later intents take, so launch extras are
        // applied once the views and view model exist.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Launch parameters are applied only while the view model has no search type yet. The view
        // model comes from ViewModelProviders and so survives configuration changes, which means a
        // type chosen earlier is not overwritten when the activity is recreated.
        if (intent != null && getIntent().getStringExtra(paramKey) != null && searchViewModel.searchType == null) {
            val searchQuery = getIntent().getStringExtra(paramKey)
            Timber.tag(logTag)
                .d("Search query is $searchQuery")
            Timber.tag(logTag)
                .d("Search Type is ${getIntent().getStringExtra(searchTypeKey)}")
            // Only the tag search type is acted on; any other type value is logged and otherwise
            // ignored. The search type string set here matches the one the tag chip group sets.
            if (getIntent().getStringExtra(searchTypeKey) == tagSearchType) {
                searchViewModel.searchType = "Tag"
                setSearchQueryChip(searchQuery)
            }
        }
    }

    /**
     * Gives each chip group a listener that records which kind of search it is in searchType, then
     * shows the chip's text as a chip-styled query. When a group is cleared, checkedChipId becomes
     * View.NO_ID and findViewById returns null, so the also block is skipped. This is why the
     * clearCheck calls in updateSearchQuery start no new search.
     */
    private fun setupChipListeners() {
        val searchLocationChipGroup = findViewById<ChipGroup>(R.id.searchLocation)
        searchLocationChipGroup.setOnCheckedChangeListener(object : ChipGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
                findViewById<Chip>(group.checkedChipId)?.also {
                    searchViewModel.searchType = "Location"
                    Timber.tag(logTag)
                        .i("Reset the search type to Location")
                    setSearchQueryChip(it.chipText)
                }
            }
        })

        val searchTagChipGroup = findViewById<ChipGroup>(R.id.searchTag)
        searchTagChipGroup.setOnCheckedChangeListener(object : ChipGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
                findViewById<Chip>(group.checkedChipId)?.also {
                    searchViewModel.searchType = "Tag"
                    Timber.tag(logTag)
                        .i("Reset the search type to Location")
                    setSearchQueryChip(it.chipText)
                }
            }
        })

        val searchCreatedChipGroup = findViewById<ChipGroup>(R.id.searchCreated)
        searchCreatedChipGroup.setOnCheckedChangeListener(object : ChipGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
                findViewById<Chip>(group.checkedChipId)?.also {
                    searchViewModel.searchType = "Created"
                    Timber.tag(logTag)
                        .i("Reset the search type to Location")
                    setSearchQueryChip(it.chipText)
                }
            }
        })

        val searchDurationChipGroup = findViewById<ChipGroup>(R.id.searchDuration)
        searchDurationChipGroup.setOnCheckedChangeListener(object : ChipGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
                findViewById<Chip>(group.checkedChipId)?.also {
                    searchViewModel.searchType = "Duration"
                    Timber.tag(logTag)
                        .i("Reset the search type to Location")
                    setSearchQueryChip(it.chipText)
                }
            }
        })
    }

    /**
     * Renders the query as one chip inside the search bar. The ChipDrawable gets bounds equal to
     * its intrinsic size, because a drawable with empty bounds draws nothing inside an ImageSpan.
     * The span then covers the whole text: for the tag "Kitchen", that is characters 0 to 7.
     */
    private fun setSearchQueryChip(searchQuery: CharSequence?) {
        val chip = ChipDrawable.createFromResource(this, R.xml.choice_chip)
        chip.setText(searchQuery)
        chip.setBounds(
            0, 0, chip.intrinsicWidth, chip.intrinsicHeight
        )

        val searchBarWithChip = SpannableString(searchQuery)
        searchBarWithChip.setSpan(
            ImageSpan(chip),
            0,
            searchQuery?.length ?: 0,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // setQuery with submit set to true fires the text-change listener. For non-empty text it
        // also fires the submit listener, so the chip text runs through both updateSearchQuery and
        // submitSearchQuery.
        findViewById<SearchView>(R.id.searchBar).setQuery(searchBarWithChip, true)
    }

    override fun onStart() {
        super.onStart()
        // Re-applies whatever text the bar holds, for example text restored after recreation, so
        // the search runs again. The explicit updateSearchQuery call below makes the panel and
        // fragment state match that text even if setting the same text raises no change callback.
        findViewById<SearchView>(R.id.searchBar).setQuery(findViewById<SearchView>(R.id.searchBar).query, true)
        updateSearchQuery(findViewById<SearchView>(R.id.searchBar).query.toString())

        // Every non-null result set replaces the fragment's list through its binder; a null
        // delivery is ignored.
        searchViewModel.getResults().observe(
            this,
            object : Observer<RealmResults<Recording>> {
                override fun onChanged(result: RealmResults<Recording>?) {
                    result?.run{
                        searchList.recordingListBinder.updateRecordings(this)
                    }
                }
            }
        )
        // Registration here is paired with unregister in onStop. EventBus throws if the same
        // subscriber is registered twice, so the pair must stay balanced across lifecycle changes.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Adds a chip to the location group for each delivered recording that has a locality;
     * recordings whose locality is null add nothing.
     */
    private fun observeLocations() {
        searchViewModel.getRecordings().observe(
            this,
            object : Observer<List<Recording>> {
                override fun onChanged(recordings: List<Recording>?) {
                    recordings?.forEach {
                        it.locality?.let {
                            addChipToGroup(it, findViewById<ChipGroup>(R.id.searchLocation))
                        }
                    }
                }

            }
        )
    }

    private fun addChipToGroup(chipName: String, chipGroup: ChipGroup) {
        // Inflated with a null parent, so the chip takes default layout params from
        // ChipGroup.addView. The layout's root must be a Chip, or the cast throws.
        val chip = View.inflate(chipGroup.context, R.layout.layout_choice_chip, null) as Chip
        chip.chipText = chipName
        chipGroup.addView(chip)
    }

    /**
     * Adds one chip per tag name to the tag group each time the tag list is delivered; a null list
     * adds nothing.
     */
    private fun observeTags() {
        searchViewModel.getTags().observe(
            this,
            object : Observer<List<Tag>> {
                override fun onChanged(tags: List<Tag>?) {
                    tags?.forEach {
                        val tagText = it.name
                        addChipToGroup(tagText, findViewById<ChipGroup>(R.id.searchTag))
                    }
                }
            }
        )
    }

    /**
     * Runs on every text change. An empty bar, or a bar with no search type, restores the normal
     * text input type, undoing the TYPE_NULL that submitSearchQuery sets, so the user can type
     * again.
     */
    private fun updateSearchQuery(query: String?) : Boolean {
        if ((query != null && query.length == 0) || searchViewModel.searchType == null) {
            findViewById<SearchView>(R.id.searchBar).setInputType(InputType.TYPE_CLASS_TEXT)
        }

        // Animates the swap between the chip panel and the results fragment that the branches
        // below perform.
        TransitionManager.beginDelayedTransition(findViewById<FrameLayout>(R.id.root))

        // Non-empty text hides the chip panel and shows the results. The fragment transaction and
        // background change run only when the fragment is hidden, so repeated keystrokes do not
        // repeat them.
        if (query != null && query.length > 0) {
            findViewById<NestedScrollView>(R.id.selectionContainer).hide()
            searchActive = true
            if (searchList.isHidden) {
                // The hex literal is a Long, so toInt wraps it to the signed ARGB int: 0xD2FFFFFF
                // is 3539992575, which becomes -754974721. That is white at alpha 210 of 255,
                // letting the background image show through.
                findViewById<FrameLayout>(R.id.root).setBackground(ColorDrawable(0xD2FFFFFF.toInt()))
                searchList.view!!.findViewById<RecordingList>(R.id.recording_list).setBackground(null)
                supportFragmentManager.beginTransaction().show(searchList).commitNow()
            }
        } else {
            // Empty or null text unchecks every chip group. The group listeners skip NO_ID, so
            // this only clears the selection and starts no search.
            findViewById<ChipGroup>(R.id.searchTag).clearCheck()
            findViewById<ChipGroup>(R.id.searchLocation).clearCheck()
            findViewById<ChipGroup>(R.id.searchDuration).clearCheck()
            findViewById<ChipGroup>(R.id.searchCreated).clearCheck()

            findViewById<NestedScrollView>(R.id.selectionContainer).show()
            if (!searchList.isHidden) {
                supportFragmentManager.beginTransaction().hide(searchList).commitNow()
                // Near-opaque white (alpha 245) behind the chip panel once the results fragment is
                // hidden again.
                findViewById<FrameLayout>(R.id.root).background = ColorDrawable(0xF5FFFFFF.toInt())
            }
        }

        // Clearing the bar after a search has been shown drops the search type, so the next typed
        // text runs as a plain query. A null query does not reach this branch because of the
        // length check.
        if (query != null && query.length == 0 && searchActive) {
            searchViewModel.searchType = null
        }

        return dispatchQuery(query)
    }
    /**
     * A non-empty submit makes the bar non-editable with TYPE_NULL and clears focus so the
     * keyboard closes. updateSearchQuery makes it editable again once the text is emptied or the
     * search type is null. Empty submits are still dispatched.
     */
    private fun submitSearchQuery(query: String?) : Boolean {
        if (query != null && query.length > 0) {
            findViewById<SearchView>(R.id.searchBar).setInputType(InputType.TYPE_NULL)
            findViewById<SearchView>(R.id.searchBar).clearFocus()
        }
        Timber.tag(logTag).d("Submit called with text $query")
        return dispatchQuery(query)
    }

    /**
     * The single place where queries reach the view model. Returning true tells SearchView the
     * event was handled, so it does not run its own default search handling.
     */
    private fun dispatchQuery(query: String?) : Boolean {
        searchViewModel.search(query)
        return true
    }

    /**
     * Delivered on the main thread, so the ActionBar calls are safe whichever thread posts the
     * event. Events arrive only between onStart and onStop, while this activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeToolbarVisibilty(toolbarVisibiltyChangeEvent: ToolbarVisibiltyChangeEvent) {
        if (toolbarVisibiltyChangeEvent.visible) {
            supportActionBar?.run {
                show()
            }
        } else {
            supportActionBar?.run {
                hide()
            }
        }
    }

    /**
     * Waits for the first global layout, when the decor view usually has a size, then fixes the
     * background ImageView to the window size and loads the theme image at that size. If the size
     * is still zero, one retry is posted; if that also finds zero, the image loads without a fixed
     * size.
     */
    private fun observeBackgroundLayout() {
        findViewById<ImageView>(R.id.background).viewTreeObserver
                .addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {

                            override fun onGlobalLayout() {
                                Timber.tag(logTag).d("onGlobalLayout")
                                // The listener removes itself on its first callback so the sizing
                                // and theme observation are set up once, not on every layout pass.
                                findViewById<ImageView>(R.id.background).viewTreeObserver.removeOnGlobalLayoutListener(this)
                                val windowWidth : Int = window.decorView.width
                                val windowHeight : Int = window.decorView.height

                                if (windowHeight > 0 && windowWidth > 0) {
                                    Timber.tag(logTag).d("setImageInImageViewWhenHeightAndWidthIsConfirmed")
                                    findViewById<ImageView>(R.id.background).layoutParams.height = windowHeight
                                    findViewById<ImageView>(R.id.background).layoutParams.width  = windowWidth
                                    findViewById<ImageView>(R.id.background).requestLayout()
                                    // Each theme change reloads the background image.
                                    // Color.parseColor throws on a colour string it cannot parse,
                                    // and the !! on the pair members throws if either member is
                                    // null.
                                    themeState.themeInfo.observe(
                                            this@SearchActivity,
                                            Observer<Pair<Theme, Int>> { themeInfo ->
                                                themeInfo?.let {
                                                    // Mode 1 loads the theme's name value; mode 0 and
                                                    // any other value load its position value. Every
                                                    // mode uses the theme colour as the placeholder
                                                    // until the image arrives.
                                                    when (themeInfo.second!!) {
                                                        0 -> {
                                                            Glide.with(this@SearchActivity)
                                                                    .load(themeState.position)
                                                                    .override(windowWidth, windowHeight)
                                                                    .fitCenter()
                                                                    .placeholder(
                                                                            ColorDrawable(Color.parseColor(themeInfo.first!!.color))
                                                                    )
                                                                    .crossFade()
                                                                    .into(findViewById<ImageView>(R.id.background))
                                                        }

                                                        1 -> {
                                                            Glide.with(this@SearchActivity)
                                                                    .load(themeState.name)
                                                                    .override(windowWidth, windowHeight)
                                                                    .fitCenter()
                                                                    .placeholder(
                                                                            ColorDrawable(Color.parseColor(themeInfo.first!!.color))
                                                                    )
                                                                    .crossFade()
                                                                    .into(findViewById<ImageView>(R.id.background))
                                                        }

                                                        else -> {
                                                            Glide.with(this@SearchActivity)
                                                                    .load(themeState.position)
                                                                    .override(windowWidth, windowHeight)
                                                                    .fitCenter()
                                                                    .placeholder(
                                                                            ColorDrawable(Color.parseColor(themeInfo.first!!.color))
                                                                    )
                                                                    .crossFade()
                                                                    .into(findViewById<ImageView>(R.id.background))
                                                        }
                                                    }
                                                }
                                            }
                                    )
                                } else {
                                    // The window may not be measured yet: check once more, else load without a fixed size
                                    window.decorView.post(object : Runnable {
                                        // Runs after the current message queue drains, giving the
                                        // window one more chance to be measured before falling
                                        // back.
                                        override fun run() {
                                            val windowWidth : Int = window.decorView.width
                                            val windowHeight : Int = window.decorView.height
                                            if (windowHeight > 0 && windowWidth > 0) {
                                                Timber.tag(logTag).d("setImageInImageViewWhenHeightAndWidthIsConfirmed")
                                                findViewById<ImageView>(R.id.background).layoutParams.height = windowHeight
                                                findViewById<ImageView>(R.id.background).layoutParams.width = windowWidth
                                                findViewById<ImageView>(R.id.background).requestLayout()
                                                themeState.themeInfo.observe(
                                                        this@SearchActivity,
                                                        Observer<Pair<Theme, Int>> { themeInfo ->
                                                            themeInfo?.let {
                                                                when (themeInfo.second!!) {
                                                                    0 -> {
                                                                        Glide.with(this@SearchActivity)
                                                                                .load(themeState.position)
                                                                                .override(windowWidth, windowHeight)
                                                                                .fitCenter()
                                                                                .placeholder(
                                                                                        ColorDrawable(Color.parseColor(themeInfo.first!!.color))
                                                                                )
                                                                                .crossFade()
                                                                                .into(findViewById<ImageView>(R.id.background))
                                                                    }

                                                                    1 -> {
                                                                        Glide.with(this@SearchActivity)
                                                                                .load(themeState.name)
                                                                                .override(windowWidth, windowHeight)
                                                                                .fitCenter()
                                                                                .placeholder(
                                                                                        ColorDrawable(Color.parseColor(themeInfo.first!!.color))
                                                                                )
                                                                                .crossFade()
                                                                                .into(findViewById<ImageView>(R.id.background))
                                                                    }

                                                                    else -> {
                                                                        Glide.with(this@SearchActivity)
                                                                                .load(themeState.position)
                                                                                .override(windowWidth, windowHeight)
                                                                                .fitCenter()
                                                                                .placeholder(
                                                                                        ColorDrawable(Color.parseColor(themeInfo.first!!.color))
                                                                                )
                                                                                .crossFade()
                                                                                .into(findViewById<ImageView>(R.id.background))
                                                                    }
                                                                }
                                                            }
                                                        }
                                                )
                                            } else {
                                                // Both sizes are still zero here, so override is
                                                // left out and Glide sizes the request to the
                                                // ImageView itself. The choice of source for each
                                                // mode is the same as in the sized branches.
                                                themeState.themeInfo.observe(
                                                        this@SearchActivity,
                                                        Observer<Pair<Theme, Int>> { themeInfo ->
                                                            themeInfo?.let {
                                                                when (themeInfo.second!!) {
                                                                    0 -> {
                                                                        Glide.with(this@SearchActivity)
                                                                                .load(themeState.position)
                                                                                .fitCenter()
                                                                                .placeholder(
                                                                                        ColorDrawable(Color.parseColor(themeInfo.first!!.color))
                                                                                )
                                                                                .crossFade()
                                                                                .into(findViewById<ImageView>(R.id.background))
                                                                    }

                                                                    1 -> {
                                                                        Glide.with(this@SearchActivity)
                                                                                .load(themeState.name)
                                                                                .fitCenter()
                                                                                .placeholder(
                                                                                        ColorDrawable(Color.parseColor(themeInfo.first!!.color))
                                                                                )
                                                                                .crossFade()
                                                                                .into(findViewById<ImageView>(R.id.background))
                                                                    }

                                                                    else -> {
                                                                        Glide.with(this@SearchActivity)
                                                                                .load(themeState.position)
                                                                                .fitCenter()
                                                                                .placeholder(
                                                                                        ColorDrawable(Color.parseColor(themeInfo.first!!.color))
                                                                                )
                                                                                .crossFade()
                                                                                .into(findViewById<ImageView>(R.id.background))
                                                                    }
                                                                }
                                                            }
                                                        }
                                                )
                                            }
                                        }
                                    })
                                }
                            }
                        })
    }
}
