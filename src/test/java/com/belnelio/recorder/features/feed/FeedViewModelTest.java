package com.belnelio.recorder.features.feed;

import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/** The Record page's feed: which cards FeedViewModel puts in feed_list for the stored recordings. */
@RunWith(RobolectricTestRunner.class)
public class FeedViewModelTest {

    @Before
    public void reset() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        EventBus.getDefault().removeAllStickyEvents();
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
    }

    private static List<String> cards() throws InterruptedException {
        HomeViewActivity hub = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        FeedViewModel feed = ViewModelProviders.of(hub).get(FeedViewModel.class);
        for (int i = 0; i < 300 && feed.getFeedLiveData().getValue() == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        List<String> names = new ArrayList<>();
        for (BaseFeedItem item : feed.getFeedLiveData().getValue().data) names.add(item.getClass().getSimpleName());
        RecyclerView list = hub.findViewById(R.id.feed_list);
        assertEquals(names.size(), list.getAdapter().getItemCount());
        return names;
    }

    @Test
    public void firstRunShowsTheFirstRecordingAndWelcomeCards() throws Exception {
        List<String> cards = cards();
        assertEquals("FirstRecordingItem", cards.get(0));
        assertEquals(true, cards.contains("AllRecordingInfoItem"));
        assertEquals(false, cards.contains("RecordingCompleteItem"));
    }

    @Test
    public void aFinishedRecordingReplacesTheFirstRecordingCard() throws Exception {
        Realm.getDefaultInstance().executeTransaction(r -> {
            Recording rec = new Recording();
            rec.setId("rec-1");
            rec.setIsRecordingComplete(true);
            r.copyToRealmOrUpdate(rec);
        });
        EventBus.getDefault().postSticky(new DoneRecordingEvent("rec-1"));
        List<String> cards = cards();
        assertEquals("RecordingCompleteItem", cards.get(0));
        assertEquals(false, cards.contains("FirstRecordingItem"));
    }
}
