package com.belnelio.itemscheduler;

import android.support.annotation.Nullable;

import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.scheduling.Schedulable;

/**
 * This is the interface through which the core scheduler comes in contact with the rest of the
 * system.
 * It receives callbacks and responses from the derivative classes that define what each item does.
 */
public interface CoreSchedulerInterface<T extends Schedulable> {

    /**
     * Override this method to provide the current position.
     * This could reflect any position that requires scheduling. Examples,current video/media player
     * position or a position that is dummy and only based time.
     *
     * @return The current positionInMillis if mediaPlayer or system current positionInMillis in ms
     */
    int getCurrentPosition();

    /**
     * Called when the scheduler reaches an item in its schedule.
     *
     * @param currentItem      The dispatched item
     * @param positionInMillis The index of the dispatched item in the item list
     */
    void onPositionReached(int positionInMillis, @Nullable @UnManaged T currentItem);

    /**
     * Override this method to provide the realistic default length of each item.
     * It is used as the duration of items of type SYSTEM_DEFAULT.
     */

    int getDefaultDuration();

    /**
     * Define an invalid item which is dispatched when no other items qualify.
     */
    T getInvalidItem();
}
