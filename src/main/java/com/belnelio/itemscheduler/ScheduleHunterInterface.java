/*
 * Lets ScheduleHunter read a scheduler's items, its callback interface, and its current index,
 * with negative values treated as 0.
 */
package com.belnelio.itemscheduler;

import com.belnelio.schema.scheduling.Schedulable;

import java.util.List;

public interface ScheduleHunterInterface<T extends Schedulable> {

    public List<T> getItems();

    public CoreSchedulerInterface<T> getCoreSchedulerInterface();

    public int getCurrentIndex();
}
