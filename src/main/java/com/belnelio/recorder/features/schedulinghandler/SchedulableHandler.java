/*
 * Contract for handlers given an index and a schedulable item; the implementations shown call
 * canSchedule in handle before schedule.
 */
package com.belnelio.recorder.features.schedulinghandler;

import android.support.v4.util.Pair;

import com.belnelio.schema.scheduling.Schedulable;

public interface SchedulableHandler<T extends Schedulable> {

	void handle(Pair<Integer, T> livedata);

	boolean canSchedule(Pair<Integer, T> livedata);

	void schedule(Pair<Integer, T> livedata);

}
