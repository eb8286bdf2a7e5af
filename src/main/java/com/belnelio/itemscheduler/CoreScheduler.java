package com.belnelio.itemscheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.belnelio.schema.scheduling.Schedulable;

import java.util.List;

import timber.log.Timber;

/**
 * <p>
 * This scheduler will dispatch the items to the attached {@link CoreSchedulerInterface} implementation.
 * Use {@code Schedulable.Type.NO_DURATION} for items which have no length.
 * The items are operated on the thread context in which the specified handler is created.
 * <p>
 * </p>
 *
 * @param <T> Type of Schedulable
 */
public class CoreScheduler<T extends Schedulable> implements Handler.Callback, ScheduleHunterInterface {

    private CoreSchedulerInterface schedulerInterface;
    private String tag = "CScheduler";
    private List<T> items = null;
    /**
     * -1 means nothing has been dispatched yet. The hunter treats any negative index as a start
     * from 0.
     */
    private int currentIndex = -1;
    /**
     * Guards items, currentIndex and schedulerInterface, so clear and a dispatch do not
     * interleave.
     */
    private volatile Object lock = new Object();

    private Handler handler;

    public CoreScheduler(HandlerThread handlerThread, String prefix) {
        setTag(prefix + tag);
        Timber.tag(tag).d("CoreScheduler");
        // The message's what field carries the index of the item to dispatch.
        handler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * Operation to start this scheduler. Dispatches all items up to current position and schedules
     * the rest
     */
    public void start(@NonNull List<T> items, @NonNull CoreSchedulerInterface managedSchedulerInterface) {
        Timber.tag(tag).d("start");
        startAtPosition(items, 0, managedSchedulerInterface);
    }

    /**
     * Allows specifying a start position.
     */
    public void startAtPosition(@NonNull List<T> items, int startPositionInMs, @NonNull CoreSchedulerInterface managedSchedulerInterface) {
        Timber.tag(tag).d("start startPositionInMs:%d", startPositionInMs);
        // The clear runs before validation, so previous items and messages are gone even when the
        // arguments are rejected.
        clear();
        checkForIllegalArguments(items, managedSchedulerInterface);
        this.items = items;
        this.schedulerInterface = managedSchedulerInterface;
        startFromPosition(startPositionInMs);
    }

    /**
     * Operation to start this scheduler passively: items up to the current position are dispatched,
     * but nothing is scheduled for the future.
     */
    public void startPassive(@NonNull List<T> items, @NonNull CoreSchedulerInterface managedSchedulerInterface) {
        Timber.tag(tag).d("startPassive");
        clear();
        checkForIllegalArguments(items, managedSchedulerInterface);
        this.items = items;
        this.schedulerInterface = managedSchedulerInterface;
        if (managedSchedulerInterface != null) {
            // Seek to latest known position from playback state.
            seekTo(managedSchedulerInterface.getCurrentPosition(), true);
        }
    }

    /**
     * Start the operation of the scheduler from the given position.
     */
    private void startFromPosition(int positionInMillis) {
        Timber.tag(tag).d("start startPositionInMs:%d", positionInMillis);
        // Empty lists are skipped because huntFromPosition reads index 0 unconditionally.
        if (items.size() > 0) {
            Pair<Integer, Integer> result = ScheduleHunter.huntAtPosition(positionInMillis, this);
            /**
             * For video player even when a resume a position reached is required.
             * So no start passive here.
             */
            handleHuntResult(result, false);
        }
    }

    /**
     * Operation to pause this scheduler.
     */
    public void pause() {
        Timber.tag(tag).d("pause");
        // Items and currentIndex are kept, so resume can hunt forward from the last dispatched
        // index.
        clearPendingCallbacksAndMessages();
    }

    /**
     * Operation to resume this scheduler. The scheduler will subsequently dispatch on items up to
     * the current play position and schedule any subsequent items.
     */
    public void resume() {
        Timber.tag(tag).d("resume");
        if (schedulerInterface != null) {
            // Resume hunts forward from currentIndex, while seekTo searches the whole list
            // backward.
            startFromPosition(schedulerInterface.getCurrentPosition());
        }
    }

    /**
     * Operation to simulate a seek to a different position in the item list, the scheduler will
     * subsequently dispatch on items up to the current play position and schedule any subsequent
     * items.
     *
     * @param positionInMs The position in the list, in ms, to seek to.
     */
    public void seekTo(int positionInMs, boolean passive) {
        Timber.tag(tag).d("seekTo");
        clearPendingCallbacksAndMessages();
        if (items != null && items.size() > 0) {
            // Searching from the last item finds the highest-index match at or before the
            // position, regardless of currentIndex.
            Pair<Integer, Integer> result = ScheduleHunter.huntFromEnd(positionInMs, this);
            handleHuntResult(result, passive);
        }
    }

    /**
     * The pair is (index to dispatch, hunted index). Example with three VARIABLE_DURATION items:
     * item 0 at 0, item 1 at 5000 lasting 1000, item 2 at 10000. A seek to 7000 gives (-1, 1). The
     * invalid item is dispatched with index 1, and item 2 is scheduled 3000 ms later.
     */
    void handleHuntResult(Pair<Integer, Integer> resultPair, boolean passive) {
        Timber.tag(tag).d("handleResultOfHunt indexToBeDispatched first:%d, second:%d, passive:%b", resultPair.first, resultPair.second, passive);
        //Result Pair<IndexToBeDispatched, IndexToBeScheduled>
        if (resultPair.first >= 0) {
            //1. A perfectly valid item found. Dispatch it and schedule the next
            if (resultPair.first < items.size()) {
                // A dispatch index at or beyond the list end is dropped without any dispatch.
                processHuntedIndexValid(resultPair.first, passive);
            }
        } else {
            //2. indexToBeDispatched < 0
            // Invalid item was found. Just dispatch it. If passive is false schedule the next item.
            if (resultPair.second >= 0)
                currentIndex = resultPair.second;
            justDispatchInvalidItem(currentIndex);
            if (!passive) {
                // For a (-1, -1) result this schedules item 0, and currentIndex keeps its previous
                // value.
                scheduleItemAtIndex(resultPair.second + 1);
            }
        }
    }

    /**
     * Operation to simulate a fast forward to a later position in the item list, the scheduler will
     * subsequently dispatch on items up to the current play position and schedule any subsequent
     * items.
     *
     * @param newerPositionInMs The position in the list, in ms, to fast forward to.
     */
    public void fastForward(int newerPositionInMs, boolean passive) {
        Timber.tag(tag).d("fastForward");
        clearPendingCallbacksAndMessages();
        if (items != null && items.size() > 0) {
            Pair<Integer, Integer> result = ScheduleHunter.huntFastForward(newerPositionInMs, this);
            handleHuntResult(result, passive);
        }
    }

    public void rewind(int newerPositionInMs, boolean passive) {
        Timber.tag(tag).d("rewind");
        clearPendingCallbacksAndMessages(); // Clear already scheduled item.
        if (items != null && items.size() > 0) {
            Pair<Integer, Integer> result = ScheduleHunter.huntBackward(newerPositionInMs, this);
            handleHuntResult(result, passive);
        }
    }

    /**
     * Schedules the the next item item based on latest positionInMillis.
     */
    void scheduleNextItem(T nextItem, int indexToBeScheduled) {
        Timber.tag(tag).d("scheduleNextItem indexToBeScheduled:%d", indexToBeScheduled);
        if (schedulerInterface != null) {
            // Get delay between current positionInMillis and future items
            int currentPositionInMillis = schedulerInterface.getCurrentPosition();
            // A negative position schedules nothing, which ends the chain.
            if (currentPositionInMillis >= 0) {
                // Scheduler is responsible to ensure that the send position is not in the past.
                // This calculation will be correct for boundary cases as well.
                long delay = nextItem.getPositionInTime() - currentPositionInMillis;
                // Dispatch immediately if the delay is not positive.
                if (delay > 0) {
                    // The delay is item position minus current position. For example, an item at
                    // 12000 with the position at 9500 fires 2500 ms later, and the message carries
                    // the item's index.
                    Timber.tag(tag).i("Scheduling in the future item-index:%d, delay:%d", indexToBeScheduled, delay);
                    handler.sendEmptyMessageDelayed(indexToBeScheduled, delay);
                } else {
                    Timber.tag(tag).i("Scheduling right away item-index:%d", indexToBeScheduled);
                    // A due or overdue item is queued at once rather than dispatched inline.
                    handler.sendEmptyMessage(indexToBeScheduled);
                }
            }
        }
    }

    /**
     * Operation to clear the scheduler and release any resources.
     * No further messages should be sent.
     */
    public void clear() {
        Timber.tag(tag).d("clear");
        // Holding the same lock as justDispatchItem stops a dispatch from reading items that are
        // half cleared.
        synchronized (lock) {
            clearPendingCallbacksAndMessages();
            currentIndex = -1;
            items = null;
            schedulerInterface = null;
        }
    }

    void clearPendingCallbacksAndMessages() {
        Timber.tag(tag).d("clearPendingCallbacksAndMessages");
        // A null token removes every callback and message of this handler only. The base
        // scheduler's handler on the same looper is not affected.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Operation called when the scheduler reaches an item in its schedule.
     * The scheduler will dispatch the item and schedule the subsequent item
     */
    @Override
    public boolean handleMessage(Message msg) {
        Timber.tag(tag).d("handleMessage");
        // Check for Validity of index inside this.
        processHuntedIndex(msg.what, false, false);
        return true;
    }

    private void scheduleItemAtIndex(int indexToBeScheduled) {
        Timber.tag(tag).d("scheduleNextItem index:%d", indexToBeScheduled);
        // Out-of-range indexes, including -1 and the list size, stop the chain silently. This is
        // how scheduling ends after the last item.
        synchronized (lock) {
            if (items != null && indexToBeScheduled >= 0 && indexToBeScheduled < items.size()) {
                T nextItem = items.get(indexToBeScheduled);
                scheduleNextItem(nextItem, indexToBeScheduled);
            }
        }
    }

    void justDispatchItem(int indexToBeDispatched) {
        Timber.tag(tag).d("justDispatchItem");
        synchronized (lock) {
            if (schedulerInterface != null && items != null) {
                // currentIndex is updated before the callback, so getCurrentIndex already reflects
                // the dispatched item inside onPositionReached.
                if (indexToBeDispatched >= 0) {
                    currentIndex = indexToBeDispatched;
                    schedulerInterface.onPositionReached(indexToBeDispatched, items.get(indexToBeDispatched));
                }
            }
        }
    }

    void justDispatchInvalidItem(int index) {
        Timber.tag(tag).d("justDispatchInvalidItem");
        synchronized (lock) {
            if (schedulerInterface != null) {
                // The invalid item is reported with an item index as its first argument, not with
                // a time.
                schedulerInterface.onPositionReached(index, schedulerInterface.getInvalidItem());
            }
        }
    }

    /**
     * This is reached after clear(), so a rejected call still leaves the scheduler empty.
     */
    void checkForIllegalArguments(List<T> items, CoreSchedulerInterface managedSchedulerInterface) {
        Timber.tag(tag).d("checkForIllegalArguments");
        if (items == null) {
            throw new IllegalArgumentException("Please pass valid list of items");
        }
        if (managedSchedulerInterface == null) {
            throw new IllegalArgumentException("Please pass valid CoreSchedulerInterface");
        }
    }

    public void processHuntedIndex(int huntedIndex, boolean shouldScheduleNextItem, boolean shouldUpdateCurrentOrIndexToDefault) {
        Timber.tag(tag).d("processHuntedIndex huntedIndex:%d passive:%b, shouldUpdateCurrentIndexToDefault:%b",
                huntedIndex, shouldScheduleNextItem, shouldUpdateCurrentOrIndexToDefault);
        // Check if items valid for every process hunt.
        if (huntedIndex < items.size()) {
            if (huntedIndex >= 0)
                processHuntedIndexValid(huntedIndex, shouldScheduleNextItem);
            else
                processHuntedIndexInvalid(shouldScheduleNextItem, shouldUpdateCurrentOrIndexToDefault);
        }
    }

    void processHuntedIndexInvalid(boolean shouldScheduleNextItem, boolean shouldUpdateCurrentOrIndexToDefault) {
        Timber.tag(tag).d("processHuntedIndex_invalidIndex passive:%b, shouldUpdateCurrentIndexToDefault:%b", shouldScheduleNextItem, shouldUpdateCurrentOrIndexToDefault);
        // The flag acts as "passive". When it is false, the item at currentIndex is scheduled
        // again. When passive and asked to, the index is reset to -1 instead.
        if (!shouldScheduleNextItem) {
            // If huntedIndex is an invalid index, then simply schedule the item at currentIndex
            // If huntedIndex is an invalid index, and currentIndex is also invalid. Then the scheduler will stop.
            scheduleItemAtIndex(currentIndex);
        } else if (shouldUpdateCurrentOrIndexToDefault)
            // Since schedule is passive, currentIndex needs to be manually updated, so it is reset to -1.
            currentIndex = -1;
    }

    void processHuntedIndexValid(int huntedIndex, boolean shouldScheduleNextItem) {
        Timber.tag(tag).d("processHuntedIndex_validIndex huntedIndex:%d passive:%b", huntedIndex, shouldScheduleNextItem);
        justDispatchItem(huntedIndex);
        // Only a non-passive call schedules the following item.
        if (!shouldScheduleNextItem)
            scheduleItemAtIndex(huntedIndex + 1);
    }

    @Override
    public List getItems() {
        Timber.tag(tag).d("getItems");
        return items;
    }

    @Override
    public CoreSchedulerInterface getCoreSchedulerInterface() {
        Timber.tag(tag).d("getCoreSchedulerInterface");
        return schedulerInterface;
    }

    @Override
    public int getCurrentIndex() {
        Timber.tag(tag).d("getCurrentIndex");
        return currentIndex;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
