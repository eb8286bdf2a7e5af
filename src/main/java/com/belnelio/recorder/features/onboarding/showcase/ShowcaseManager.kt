/*
 * Shows three one-time onboarding prompts with MaterialTapTargetPrompt: one for a title, one for a
 * stop control and one for the play button of the first feed row. Each public method builds an Rx
 * chain. The chain reads a per-prompt flag from Values, which defaults to true, waits if needed
 * and checks visibility. It then switches to the main thread and builds the prompt. The flag is
 * set to false only when the prompt was actually shown, so a failed attempt can be repeated on a
 * later call. Every subscription goes into one shared CompositeDisposable, which clearAll empties
 * on ON_STOP when this object is registered as a lifecycle observer.
 */
package com.belnelio.recorder.features.onboarding.showcase

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.graphics.Color
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.belnelio.recorder.R
import com.belnelio.recorder.analytics.event6.ShowcasePlayClicked
import com.belnelio.recorder.analytics.event6.ShowcaseStopClicked
import com.belnelio.recorder.analytics.event6.ShowcaseTitleClicked
import com.belnelio.recorder.features.feed.viewholder.RecordingCompleteViewHolder
import com.belnelio.recorder.utils.ExceptionUtils
import com.belnelio.recorder.utils.extension.getColorFromRes
import com.belnelio.values.Values

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal

class ShowcaseManager(private val values: Values) : LifecycleObserver {

    /**
     * Created on first use; clearAll uses clear() rather than dispose(), so the container stays
     * usable and prompts requested after an ON_STOP are still tracked.
     */
    private val compositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Returns true only when a prompt object came back from show(); the caller uses that result to
     * decide whether to clear the stored flag.
     */
    private fun showUpdateTitleInternal(
            activity: Activity?,
            parentViewGroup: ViewGroup,
            titleView: View
    ): Boolean {
        Timber.tag("ShowcaseManager").i("Build Update Title Prompt")
        // With no activity there is nothing to attach the prompt to, so this counts as not shown
        // and the flag stays true.
        if (activity == null) {
            return false
        }
        // A null result from show() means the library did not display anything, and that maps to
        // false here.
        return MaterialTapTargetPrompt.Builder(activity)
                .setTarget(titleView)
                .setTextPadding(R.dimen.showcase_promp_text_padding)
                .setBackgroundColour(
                        parentViewGroup.context.getColorFromRes(R.color.showcaseBackgroundColor)
                )
                .setFocalColour(Color.WHITE)
                .setPrimaryText(parentViewGroup.context.getString(R.string.showcase_update_title))
                .setSecondaryText(
                        parentViewGroup.context.getString(R.string.showcase_update_title_msg)
                )
                .setPrimaryTextTypeface(
                        ResourcesCompat.getFont(parentViewGroup.context, R.font.pt_sans_bold)
                )
                .setSecondaryTextTypeface(
                        ResourcesCompat.getFont(parentViewGroup.context, R.font.pt_sans)
                )
                .setPromptFocal(RectanglePromptFocal())
                .setPromptBackground(FullScreenPromptBackgroundWithCutoutCheck(titleView))
                .setCaptureTouchEventOnFocal(true)
                .setPromptStateChangeListener { prompt, state ->
                    // 3: the focal area was pressed, 6: the prompt was pressed outside the focal area
                    when (state) {
                        // When the highlighted title itself is pressed, the press is forwarded to
                        // the real view so its own click handling runs, and then the tap is logged
                        // for analytics.
                        3 -> {
                            Timber.tag("ShowcaseManager").d("Prompt Focal Clicked")
                            titleView.performClick()
                            ShowcaseTitleClicked.log(titleView.context.applicationContext)
                        }
                        // A press outside the focal area posts a ShowStopRecordingPrompt event on
                        // the default EventBus instead of clicking the title.
                        6 -> {
                            Timber.tag("ShowcaseManager").d("Outside Prompt Focal Clicked")
                            EventBus.getDefault().post(ShowStopRecordingPrompt())
                        }
                    }
                }.show() != null
    }

    /**
     * Same builder setup as the title prompt, but it targets the stop view and gives no follow-up
     * on outside presses.
     */
    private fun showStopRecordingPromptInternal(
            activity: Activity?,
            stopView: View,
            parentViewGroup: ViewGroup
    ): Boolean {
        Timber.tag("ShowcaseManager").i("Build Stop Recording Prompt")
        if (activity == null) {
            return false
        }
        // showFor(7000L) dismisses the prompt by itself after 7000 ms if the user does not react;
        // only a non-null result counts as shown.
        return MaterialTapTargetPrompt.Builder(activity)
                .setTarget(stopView)
                .setTextPadding(R.dimen.showcase_promp_text_padding)
                .setBackgroundColour(
                        parentViewGroup.context.getColorFromRes(R.color.showcaseBackgroundColor)
                )
                .setFocalColour(Color.WHITE)
                .setPrimaryText(parentViewGroup.context.getString(R.string.showcase_stop_recording))
                .setSecondaryText(
                        parentViewGroup.context.getString(R.string.showcase_stop_recording_msg)
                )
                .setPrimaryTextTypeface(
                        ResourcesCompat.getFont(stopView.context, R.font.pt_sans_bold)
                )
                .setSecondaryTextTypeface(ResourcesCompat.getFont(stopView.context, R.font.pt_sans))
                .setPromptFocal(RectanglePromptFocal())
                .setPromptBackground(FullScreenPromptBackgroundWithCutoutCheck(stopView))
                .setCaptureTouchEventOnFocal(true)
                .setPromptStateChangeListener { prompt, state ->
                    // 3: the focal area was pressed
                    when (state) {
                        // Forwards the focal press to the stop view so it runs its own click
                        // handling, then logs the tap.
                        3 -> {
                            Timber.tag("ShowcaseManager").d("Stop Prompt Clicked")
                            stopView.performClick()
                            ShowcaseStopClicked.log(parentViewGroup.context.applicationContext)
                        }
                    }
                }.showFor(7000L) != null
    }

    private fun showPlayRecordingPromptInternal(
            activity: Activity?,
            recyclerView: RecyclerView
    ): Boolean {
        if (activity == null) {
            return false
        }
        // Only adapter position 0 is checked; if that row is not laid out, findViewByPosition
        // gives null and no prompt appears this time.
        val childView = recyclerView.layoutManager?.findViewByPosition(0)
        val viewHolder = if (childView != null) recyclerView.getChildViewHolder(childView) else null
        var showPrompt = false
        // The type check also rejects a null holder, so any other row type leaves showPrompt false
        // and the flag untouched.
        if (viewHolder is RecordingCompleteViewHolder) {
            val playView = viewHolder.play
            showPrompt = MaterialTapTargetPrompt.Builder(activity)
                    .setTarget(playView)
                    .setTextPadding(R.dimen.showcase_promp_text_padding)
                    .setBackgroundColour(
                            playView.context.getColorFromRes(R.color.showcaseBackgroundColorHigherOpacity)
                    )
                    .setFocalColour(Color.WHITE)
                    .setPrimaryText(playView.context.getString(R.string.showcase_play_recording))
                    .setSecondaryText(
                            playView.context.getString(R.string.showcase_play_recording_msg)
                    )
                    .setPrimaryTextTypeface(
                            ResourcesCompat.getFont(playView.context, R.font.pt_sans_bold)
                    )
                    .setSecondaryTextTypeface(
                            ResourcesCompat.getFont(playView.context, R.font.pt_sans)
                    )
                    .setPromptFocal(RectanglePromptFocal())
                    .setPromptBackground(FullScreenPromptBackgroundWithCutoutCheck(playView))
                    .setCaptureTouchEventOnFocal(true)
                    .setPromptStateChangeListener { prompt, state ->
                        // 3: the focal area was pressed
                        when (state) {
                            3 -> {
                                // The item is read when the press happens, not when the prompt was
                                // built; if the row has no item or recordingId, the press is
                                // swallowed and nothing is played or logged.
                                if (viewHolder.item != null && viewHolder.item?.recordingId != null) {
                                    viewHolder.play.performClick()
                                    ShowcasePlayClicked.log(playView.context.applicationContext)
                                    Timber.tag("ShowcaseManager").d("Recording Playback Prompt Clicked")
                                }
                            }
                        }
                    }.show() != null
        }
        return showPrompt
    }

    /**
     * Returns the Disposable from subscribe. The flag is read immediately by Single.just, so its
     * value is fixed at call time even though the check runs 3 seconds later.
     */
    fun showUpdateTitlePrompt(
            activity: Activity?,
            parentView: ViewGroup,
            title: View,
            isSheetVisible: () -> Boolean
    ) = Single.just(values.getBoolean("update_title_prompt19", true))
            .delay(3L, TimeUnit.SECONDS)
            .filter(Predicate<Boolean> { canShow ->
                canShow && isSheetVisible()
            })
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function<Boolean, Boolean> {
                // Runs on the main thread because of the earlier observeOn, as view and prompt
                // work requires; isSheetVisible, by contrast, runs on the delay scheduler's
                // thread.
                showUpdateTitleInternal(activity, parentView, title)
            })
            .filter(Predicate<Boolean> { step1Completed -> step1Completed })
            .map(Function<Boolean, Unit> {
                // Reached only after a successful show, so a missing activity or a null show()
                // result leaves the flag true for a later attempt.
                values.putBoolean("update_title_prompt19", false)
            })
            .doOnSubscribe(Consumer<Disposable> { compositeDisposable.add(it) })
            .doOnError(Consumer<Throwable> { error -> ExceptionUtils.reportException(error) })
            .subscribe(Consumer<Unit> { }, Consumer<Throwable> { })

    /**
     * Has no delay, so the flag and visibility checks run on the calling thread right away, which
     * suits a trigger from the title prompt's outside-press event.
     */
    fun showStopRecordingPrompt(
            activity: Activity?,
            stop: View,
            parent: ViewGroup,
            isSheetVisible: () -> Boolean
    ) = Single.just(values.getBoolean("stop_recording_prompt19", true))
            .filter(Predicate<Boolean> { canShow ->
                canShow && isSheetVisible()
            })
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function<Boolean, Boolean> {
                // Shows the stop prompt on the main thread; its boolean result decides whether the
                // flag is cleared.
                showStopRecordingPromptInternal(activity, stop, parent)
            })
            .filter(Predicate<Boolean> { step2Completed -> step2Completed })
            .map(Function<Boolean, Unit> {
                // The stop prompt's flag is cleared only after the prompt actually appeared.
                values.putBoolean("stop_recording_prompt19", false)
            })
            .doOnSubscribe(Consumer<Disposable> { compositeDisposable.add(it) })
            .doOnError(Consumer<Throwable> { error -> ExceptionUtils.reportException(error) })
            .subscribe(Consumer<Unit> { }, Consumer<Throwable> { })

    /**
     * Waits 1 second before the check, giving the list time to lay out its first row. Unlike the
     * other two methods, it has no visibility callback.
     */
    fun showPlayRecordingPrompt(
            activity: Activity?,
            recyclerView: RecyclerView
    ) = Single.just(values.getBoolean("play_recording_prompt19", true))
            .delay(1L, TimeUnit.SECONDS)
            .filter(Predicate<Boolean> { canShow -> canShow })
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function<Boolean, Boolean> {
                // Returns false when no activity is given or position 0 does not hold a
                // RecordingCompleteViewHolder, so the chain ends quietly.
                showPlayRecordingPromptInternal(activity, recyclerView)
            })
            .filter(Predicate<Boolean> { step3Completed -> step3Completed })
            .map(Function<Boolean, Unit> {
                // Clears the play prompt's flag once the prompt has been shown.
                values.putBoolean("play_recording_prompt19", false)
            })
            .doOnSubscribe(Consumer<Disposable> { compositeDisposable.add(it) })
            .doOnError(Consumer<Throwable> { error -> ExceptionUtils.reportException(error) })
            .subscribe(Consumer<Unit> { }, Consumer<Throwable> { })

    /**
     * Called automatically when the observed lifecycle reaches ON_STOP. It cancels pending delays
     * and filters for all three prompts, but prompts already on screen are not dismissed by this.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun clearAll() {
        Timber.tag("ShowcaseManager").d("Clearing all the subscriptions")
        compositeDisposable.clear()
    }
}
