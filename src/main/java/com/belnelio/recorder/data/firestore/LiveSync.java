/*
 * Turns the signed-in user's Firestore tags, audio recordings and history into one shared stream
 * of change codes. On the first subscription, handleSubscription runs on an io thread. If cloud
 * sync is enabled, it registers three snapshot listeners; each one hands its snapshot to
 * FirestoreSync and then emits 0 for tags, 1 for recordings or 2 for history to main-thread
 * observers. If sync is disabled, it may only try to finish the one-time sync. Registrations are
 * kept in listenerRegistrations and removed when the last subscriber disposes or through
 * disconnectAll. The stream never completes on its own.
 */
package com.belnelio.recorder.data.firestore;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.onetimesync.PostOneTimeActiveSubSync;
import com.belnelio.recorder.data.recording.RecordingDeleteManager;
import com.belnelio.recorder.data.tags.FirestoreTagsManager;
import com.belnelio.recorder.data.tags.TagPreferences;
import com.belnelio.recorder.features.billing.BillingManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class LiveSync {

    /**
     * Built once in the constructor; because of share(), every caller gets the same upstream, so
     * handleSubscription runs once while at least one observer remains subscribed.
     */
    private Observable<Integer> liveSyncObservable;

    //Can be accessed by multiple threads
    private volatile List < ListenerRegistration > listenerRegistrations =
            new ArrayList<>();

    public LiveSync(@NonNull Context context,
                    @NonNull Values values) {
        // Only the application context is captured by the observable's lambda, so no Activity is
        // held by this long-lived object.
        liveSyncObservable = createLiveSyncObservable(context.getApplicationContext(),
                values);
    }

    public Observable<Integer> getLiveSyncObservable() {
        return liveSyncObservable;
    }

    public Observable<Integer>
    createLiveSyncObservable(@NonNull Context context,
                                                      @NonNull Values values) {
        Timber.tag("LiveSync").d("createLiveSyncObservable");
        // Operator order matters. subscribeOn moves handleSubscription off the subscribing thread,
        // and observeOn delivers codes on the main thread. share() counts subscribers, so
        // doOnDispose runs only when that count drops to zero, and that is when the listeners are
        // removed.
        return (Observable.create(
                (ObservableOnSubscribe<Integer>) emitter -> runSubscription(context, values, emitter)))
                .subscribeOn(Schedulers.io())
                .doOnDispose(() -> disposeListeners())
                .observeOn(AndroidSchedulers.mainThread())
                .share();
    }

    private void runSubscription(@NonNull Context context,
                                 @NonNull Values values,
                                 @io.reactivex.annotations.NonNull ObservableEmitter emitter) throws Exception {
        handleSubscription(emitter, context, values);
    }

    private void disposeListeners() throws Exception {
        removeListeners();
    }

    public void removeListeners() {
        Timber.tag("LiveSync").d("removeListenersWhenNoPartyIsInterested");
        // Removing and then clearing makes a second call harmless, because the loop then sees an
        // empty list.
        for (ListenerRegistration listenerRegistration : listenerRegistrations) {
            Timber.tag("LiveSync").d("removing listener...");
            listenerRegistration.remove();
        }
        listenerRegistrations.clear();
    }

    @WorkerThread
    void handleSubscription(@NonNull ObservableEmitter<Integer> emitter,
                            @NonNull Context context,
                            @NonNull Values values
    )
            throws ExecutionException, InterruptedException {
        // An ExecutionException or InterruptedException thrown below is caught by
        // Observable.create and delivered as onError, which ends the shared stream for every
        // subscriber.
        Timber.tag("LiveSync").d("handleSubscription");

        // Only this branch and the completed-one-time-sync branch record the cloud user property;
        // while the one-time sync is still pending, none is set.
        if (FirestoreSync.isCloudSyncEnabled(values)) {

            //Record the cloud sync state as a user property.
            RecorderApplication.getAnalytics(context)
                    .setUserProperty(context, BillingManager.KEY_USER_PROPERTY_CLOUD_ENABLED,
                            BillingManager.VALUE_USER_PROPERTY_CLOUD_ENABLED_ENABLED);

            // These checks run synchronously on this io thread before any listener is registered.
            PostOneTimeActiveSubSync.checkForITCNo(context, values);

            LiveSyncHelper.checkForLoggedOutUser();

            registerListeners(emitter, values);
        } else {
            Timber.tag("LiveSync").i("not putting the firestore listeners because sync is not enabled");

            // With sync disabled no listener is registered, and the emitter stays open without
            // ever emitting.
            if(!CloudPreferences.isOneTimeActiveSyncDone(values)) {
                Timber.tag("LiveSync").i("one time sync was not complete, attempting to complete");
                attemptToFinishOneTimeSubSyncIfNotDone(emitter, context, values);
            }
            else{

                //Record the cloud sync state as a user property.
                RecorderApplication.getAnalytics(context)
                        .setUserProperty(context, BillingManager.KEY_USER_PROPERTY_CLOUD_ENABLED,
                                BillingManager.VALUE_USER_PROPERTY_CLOUD_ENABLED_DISABLED);
                Timber.tag("LiveSync").i("One time sync was complete...");
            }
        }
    }

    void attemptToFinishOneTimeSubSyncIfNotDone(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> emitter,
                                                @NonNull Context context,
                                                @NonNull Values values) {
        Timber.tag("LiveSync").d("attemptToFinishOneTimeSubSyncIfNotDone");
        // Only the context is handed on, so nothing is emitted from this path.
        LiveSyncHelper.performOTASSIfNeeded(context);
    }

    private void registerListeners(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> emitter, Values values) {
        Timber.tag("LiveSync").d("putting listeners...");
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        // The uid is read once here and fixed into the recordings query, while the tags and
        // history references resolve the user themselves.
        String uid = FirestoreManager.getCurrentUserId();
        Timber.tag("LiveSync").i("Uid is %s", uid);
        registerTagsListener(emitter, values, firebaseFirestore, listenerRegistrations);
        registerAudioRecordingsListener(emitter, values, firebaseFirestore, uid, listenerRegistrations);
        registerHistoryListener(emitter, values, firebaseFirestore, listenerRegistrations);
    }

    private void registerHistoryListener(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> emitter,
                                         Values values,
                                         FirebaseFirestore firebaseFirestore,
                                         List < ListenerRegistration > listenerRegistrations) {
        Timber.tag("LiveSync").d("registerListenerForHistory");
        // Only history entries with operationType 1 and a timestamp after the delete reference
        // time are watched. That time is read once, so a later change takes effect only when the
        // listeners are registered again.
        listenerRegistrations.add(
                FirestoreManager.getHistoryCollection(firebaseFirestore)
                        .whereEqualTo("operationType", Integer.valueOf(1))
                        .whereGreaterThan("timestamp", Long.valueOf(RecordingDeleteManager.getDeleteReferenceTime(values)))
                        .addSnapshotListener((snapshot, e) -> onHistorySnapshot(values, emitter, snapshot, e))
        );

    }

    private static void onHistorySnapshot(Values values,
                                          @io.reactivex.annotations.NonNull ObservableEmitter emitter,
                                          QuerySnapshot snapshot,
                                          FirebaseFirestoreException e) {
        // On a listener error the failure is reported and nothing is emitted. The emitter is not
        // errored, so the shared stream and the other listeners keep going.
        if (e != null) {
            ExceptionUtils.reportException(e);
            return;
        }
        // The snapshot is handed on before the code is emitted; the code tells observers only
        // which collection changed, not what changed.
        FirestoreSync.handleHistorySnapshot(snapshot, values);
        emitter.onNext(Integer.valueOf(2));
    }

    private void registerAudioRecordingsListener(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> emitter,
                                                 Values values,
                                                 FirebaseFirestore firebaseFirestore,
                                                 String uid,
                                                 List < ListenerRegistration > listenerRegistrations) {
        Timber.tag("LiveSync").d("registerListenerForAudioRecordings");
        listenerRegistrations.add(
                FirestoreManager.getAudioRecordingCollection(firebaseFirestore, uid)
                        .whereGreaterThan("updated",
                                Long.valueOf(FirestoreSyncPreferences.getReferenceTimeUpdate(values)))//FireStoreTime of the last update
                        .addSnapshotListener((snapshot, e) -> onAudioRecordingsSnapshot(values, emitter, snapshot, e))
        );
    }

    private static void onAudioRecordingsSnapshot(Values values,
                                                  @io.reactivex.annotations.NonNull ObservableEmitter emitter,
                                                  QuerySnapshot snapshot,
                                                  FirebaseFirestoreException e) {
        if (e != null) {
            ExceptionUtils.reportException(e);
            return;
        }
        FirestoreSync.handleRecordingsSnapshot(snapshot, values);
        // 1 marks recordings; tags use 0 and history uses 2.
        emitter.onNext(Integer.valueOf(1));
    }

    private void registerTagsListener(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> emitter,
                                      Values values,
                                      FirebaseFirestore firebaseFirestore,
                                      List < ListenerRegistration > listenerRegistrations) {
        Timber.tag("LiveSync").d("registerListenerForTags");
        listenerRegistrations.add(
                FirestoreTagsManager.getTagCollectionReference(firebaseFirestore)
                        .whereGreaterThan("updated",
                                Long.valueOf(TagPreferences.getTagUpdatedTime(values)))//FireStoreTime of the last update
                        .addSnapshotListener((snapshot, e) -> onTagsSnapshot(values, emitter, snapshot, e))
        );
    }

    private static void onTagsSnapshot(Values values,
                                       @io.reactivex.annotations.NonNull ObservableEmitter emitter,
                                       QuerySnapshot snapshot,
                                       FirebaseFirestoreException e) {
        if (e != null) {
            ExceptionUtils.reportException(e);
            return;
        }
        FirestoreSync.handleTagsSnapshot(snapshot, values);
        emitter.onNext(Integer.valueOf(0));
    }

    /**
     * Subscribes to the shared {@link Observable} of the {@link LiveSync} singleton
     * and logs its events.
     *
     * @param context {@link Context} used to get the {@link LiveSync} singleton
     * @return {@link Disposable} of the subscription. The Firestore listeners are removed
     * with {@link #disconnectAll(Context)}.
     */
    public static Disposable connect(@NonNull Context context) {
        // The LiveSync comes from the application component. If the returned Disposable is the
        // last subscriber, disposing it also removes the Firestore listeners through doOnDispose.
        Timber.tag("LiveSync").d("connecting...");
        return RecorderApplication.getComponent(context.getApplicationContext())
                .getLiveSync()
                .get()
                .getLiveSyncObservable()
                .subscribeWith(new DisposableObserver() {

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleNext((Integer) o);
                    }

                    public void handleNext(@io.reactivex.annotations.NonNull Integer o) {
                        Timber.tag("LiveSync").d("Connect onNext:%d", o);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // Reached only when handleSubscription throws, since listener errors are
                        // reported without touching the emitter.
                        ExceptionUtils.reportException(e);
                        Timber.tag("LiveSync").d(e);
                    }

                    @Override
                    public void onComplete() {
                        Timber.tag("LiveSync").d("onComplete");
                    }
                });
    }

    public static void disconnectAll(@NonNull Context context) {
        Timber.tag("LiveSync").d("disconnectAll");
        // Removes the listeners but disposes no subscriber. The shared stream stays subscribed, so
        // a later connect joins it without rerunning handleSubscription. Listeners come back only
        // after every subscriber has disposed and a new one subscribes.
        RecorderApplication.getComponent(context.getApplicationContext())
                .getLiveSync()
                .get()
                .removeListeners();
    }

}
