/*
 * Drives CoreScheduler on a HandlerThread under Robolectric, with a fake client whose playback
 * position the test moves by hand together with the looper's clock. Each test starts the items and
 * then moves time or seeks. It then checks the strings the client recorded, written as index colon
 * item, which show which item was dispatched and when. Together the tests fix the dispatch timing,
 * gaps reached by a seek, default durations, pausing and argument checks.
 */
package com.belnelio.itemscheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;

import com.belnelio.schema.scheduling.Schedulable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The item scheduler dispatches each timed item when playback reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CoreSchedulerTest {

    /**
     * A test item at a fixed position. Its toString gives item@position, for example item@5000, so
     * the recorded strings stay readable.
     */
    static class Item implements Schedulable {
        final int position, duration; final Type type;
        Item(int position, int duration, Type type) { this.position = position; this.duration = duration; this.type = type; }
        @Override public int getPositionInTime() { return position; }
        @Override public int getSchedulableDuration() { return duration; }
        @Override public Type getSchedulableType() { return type; }
        @Override public String toString() { return "item@" + position; }
    }

    /**
     * The client returns this as its invalid item. Its toString is item@-1, so a seek into a gap
     * records 1:item@-1.
     */
    static final Item INVALID = new Item(-1, -1, Schedulable.Type.NO_DURATION);

    /** Records what reaches the scheduler's client; the playback position is set by the test. */
    class Client implements CoreSchedulerInterface<Item> {
        int position;
        final List<String> reached = new ArrayList<>();
        @Override public int getCurrentPosition() { return position; }
        @Override public void onPositionReached(int index, Item item) { reached.add(index + ":" + item); }
        @Override public int getDefaultDuration() { return 2000; }
        @Override public Item getInvalidItem() { return INVALID; }
    }

    private HandlerThread thread;
    private CoreScheduler<Item> scheduler;
    private final Client client = new Client();

    @Before public void setUp() {
        thread = new HandlerThread("scheduler");
        thread.start();
        scheduler = new CoreScheduler<>(thread, "test");
    }

    @After public void tearDown() { thread.quit(); }

    /**
     * The client reports its position through getCurrentPosition, while the scheduler's delayed
     * work runs on the thread's looper. Moving both by the same amount keeps them in step.
     */
    private void advance(int ms) {
        client.position += ms;
        shadowOf(thread.getLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<Item> timed(Schedulable.Type type) {
        // Three items 5000 ms apart, each 1000 ms long, which leaves a gap from 6000 to 10000
        // between items 1 and 2.
        return Arrays.asList(new Item(0, 1000, type), new Item(5000, 1000, type), new Item(10000, 1000, type));
    }

    @Test public void dispatchesEachItemAtItsTime() {
        scheduler.start(timed(Schedulable.Type.VARIABLE_DURATION), client);
        assertEquals(Arrays.asList("0:item@0"), client.reached);
        // 4999 ms is one short of item 1 at 5000, so nothing new fires until the next millisecond.
        advance(4999);
        assertEquals(1, client.reached.size());
        advance(1);
        assertEquals(Arrays.asList("0:item@0", "1:item@5000"), client.reached);
        advance(5000);
        assertEquals("2:item@10000", client.reached.get(2));
    }

    @Test public void seekBetweenItemsDispatchesTheInvalidItemThenTheNext() {
        scheduler.start(timed(Schedulable.Type.VARIABLE_DURATION), client);
        client.reached.clear();
        // 7000 lies after item 1 ends at 6000 and before item 2 starts at 10000.
        client.position = 7000;
        scheduler.seekTo(7000, false);
        assertEquals(Arrays.asList("1:" + INVALID), client.reached);
        advance(3000);
        assertEquals(Arrays.asList("1:" + INVALID, "2:item@10000"), client.reached);
    }

    @Test public void systemDefaultItemsLastTheClientsDefaultDuration() {
        // With SYSTEM_DEFAULT, the client's 2000 ms default replaces each item's own 1000 ms, so
        // item 1 covers 5000 to 7000.
        scheduler.start(timed(Schedulable.Type.SYSTEM_DEFAULT), client);
        client.reached.clear();
        client.position = 6500; // within item 1's 2000 ms default
        scheduler.seekTo(6500, true);
        assertEquals(Arrays.asList("1:item@5000"), client.reached);
    }

    @Test public void pausedSchedulerDispatchesNothingUntilResumed() {
        scheduler.start(timed(Schedulable.Type.NO_DURATION), client);
        scheduler.pause();
        // 6000 ms passes item 1's time while paused, yet only the item dispatched at start is
        // recorded.
        advance(6000);
        assertEquals(1, client.reached.size());
        scheduler.resume();
        // Idling without moving the clock runs whatever resume queued, and the test expects that
        // work to dispatch item 1.
        shadowOf(thread.getLooper()).idle();
        assertEquals("1:item@5000", client.reached.get(client.reached.size() - 1));
    }

    @Test public void rewindBeforeStartDispatchesNothing() {
        // Nothing was started, so a rewind has nothing to dispatch.
        scheduler.rewind(3000, false);
        assertEquals(0, client.reached.size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsAMissingItemList() {
        scheduler.start(null, client);
    }
}
