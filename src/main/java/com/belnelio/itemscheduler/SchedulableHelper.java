/*
 * Counts how many items at the head of the list start at or before the given time, stopping at the
 * first item that starts later.
 */
package com.belnelio.itemscheduler;

import android.support.annotation.NonNull;

import com.belnelio.schema.scheduling.Schedulable;

import java.util.List;

public class SchedulableHelper {
    public static <T extends Schedulable> int countItemsAtOrBefore(@NonNull List<T> schedulables, int indexInMillis) {
        int count = 0;
        if (schedulables.size() > 0) {
            while (count < schedulables.size()) {
                T item = schedulables.get(count);
                // The count stops at the first later item, so positions 0, 500, 300 at time 400
                // give 1, not 2.
                if (item.getPositionInTime() <= indexInMillis)
                    count++;
                else break;
            }
        }
        return count;
    }
}
