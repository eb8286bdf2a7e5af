/*
 * Finds, for a playback position, which item to dispatch now and after which index the next item
 * is scheduled, returned as Pair(index to dispatch, hunted index), where -1 as the first value
 * makes CoreScheduler dispatch the invalid item. Backward hunts walk down from the last or current
 * index, and forward hunts walk up from the current index until an item starts after the position.
 * An item is active from its start until start plus its duration, and a NO_DURATION item stays
 * active once reached. All list, index and default-duration reads go through
 * ScheduleHunterInterface.
 */
package com.belnelio.itemscheduler;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.scheduling.Schedulable;

import java.util.List;

public class ScheduleHunter {

    // Pair<IndexToBeDispatched,HuntedIndex>
    public static Pair<Integer, Integer> huntFromEnd(int currentPositionInMillis, @NonNull ScheduleHunterInterface hunterInterface) {
        List<Schedulable> items = hunterInterface.getItems();
        int size = items.size();
        // Starting at the last index scans the whole list, whatever item was dispatched last.
        int offset = size - 1;
        return huntBackwardFrom(currentPositionInMillis, offset, hunterInterface);
    }

    public static Pair<Integer, Integer> huntBackward(int newPositionInMillis, @NonNull ScheduleHunterInterface hunterInterface) {
        int fromIndex = getStartIndex(hunterInterface);
        return huntBackwardFrom(newPositionInMillis, fromIndex, hunterInterface);
    }

    private static int getStartIndex(@NonNull ScheduleHunterInterface hunterInterface) {
        // A negative current index means nothing has been dispatched yet, so scans start at index
        // 0.
        return hunterInterface.getCurrentIndex() < 0 ? 0 : hunterInterface.getCurrentIndex();
    }

    private static Pair<Integer, Integer> huntBackwardFrom(int newPositionInMillis, int fromIndex, @NonNull ScheduleHunterInterface hunterInterface) {
        for (int i = fromIndex; i >= 0; i--) {
            //There is no guarantee that the items is always sorted.
            Schedulable item = (Schedulable) hunterInterface.getItems().get(i);
            Pair<Boolean, Boolean> result = checkItem(newPositionInMillis, item, hunterInterface);
            // Going downward, the first active item met is dispatched, and the next one is
            // scheduled after it.
            if (result.first) {
                return new Pair<>(i, i);
            }
            // A started but ended item stops the hunt with (-1, i), so i + 1 is scheduled next.
            // Example: A at 0 lasting 1000, B at 5000, position 3000: B lies ahead, A has ended,
            // giving (-1, 0), so B gets scheduled.
            if (result.second) {
                // When item 0 is NO_DURATION, (0, 0) is returned whatever the position, so item 0
                // is dispatched instead of the invalid item.
                if (hasNoDurationFirstItem(hunterInterface)) {
                    return new Pair<>(0, 0);
                }
                return new Pair<>(-1, i);
            }
        }
        // Nothing has started by this position: (-1, -1) dispatches the invalid item and schedules
        // index 0.
        if (hasNoDurationFirstItem(hunterInterface)) {
            return new Pair<>(0, 0);
        }
        return new Pair<>(-1, -1);
    }

    private static boolean hasNoDurationFirstItem(@NonNull ScheduleHunterInterface hunterInterface) {
        return hunterInterface.getItems() != null &&
                (hunterInterface.getItems().size() > 0 &&
                        ((Schedulable) hunterInterface.getItems().get(0)).getSchedulableType() == Schedulable.Type.NO_DURATION);
    }

    // Pair.first is true if the item is active; Pair.second is true if the item started in the past but is no longer active.
    private static Pair<Boolean, Boolean> checkItem(int currentPositionInMillis, @NonNull @UnManaged Schedulable item, ScheduleHunterInterface hunterInterface) {
        // Items that start after the position give (false, false), which ends a forward scan.
        if (item.getPositionInTime() <= currentPositionInMillis) {
            if (isItemActive(currentPositionInMillis, item, hunterInterface)) {
                //Found indexToBeDispatched that could be candidate for dispatch and scheduling
                return new Pair<>(true, false);
            } else
                // Found item indexToBeDispatched that cannot be dispatched but is a candidate for scheduling next.
                return new Pair<>(false, true);
        } else
            return new Pair<>(false, false);
    }

    private static boolean isItemActive(int currentPositionInMillis, @NonNull @UnManaged Schedulable item, ScheduleHunterInterface hunterInterface) {
        if (item.getSchedulableType() == Schedulable.Type.NO_DURATION) {
            return true;
        } else if (isWithinDuration(currentPositionInMillis, item, hunterInterface)) {
            return true;
        }
        return false;
    }

    private static boolean isWithinDuration(int currentPositionInMillis, @NonNull @UnManaged Schedulable item, @NonNull ScheduleHunterInterface hunterInterface) {
        int itemDuration = getItemDuration(item, hunterInterface);
        // The end is inclusive: an item at 1000 lasting 500 is active at 1500 but not at 1501.
        return currentPositionInMillis <= item.getPositionInTime() + itemDuration;
    }

    static int getItemDuration(@NonNull @UnManaged Schedulable item, @NonNull ScheduleHunterInterface hunterInterface) {
        if (item.getSchedulableType() == Schedulable.Type.VARIABLE_DURATION) {
            return item.getSchedulableDuration();
        } else if (item.getSchedulableType() == Schedulable.Type.SYSTEM_DEFAULT) {
            // SYSTEM_DEFAULT items all share the duration that the core scheduler interface
            // reports.
            return hunterInterface.getCoreSchedulerInterface().getDefaultDuration();
        } else {
            // Any other type has zero length, so it is active only when the position equals its
            // start.
            return 0;
        }
    }

    // Pair<IndexToBeDispatched,HuntedIndex>
    public static Pair<Integer, Integer> huntAtPosition(int startPositionInMillis, @NonNull ScheduleHunterInterface hunterInterface) {
        return huntFromPosition(startPositionInMillis, hunterInterface);
    }

    // Pair<IndexToBeDispatched,HuntedIndex>
    public static Pair<Integer, Integer> huntFastForward(int newerPositionInMillis, @NonNull ScheduleHunterInterface hunterInterface) {
        return huntFromPosition(newerPositionInMillis, hunterInterface);
    }

    // Pair<IndexToBeDispatched,HuntedIndex>
    // To be used by huntAtPosition and huntFastForward.
    private static Pair<Integer, Integer> huntFromPosition(int positionInMillis, @NonNull ScheduleHunterInterface hunterInterface) {
        List<Schedulable> items = hunterInterface.getItems();
        // Only item 0's type picks the strategy, and an empty list makes get(0) throw.
        Schedulable itemAtBeginning = items.get(0);
        if (itemAtBeginning.getSchedulableType() == Schedulable.Type.NO_DURATION) {
            return huntNoDurationForward(positionInMillis, hunterInterface, items);
        } else {
            return huntForwardInList(positionInMillis, hunterInterface, items);
        }
    }

    private static Pair<Integer, Integer> huntForwardInList(int positionInMillis, @NonNull ScheduleHunterInterface hunterInterface, List<Schedulable> items) {
        int startIndex = getStartIndex(hunterInterface);
        int listSize = items.size();
        int firstCandidateForSchedule = -1;
        int firstCandidateForDispatch = -1;
        for (int i = startIndex; i < listSize; i++) {
            Schedulable item = items.get(i);
            // There is no guarantee that the list is sorted
            Pair<Boolean, Boolean> result = checkItem(positionInMillis, item, hunterInterface);
            if (result.first) {
                // Later active items overwrite earlier ones, so the highest active index before
                // the break wins. Example: A at 0 for 1000, B at 2000 for 1000, C at 5000,
                // position 2500: A ended, B active, C breaks, giving (1, 1).
                firstCandidateForDispatch = i;
            } else {
                if (result.second) {
                    firstCandidateForSchedule = i;
                }
                // A later start ends the scan, though items past it are unsorted.
                if (positionInMillis < item.getPositionInTime())
                    break;
            }
        }
        if (firstCandidateForDispatch != -1) {
            return new Pair<>(firstCandidateForDispatch, firstCandidateForDispatch);
        }
        // At position 4000 in the example above, A and B have ended, giving (-1, 1), so C is
        // scheduled; -1 here schedules index 0.
        return new Pair<>(-1, firstCandidateForSchedule);
    }

    private static Pair<Integer, Integer> huntNoDurationForward(int newPositionInMillis, @NonNull ScheduleHunterInterface huntScheduler, List<Schedulable> items) {
        int startIndex = getStartIndex(huntScheduler);
        int listSize = items.size();
        // With no current item nextIndex is 0, so item 0 is returned even if it starts after the
        // position.
        int nextIndex = startIndex;
        // The scan begins just past the current item, so the result never moves backward; an
        // earlier position keeps the current index.
        for (int i = huntScheduler.getCurrentIndex() + 1; i < listSize; i++) {
            Schedulable item = items.get(i);
            if (item.getPositionInTime() <= newPositionInMillis) {
                nextIndex = i;
            } else
                break;
        }
        return new Pair<>(nextIndex, nextIndex);
    }
}
