/*
 * Builds the list of cards for a recordings feed, publishes it through LiveData and keeps it
 * current as recordings and app events change. A cold Single recomputes the list on each
 * subscription: items are computed on an io thread against a fresh Realm, finished one by one on
 * the main thread, then posted. The constructor subscribes once, and subscribes again on every
 * recordings change and every DoneRecordingEvent. EventBus handlers update stored state through
 * the shared provider, then either repost the current list or remove one card from it in place.
 * onCleared undoes the registrations and closes the Realm.
 */
package com.belnelio.recorder.features.feed;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.android.billingclient.api.SkuDetails;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.events.DoneRecordingEvent;
import com.belnelio.recorder.events.RemoveFirstRecordingCard;
import com.belnelio.recorder.features.feed.item.AllRecordingInfoItem;
import com.belnelio.recorder.features.feed.item.BaseFeedItem;
import com.belnelio.recorder.features.feed.item.FirstRecordingItem;
import com.belnelio.recorder.features.feed.item.NewListItem;
import com.belnelio.recorder.features.feed.item.NpsItem;
import com.belnelio.recorder.features.feed.item.RecordingCompleteItem;
import com.belnelio.recorder.features.feed.item.SaleItem;
import com.belnelio.recorder.features.feed.item.SurveyItem;
import com.belnelio.recorder.features.feed.manager.FeedInfoProvider;
import com.belnelio.recorder.features.feed.manager.FeedInfoProviderImpl;
import com.belnelio.recorder.features.feed.manager.FeedManager;
import com.belnelio.recorder.features.subscription.newbillling.SaleBillingManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.extension.RealmUtils;
import com.belnelio.schema.recording.Recording;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class FeedViewModel extends AndroidViewModel {

    private static final String TAG = "FeedViewModel";
    /**
     * Collects the subscriptions so onCleared can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Main-thread Realm behind infoProvider and the recordings query; it stays open for the
     * model's lifetime and is closed in onCleared.
     */
    private final Realm realm;
    private final FeedInfoProvider infoProvider;
    /**
     * Sole holder of the feed; several handlers change its list in place and repost the same
     * object rather than building a new one.
     */
    private MutableLiveData<FeedResource<List<BaseFeedItem>>> feedLiveData = new MutableLiveData<>();
    /**
     * Cold pipeline from loadFeedItems; every subscribe runs a full recompute, so it is built once
     * and resubscribed rather than rebuilt.
     */
    private final Single<List<BaseFeedItem>> feedItemsSingle;
    /**
     * Kept in a field so the change listener stays attached to a live result set.
     */
    private final RealmResults<Recording> recordings;
    private SaleBillingManager mSaleBillingManager;

    public FeedViewModel(@NonNull Application application) {
        super(application);

        // Created first because infoProvider and the price queries both use it.
        mSaleBillingManager = new SaleBillingManager(application);
        realm = Realm.getDefaultInstance();
        infoProvider = new FeedInfoProviderImpl(realm, getApplication(), mSaleBillingManager);
        feedItemsSingle = loadFeedItems();
        disposables.add(feedItemsSingle.subscribe(this::postFeedItems, ExceptionUtils::reportException));
        recordings = RecordingDataManager.queryAllRecordings(realm);
        // Any insert, delete or edit in the recordings query triggers a full recompute of the
        // feed.
        recordings.addChangeListener(this::onRecordingsChanged);
        // Registered last, after every field the handlers read has been set.
        EventBus.getDefault().register(this);
    }

    private void onRecordingsChanged(RealmResults<Recording> recordings) {
        Timber.tag(TAG).i("Some recordings changed");
        disposables.add(feedItemsSingle.subscribe(this::postFeedItems, ExceptionUtils::reportException));
    }

    /**
     * postValue may be called from any thread; LiveData delivers the value on the main thread.
     */
    private void postFeedItems(List<BaseFeedItem> feedItems) {
        Timber.tag(TAG).i("Feed Item Loaded");
        feedLiveData.postValue(FeedResource.of(feedItems));
    }

    /**
     * Computes all the Feed Items that needs to be shown.
     *
     * @return List of {@link BaseFeedItem} that needs to be shown.
     */
    private List<BaseFeedItem> computeFeedItems(FeedInfoProvider infoProvider) {
        Timber.tag(TAG).d("computeFeedItem");
        // Items are added in display order: first-recording, recording-complete, new-list, NPS,
        // sale, the all-recordings info card, which is always present, then survey. With only the
        // sale and survey cards due, the list is [sale, allRecordingInfo, survey].
        List<BaseFeedItem> feedItemList = new ArrayList<>();
        FirstRecordingItem item = firstRecordingItem(infoProvider);
        if (item != null) {
            feedItemList.add(item);
        }
        RecordingCompleteItem recordingCompleteItem = recordingCompleteItem(infoProvider);
        if (recordingCompleteItem != null) {
            feedItemList.add(recordingCompleteItem);
        }
        NewListItem newListItem = newListItem(infoProvider);
        if (newListItem != null) {
            feedItemList.add(newListItem);
        }
        NpsItem npsItem = npsItem(infoProvider);
        if (npsItem != null) feedItemList.add(npsItem);
        SaleItem saleItem = saleItem(infoProvider);
        if (saleItem != null) {
            feedItemList.add(saleItem);
            // Starts the price lookup at once; it finishes later and patches the card only if the
            // posted list already holds it.
            queryPrice(saleItem);
        }
        feedItemList.add(allRecordingInfoItem(infoProvider));
        SurveyItem surveyItem = surveyItem(infoProvider);
        if (surveyItem != null) {
            feedItemList.add(surveyItem);
        }

        return feedItemList;
    }

    // Attaching recording object to Recording Complete Item.
    private BaseFeedItem attachRecording(BaseFeedItem item) {
        // Runs on the main thread after the io work, so the attached Recording comes from the
        // main-thread provider's Realm rather than the one fetchFeedItems closes.
        if (item instanceof RecordingCompleteItem) {
            Timber.tag(TAG).i("Attaching recording to recording complete card");
            RecordingCompleteItem recordingCompleteItem = (RecordingCompleteItem) item;
            recordingCompleteItem.setRecording(infoProvider.getRecordingById(recordingCompleteItem.getRecordingId()));
            return recordingCompleteItem;
        } else {
            return item;
        }
    }

    @WorkerThread
    private NewListItem newListItem(FeedInfoProvider infoProvider) {
        if (infoProvider.shouldShowNewList()) {
            Timber.tag(TAG).i("Show new list card");
            return new NewListItem();
        }
        return null;
    }

    @WorkerThread
    private SurveyItem surveyItem(FeedInfoProvider infoProvider) {
        if (infoProvider.shouldShowSurvey()) {
            Timber.tag(TAG).i("Show survery card");
            return infoProvider.createSurveyItem();
        }
        return null;
    }

    @Nullable
    @WorkerThread
    private NpsItem npsItem(FeedInfoProvider feedInfoProvider) {
        if (feedInfoProvider.shouldShowNps()) {
            Timber.tag(TAG).i("Show nps card");
            return new NpsItem();
        }
        return null;
    }

    @Nullable
    @WorkerThread
    private SaleItem saleItem(FeedInfoProvider infoProvider) {
        Timber.tag(TAG).d("getItem");
        try {
            // The checks run in this order, and the first one that fails hides the card: network,
            // the user's dismissal of this sale, at least one recording, then no current
            // subscription.
            if (!infoProvider.isNetworkAvailable()) {
                Timber.tag(TAG).i("Not connected to internet");
                return null;
            }
            if (infoProvider.hasUserCancelledSale(infoProvider.getSaleItem())) {
                Timber.tag(TAG).i("User has canceled this sales card");
                return null;
            }
            if (!infoProvider.hasRecordings()) {
                Timber.tag(TAG).i("User has never recorder");
                return null;
            }
            if (!infoProvider.isCurrentlySubscribed()) {
                Timber.tag(TAG).i("Currently not subscribe to any plan");
                Timber.tag(TAG).i("Show sale card");
                return infoProvider.getSaleItem();
            }
            return null;
        } catch (Exception exception) {
            ExceptionUtils.reportException(exception);
            return null;
        }
    }

    @Nullable
    @WorkerThread
    private FirstRecordingItem firstRecordingItem(FeedInfoProvider infoProvider) {
        Timber.tag(TAG).i("getFirstRecordingItem");
        if (infoProvider.shouldShowFirstRecording()) {
            return new FirstRecordingItem();
        } else {
            return null;
        }
    }

    @Nullable
    @WorkerThread
    private RecordingCompleteItem recordingCompleteItem(FeedInfoProvider infoProvider) {
        Timber.tag(TAG).i("GetRecordingCompleteItem");
        // The sticky DoneRecordingEvent marks a just-finished recording; it stays until removeItem
        // drops its card, so each recompute keeps showing the card.
        DoneRecordingEvent doneRecordingEvent = EventBus.getDefault().getStickyEvent(DoneRecordingEvent.class);
        if (doneRecordingEvent == null) {
            Timber.tag(TAG).i("Done RecordingEvent doesn't exist");
            return null;
        }
        // The event's file name serves as the recording id.
        Recording recording = infoProvider.getRecordingById(doneRecordingEvent.getFileName());
        // isValid is false both for null and for an object deleted from Realm, so a removed
        // recording yields no card.
        if (!RealmObject.isValid(recording)) {
            Timber.tag(TAG).i("Recording is null or invalid");
            return null;
        }
        RecordingCompleteItem item = infoProvider.createRecordingCompleteItem(doneRecordingEvent.getFileName());
        Timber.tag(TAG).i("Showing recording complete Item");
        return item;
    }

    @NonNull
    @WorkerThread
    private AllRecordingInfoItem allRecordingInfoItem(FeedInfoProvider infoProvider) {
        return infoProvider.createAllRecordingInfoItem();
    }

    @SuppressLint("CheckResult")
    private void queryPrice(SaleItem item) {
        Timber.tag(TAG).i("Started querying sku");
        // The chain queries SKU details and stores them on the card. It then replaces the card in
        // the posted list and drops the result when the card is not found. Otherwise it reposts on
        // the main thread.
        querySkus(item)
                .map((Function<List<SkuDetails>, SaleItem>) item::setSkuDetails)
                .doOnSubscribe((Consumer<Disposable>) disposables::add)
                .map(this::updateSaleItem)
                .filter((Predicate<Integer>) FeedViewModel::isValidIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyUpdate, ExceptionUtils::reportException);
    }

    private static boolean isValidIndex(Integer index) throws Exception {
        return index >= 0;
    }

    /**
     * The index is not used; reposting the same FeedResource is what makes observers redraw with
     * the in-place changes.
     */
    private void notifyUpdate(Integer ignoredIndex) throws Exception {
        feedLiveData.postValue(feedLiveData.getValue());
    }

    private Single<List<SkuDetails>> querySkus(SaleItem item) {
        // The Single stays pending until the billing callback answers through onSkuResult.
        return Single.create((SingleOnSubscribe<List<SkuDetails>>) emitter -> emitSkus(item, emitter));
    }

    private void emitSkus(SaleItem item, SingleEmitter emitter) throws Exception {
        // A query that was already cancelled is not started.
        if (!emitter.isDisposed()) {
            mSaleBillingManager.querySkuDetailsAsync("subs", Collections.singletonList(item.getSku()), (responseCode, skuDetailsList) -> {
                onSkuResult(emitter, responseCode, skuDetailsList);
            });
        }
    }

    private static void onSkuResult(SingleEmitter emitter, int responseCode, List skuDetailsList) {
        // Only code 0 emits the details. Any other code is reported as a PlaystoreException, and
        // the card keeps no price.
        if (responseCode == 0) {
            Timber.tag(TAG).i("SKU detail received %s", skuDetailsList.toString());
            emitter.onSuccess(skuDetailsList);
        } else {
            ExceptionUtils.reportException(new PlaystoreException("Failed to query price " + responseCode));
        }
    }

    private Integer updateSaleItem(SaleItem item) {
        if (feedLiveData.getValue() != null && feedLiveData.getValue().data != null) {
            // Finds the card with indexOf, which compares with equals. It returns the card's
            // index, or -1 when nothing has been posted yet or the card is gone; isValidIndex then
            // filters out -1.
            int index = feedLiveData.getValue().data.indexOf(item);
            if (index >= 0) {
                Timber.tag(TAG).i("Updated sale card with local pricing");
                feedLiveData.getValue().data.set(index, item);
                return index;
            }
            return -1;
        }
        return -1;
    }

    private Single<List<BaseFeedItem>> loadFeedItems() {
        // Computes on io and splits the list into single items. attachRecording runs on each item
        // on the main thread. toList then gathers them back in their original order, since
        // fromIterable emits them in sequence.
        return Observable.fromCallable((Callable<List<BaseFeedItem>>) this::fetchFeedItems)
                .flatMap((Function<List<BaseFeedItem>, ObservableSource<BaseFeedItem>>) Observable::fromIterable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::attachRecording)
                .toList();
    }

    private List fetchFeedItems() throws Exception {
        // Opens a separate Realm because this runs on an io thread and a Realm instance is bound
        // to the thread that opened it; it is closed once the list is built.
        Realm realm = Realm.getDefaultInstance();
        FeedInfoProvider provider = new FeedInfoProviderImpl(realm, getApplication(), mSaleBillingManager);
        List<BaseFeedItem> feedItems = computeFeedItems(provider);
        realm.close();
        return feedItems;
    }

    public MutableLiveData<FeedResource<List<BaseFeedItem>>> getFeedLiveData() {
        return feedLiveData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newListEvent(FeedManager.NewListCardEvent event) {
        Timber.tag(TAG).i("NewList Handler");
        // Accepting or declining only updates provider state off the main thread, then reposts the
        // list unchanged; this handler does not remove the card.
        disposables.add(
                Single.fromCallable(() -> handleNewListEvent(event))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::notifyUpdate, ExceptionUtils::reportException));
    }

    private Integer handleNewListEvent(FeedManager.NewListCardEvent event) throws Exception {
        if (event.accepted) {
            infoProvider.showNewList();
        } else {
            infoProvider.hideNewListCard();
        }

        return event.position;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeWhatsNewItem(FeedManager.RemoveWhatsNewItem event) {
        Timber.tag(TAG).i("WhatsNews Remove Handler");
        disposables.add(
                Single.fromCallable(() -> handleRemoveWhatsNew(event))
                        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyUpdate, ExceptionUtils::reportException)
        );
    }

    private Integer handleRemoveWhatsNew(FeedManager.RemoveWhatsNewItem event) throws Exception {
        // Turns off the sale flag and passes the event's position on to notifyUpdate, which
        // ignores it.
        infoProvider.disableNewYearSale();
        return event.getPosition();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void npsGivenEvent(FeedManager.NpsEvent event) {
        Timber.tag(TAG).i("NPS given handler");

        // With no subscribeOn, the action runs at subscribe time on the main thread. For an
        // accepted score, the score is saved at once and delay holds back only the completion, so
        // the card disappears about 2 seconds later. A decline resets NPS and removes the card
        // right away.
        Completable completable;
        if (event.accepted) {
            Timber.tag(TAG).i("Nps given");
            completable = Completable.fromAction(() -> {
                saveNpsScore(event);
            }).delay(2L, TimeUnit.SECONDS);

        } else {
            Timber.tag(TAG).i("Dont show nps ever");
            completable = Completable.fromAction(infoProvider::resetNps);
        }
        completable = completable.observeOn(AndroidSchedulers.mainThread());

        disposables.add(completable.subscribe(
                () -> {
                    handleNpsEvent(event);
                },
                ExceptionUtils::reportException));
    }

    private void saveNpsScore(FeedManager.NpsEvent event) throws Exception {
        infoProvider.recordNpsScore(event.response);
    }

    private void handleNpsEvent(FeedManager.NpsEvent event) throws Exception {
        removeItem(event.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void surveyGivenEvent(FeedManager.SurveyEvent event) {
        Timber.tag(TAG).i("Survey given handler");
        disposables.add(
                Single.fromCallable(() -> handleSurveyEvent(event))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::notifyUpdate, ExceptionUtils::reportException));
    }

    private Integer handleSurveyEvent(FeedManager.SurveyEvent event) throws Exception {
        // Either choice changes only provider state; the survey card stays in the posted list
        // until the next recompute.
        if (event.accepted) {
            Timber.tag(TAG).i("Survey given");
            infoProvider.dismissSurvey();
        } else {
            Timber.tag(TAG).i("Never show survey");
            infoProvider.resetSurvey();
        }
        return event.position;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSaleItem(FeedManager.RemoveSaleItem event) {
        Timber.tag(TAG).i("Remove sale item handler");
        disposables.add(
                Completable.fromAction(() -> removeSaleItemFromDb(event)).subscribe(
                        () -> handleRemoveSaleItem(event),
                        ExceptionUtils::reportException));

    }

    private void removeSaleItemFromDb(FeedManager.RemoveSaleItem event) throws Exception {
        infoProvider.dismissItem(event.getItem().getSku());
    }

    private void handleRemoveSaleItem(FeedManager.RemoveSaleItem event) throws Exception {
        removeItem(event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addRecordingCompleteCard(DoneRecordingEvent event) {
        // Recomputes the whole feed so recordingCompleteItem can read the sticky event and add its
        // card.
        disposables.add(feedItemsSingle.subscribe(this::postFeedItems, ExceptionUtils::reportException));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeFirstRecordingCard(RemoveFirstRecordingCard event) {
        // Stores the hidden state, then removes the card from the posted list by equality and
        // reposts the list. If nothing has been posted yet, only the stored state changes.
        infoProvider.hideFirstRecordingCard();
        if (feedLiveData.getValue() != null) {
            feedLiveData.getValue().data.remove(event.getFirstRecordingItem());
            feedLiveData.postValue(feedLiveData.getValue());
        }
    }

    public void removeItem(int position) {
        FeedResource<List<BaseFeedItem>> feedResource = feedLiveData.getValue();
        // Acts only when a list is posted and position is in 0..size-1; for a list of 3 cards,
        // position 3 or -1 does nothing.
        if (position != -1 && feedResource != null && feedResource.data != null && position < feedResource.data.size()) {
            Timber.tag(TAG).i("Removed item and update live data");
            BaseFeedItem item = feedLiveData.getValue().data.remove(position);

            // Reposts the same list, now one card shorter, under a new FeedResource.
            postFeedItems(feedLiveData.getValue().data);

            // Dropping the sticky event keeps the next recompute from bringing the
            // recording-complete card back.
            removeStickyIfComplete(item);
        }
    }

    private void removeStickyIfComplete(BaseFeedItem item) {
        if (item instanceof RecordingCompleteItem) {
            EventBus.getDefault().removeStickyEvent(DoneRecordingEvent.class);
        }
    }


    @Override
    protected void onCleared() {
        // Unregistering first stops handlers from starting new work once the disposables are gone;
        // the Realm is closed last because the provider and the query use it.
        EventBus.getDefault().unregister(this);
        disposables.dispose();
        RealmUtils.closeRealm(realm);
        super.onCleared();
    }
}
