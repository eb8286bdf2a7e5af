/*
 * Reads the signed-in user's Firestore document and turns it into local cloud-sync settings and
 * one-time benefit checks. fetchUser blocks on the read, while fetchUserAsync and the benefit
 * check use Task listeners instead. checkForActiveUser runs fetchUser through
 * hasActiveSubscription on an RxJava io thread. The result then either turns cloud sync off
 * everywhere or, for an active subscriber whose sync is off, resets the one-time sync preferences.
 * The shared state is the Values store and sticky events on the default EventBus, which later
 * subscribers pick up.
 */
package com.belnelio.recorder.data.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.data.firestore.LiveSync;
import com.belnelio.recorder.events.ReSyncEvent;
import com.belnelio.recorder.events.SubscriptionEndedEvent;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.upload.periodic.PeriodicUpload;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.user.User;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class UserManager {

    /**
     * Blocks the calling thread until the read finishes, so it must run off the main thread, where
     * Tasks.await throws. A failed read surfaces as ExecutionException. A document that is missing
     * or does not exist yields null.
     */
    @Nullable
    @WorkerThread
    public static User fetchUser()
            throws ExecutionException, InterruptedException {
        Timber.tag("UserManager").d("getUser");
        final User user;
        DocumentSnapshot documentSnapshot = null;

        // Blocks until the user document has been fetched
        documentSnapshot =
                Tasks.await(
                        FirestoreManager
                                .getUserDocument(FirebaseFirestore.getInstance())
                                .get()
                );

        // If DocumentSnapshot exits, convert it to User
        if (documentSnapshot != null && documentSnapshot.exists()) {
            // User found
            user = documentSnapshot.toObject(User.class);
        } else {
            // User not found
            user = null;
        }
        return user;
    }

    /**
     * Non-blocking counterpart of fetchUser. The listener is attached without an executor, so
     * notifyUserReady runs on the main thread once the read succeeds.
     */
    public static void fetchUserAsync(@android.support.annotation.NonNull final OnUserReadyListener listener) {
        Timber.tag("UserManager").d("getUser");
        FirestoreManager
                .getUserDocument(FirebaseFirestore.getInstance())
                .get()
                .addOnSuccessListener(documentSnapshot -> notifyUserReady(listener, documentSnapshot));
    }

    /**
     * Hands the listener either the mapped User or null, mirroring the two outcomes of fetchUser.
     */
    private static void notifyUserReady(@android.support.annotation.NonNull final OnUserReadyListener listener, DocumentSnapshot documentSnapshot) {
        Timber.tag("UserManager").i("Task completed");

        if (documentSnapshot != null && documentSnapshot.exists()) {
            Timber.tag("UserManager").i("onComplete..Document  exist");
            User user = documentSnapshot.toObject(User.class);
            listener.onUserReady(user);
        } else {
            Timber.tag("UserManager").i("onComplete..Document doesnot exist");
            listener.onUserReady(null);
        }
    }

    /**
     * Check for active user and whether cloud is ON/OFF and change cloud setting preference accordingly
     */
    public static void checkForActiveUser(Context context) {
        Timber.tag("UserManager").d("checkForActiveUser");
        if (AuthManager.isLoggedIn()) {
            // hasActiveSubscription blocks, so the callable is moved to Schedulers.io. With no
            // observeOn, the success handler also runs there, which matches the WorkerThread
            // methods it calls. Any failure, such as a network error or interruption, goes to
            // handleCheckError, and the cloud preferences stay untouched.
            Single
                    .fromCallable(() -> checkActiveSubscription())
                    .subscribeOn(Schedulers.io())
                    .subscribe(hasActiveSubscription -> onActiveSubscriptionChecked(context, hasActiveSubscription),
                            e -> handleCheckError(e));
        } else {
            Timber.tag("UserManager").i("User is not logged in");
        }
    }

    private static Boolean checkActiveSubscription() throws Exception {
        return hasActiveSubscription();
    }

    /**
     * Looks up the application's Values store, so the branch below writes to the same preferences
     * the rest of the app reads.
     */
    private static void onActiveSubscriptionChecked(Context context, Boolean hasActiveSubscription) throws Exception {
        disableCloudSyncIfNotSubscribed(RecorderApplication.getValues(context), hasActiveSubscription, context);
    }

    private static void handleCheckError(Throwable e) throws Exception {
        ExceptionUtils.reportException(e);
    }

    /**
     * hasActiveSubscription is unboxed in the test below, so a null argument throws
     * NullPointerException. The caller in this class always passes a value boxed from a primitive.
     */
    @WorkerThread
    static void disableCloudSyncIfNotSubscribed(
            Values values,
            Boolean hasActiveSubscription,
            @android.support.annotation.NonNull Context context) {
        Timber.tag("UserManager").d("disableCloudSyncIfNotHavingAnActiveSubscription hasActiveSubsctiption:%b", hasActiveSubscription);
        // if not subscribed then cloud is off
        if (!hasActiveSubscription) {
            Timber.tag("UserManager").i("Disabling accont since the subscription has ended");
            // Writes the preference first, so anything reacting to the sticky
            // SubscriptionEndedEvent already sees cloud turned off. Live sync connections are then
            // dropped and periodic upload is switched off.
            CloudPreferences.setCloudEnabled(values, false);
            EventBus.getDefault().postSticky(new SubscriptionEndedEvent());
            LiveSync.disconnectAll(context);
            PeriodicUpload.updatePeriodicUploadState(context, values, false);
        } else {
            // subscription exists
            Timber.tag("UserManager").i("Account is active");
            // An active subscriber goes on to the check that restores sync if it was turned off.
            restoreCloudSyncForActiveUser(values);
        }
    }

    /**
     * Check if cloud sync is disabled for logged in and active user, then enable cloud sync.
     */
    @WorkerThread
    static void restoreCloudSyncForActiveUser(@android.support.annotation.NonNull final Values values) {
        Timber.tag("UserManager").d("loggedInActiveUserCheckForCloudDisabled");
        // User is logged in and active so check if cloud is available
        if (!CloudPreferences.isCloudEnabled(values)) {
            // cloud is disabled but user is active, reset first time preferences
            Timber.tag("UserManager").i("Account is active but sync was disabled, restart one time active sub sync for next launch");
            // This does not set the cloud preference back to true. It clears the one-time sync
            // preferences and leaves the restart to whoever handles the sticky ReSyncEvent.
            CloudPreferences.resetOneTimeSyncPreferences(values);
            EventBus.getDefault().postSticky(new ReSyncEvent());
        } else {
            // Active user and sync was enable anyway, we all good do nothing
            Timber.tag("UserManager").i("Cloud sync was enabled anyway, not doing anything");
        }
    }

    /**
     * Returns false both when the document is missing and when it exists without an active
     * subscription. Either way, checkForActiveUser turns cloud sync off.
     */
    @android.support.annotation.NonNull
    static boolean hasActiveSubscription()
            throws ExecutionException, InterruptedException {
        Timber.tag("UserManager").d("checkForActiveUser");
        // Get the user document and check if user has active subscription
        User user = fetchUser();
        if (user != null) {
            return user.getHasActiveSubscription();
        } else {
            return false;
        }
    }

    /**
     * The stored "shown_oneTimeProBenefit" flag, false by default, decides whether a network read
     * is needed. Once it is set, the listener gets false at once and Firestore is not queried.
     */
    public static void checkOneTimeProBenefit(
            @android.support.annotation.NonNull final Values values,
            @android.support.annotation.NonNull final UserManager.OnOneTimeProBenefitListener listener) {
        Timber.tag("UserManager").d("checkOneTimeProBenefit");
        // If the user was never shown the benefit, check whether there is one
        if (!values.getBoolean("shown_oneTimeProBenefit", false)) {
            Timber.tag("UserManager").i("User has never been shown the benefit, check for it");
            checkOneTimeProBenefitNeverShown(values, listener);
        } else {
            Timber.tag("UserManager").i("User has already been shown the benefit, don't show again");
            if (listener != null) listener.onOneTimeProBenefitChecked(false);
        }
    }

    /**
     * A complete listener fires for both success and failure, so every read outcome reaches
     * onOneTimeProBenefitTaskComplete. The catch only covers exceptions thrown while the read is
     * being set up.
     */
    static void checkOneTimeProBenefitNeverShown(
            @android.support.annotation.NonNull final Values values,
            @android.support.annotation.NonNull final UserManager.OnOneTimeProBenefitListener listener) {
        Timber.tag("UserManager").d("checkOneTimeProBenefit_neverShownBefore");
        try {
            // Fetch the user document to look for the benefit
            FirestoreManager
                    .getUserDocument(FirebaseFirestore.getInstance())
                    .get()
                    .addOnCompleteListener(task1 -> onOneTimeProBenefitTaskComplete(values, task1, listener));
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            if (listener != null) listener.onError(e);
        }
    }

    /**
     * A failed task is treated the same as a missing document: the listener gets a generic
     * exception rather than the task's own. A null task reaches neither callback.
     */
    static void onOneTimeProBenefitTaskComplete(
            @android.support.annotation.NonNull final Values values,
            @android.support.annotation.NonNull final Task<DocumentSnapshot> task,
            @android.support.annotation.NonNull final UserManager.OnOneTimeProBenefitListener listener) {
        Timber.tag("UserManager").d("checkOneTimeProBenefit_onComplete");
        if (task != null) {
            DocumentSnapshot documentSnapshot = task.isSuccessful() ? task.getResult() : null;
            if (documentSnapshot != null && documentSnapshot.exists()) {
                handleOneTimeProBenefitSnapshot(values, documentSnapshot, listener);
            } else {
                Timber.tag("UserManager").i("Error in retrieving the benefit");
                if (listener != null)
                    listener.onError(new Exception("DocumentSnapshot is null or does not exist"));
            }
        }
    }

    /**
     * getBoolean returns a null Boolean when the field is absent. Unboxing it into the primitive
     * throws NullPointerException, which the catch reports and passes to onError instead of
     * crashing. For true, the flag is stored and the listener gets true. For false, nothing is
     * stored, so the next call queries Firestore again.
     */
    static void handleOneTimeProBenefitSnapshot(
            @android.support.annotation.NonNull final Values values,
            @android.support.annotation.NonNull final DocumentSnapshot documentSnapshot,
            @android.support.annotation.NonNull final UserManager.OnOneTimeProBenefitListener listener) {
        Timber.tag("UserManager").d("checkOneTimeProBenefit_onComplete_validDocumentSnapshot");
        try {
            // The field in Firestore may or may not exist, so don't crash getting that field.
            final boolean oneTimeProBenefit =
                    documentSnapshot.getBoolean("oneTimeProBenefit");
            Timber.tag("UserManager").i("one time benefit is %b", oneTimeProBenefit);
            if (oneTimeProBenefit) {
                // If the user was given the one time benefit, then we should remember that,
                // and not let the user longer see the benefit.
                Timber.tag("UserManager").i("Storing the fact that the benefit has been shown");
                values.putBoolean("shown_oneTimeProBenefit", true);
            }
            if (listener != null) listener.onOneTimeProBenefitChecked(oneTimeProBenefit);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            if (listener != null) listener.onError(e);
        }
    }

    /**
     * Gets null when the user document does not exist.
     */
    public interface OnUserReadyListener {
        void onUserReady(@Nullable User user);
    }

    /**
     * The success callback reports true at most once per stored flag, because a true result sets
     * "shown_oneTimeProBenefit" and later checks return false.
     */
    public interface OnOneTimeProBenefitListener {
        void onOneTimeProBenefitChecked(boolean showOneTimeProBenefit);

        void onError(Exception e);
    }

}
