/*
 * Builds HomeViewActivity and reads the FeedViewModel it hosts, reducing the feed to the simple
 * class names of its cards. It also checks that the feed_list adapter shows the same number of
 * cards. Each test prepares Realm rows, sticky DoneRecordingEvents, storage stats or a remote
 * config file before the first cards() call builds the hub. reset clears the cached view-model
 * factory, sticky events and all Realm data, so one test's state does not reach the next.
 */
package com.belnelio.recorder.features.feed;

import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.events.DoneRecordingEvent;
import com.belnelio.recorder.features.feed.item.BaseFeedItem;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.schema.recording.Recording;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

/** The Record page's feed: which cards FeedViewModel puts in feed_list for the stored recordings. */
@RunWith(RobolectricTestRunner.class)
public class FeedViewModelTest {

    @Before
    public void reset() {
        // AndroidViewModelFactory keeps a static instance. Nulling it lets a fresh factory be made
        // for this test's application instead of one left from an earlier test.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        EventBus.getDefault().removeAllStickyEvents();
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
    }

    /**
     * The hub is built lazily on the first cards() call and then reused, so a second call reads
     * the same activity and view model.
     */
    private HomeViewActivity hub;

    private List<String> cards() throws InterruptedException {
        if (hub == null) hub = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        FeedViewModel feed = ViewModelProviders.of(hub).get(FeedViewModel.class);
        // Polls up to 300 times, 30 ms apart (about 9 s), until the feed has a value. If it stays
        // null, the .data read below throws.
        for (int i = 0; i < 300 && feed.getFeedLiveData().getValue() == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        List<String> names = new ArrayList<>();
        for (BaseFeedItem item : feed.getFeedLiveData().getValue().data) names.add(item.getClass().getSimpleName());
        RecyclerView list = hub.findViewById(R.id.feed_list);
        // The names must match the adapter's count, so the assertions cover what is shown on
        // screen and not only the view model.
        assertEquals(names.size(), list.getAdapter().getItemCount());
        return names;
    }

    @Test
    public void firstRunShowsTheFirstRecordingAndWelcomeCardsWithTheSpaceLeft() throws Exception {
        // 12 GB free in the recording folder, in 4096-byte blocks
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 2929688, 2929688, 2929688);
        List<String> cards = cards();
        assertEquals("FirstRecordingItem", cards.get(0));
        assertEquals(false, cards.contains("RecordingCompleteItem"));
        RecyclerView list = layOut();
        // layOut runs first so that findViewHolderForAdapterPosition finds a bound holder for the
        // info card.
        TextView footer = list.findViewHolderForAdapterPosition(cards.indexOf("AllRecordingInfoItem")).itemView.findViewById(R.id.footer_message);
        assertEquals("12 GB space left for recordings", footer.getText().toString());
    }

    private RecyclerView layOut() {
        RecyclerView list = hub.findViewById(R.id.feed_list);
        // Exact 1080 by 4000 specs give the list room to bind every card at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void aFinishedRecordingReplacesTheFirstRecordingCard() throws Exception {
        Realm.getDefaultInstance().executeTransaction(r -> {
            Recording rec = new Recording();
            rec.setId("rec-1");
            rec.setIsRecordingComplete(true);
            r.copyToRealmOrUpdate(rec);
        });
        // The event is posted sticky, so the view model still receives it when it registers later,
        // once cards() builds the hub.
        EventBus.getDefault().postSticky(new DoneRecordingEvent("rec-1"));
        List<String> cards = cards();
        assertEquals("RecordingCompleteItem", cards.get(0));
        assertEquals(false, cards.contains("FirstRecordingItem"));
    }

    @Test
    public void closingTheNpsCardRemovesThatCard() throws Exception {
        File config = File.createTempFile("remote-config", ".json");
        Files.write(config.toPath(), "{\"nps_activated\": true}".getBytes());
        // The property points at a JSON file that turns nps_activated on. It is set before the hub
        // is built.
        System.setProperty("firebase.remoteconfig.values", config.getPath());
        Realm.getDefaultInstance().executeTransaction(r -> {
            // With four completed recordings and rec-4 posted as done, the feed is exactly the
            // three cards asserted below, with the NPS card at position 1.
            for (int i = 1; i <= 4; i++) {
                Recording rec = new Recording();
                rec.setId("rec-" + i);
                rec.setIsRecordingComplete(true);
                r.copyToRealmOrUpdate(rec);
            }
        });
        EventBus.getDefault().postSticky(new DoneRecordingEvent("rec-4"));
        assertEquals(Arrays.asList("RecordingCompleteItem", "NpsItem", "AllRecordingInfoItem"), cards());
        // Position 1 is the NpsItem, so this clicks that card's close button.
        layOut().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
        // cards() reuses the same hub and view model, so this reads the feed after the close.
        assertEquals(Arrays.asList("RecordingCompleteItem", "AllRecordingInfoItem"), cards());
        System.clearProperty("firebase.remoteconfig.values");
    }
}
