/*
 * Runs a user-started logout through checks, two confirmation dialogs and a background sign-out
 * with cleanup. startLogoutProcess requires a logged-in user and no active recording. It then asks
 * to confirm, and asks whether to wipe local data; that answer becomes the deleteLocalData flag.
 * The work runs on the io scheduler, and completion or errors are delivered on the main thread.
 * Once AuthManager's sign-out task completes, the callback either deletes files and all Realm data
 * or updates tags and recordings through OneTimeActiveSubSync. It then clears the Zendesk
 * identity, resets the theme, disconnects live sync and turns off periodic uploads.
 * confirmLogoutUser starts the same pipeline without dialogs.
 */
package com.belnelio.recorder.data.logout;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events5.LogoutEvent;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.firestore.LiveSync;
import com.belnelio.recorder.data.onetimesync.OneTimeActiveSubSync;
import com.belnelio.recorder.events.TerminatePlaybackEvent;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.help.zendesk.ZendeskManager;
import com.belnelio.recorder.features.themev2.ThemeV2Manager;
import com.belnelio.recorder.features.upload.periodic.PeriodicUpload;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class LogoutManager
{
    public static void startLogoutProcess(
            @NonNull FragmentActivity fragmentActivity,
            @NonNull Values values,
            @Nullable OnLogoutCompleteListener onLogoutCompleteListener)
    {
        Timber.tag("LogoutManager").d("startLogoutProcess");
        // When no user is logged in, only a toast is shown and the listener is never called.
        if (AuthManager.isLoggedIn())
        {
            checkRecordingAndLogout(fragmentActivity, values, onLogoutCompleteListener);
        }
        else
        {
            Toast.makeText(fragmentActivity, R.string.login_first_before_logging_out, Toast.LENGTH_SHORT).show();
        }
    }

    static void checkRecordingAndLogout(
            @NonNull FragmentActivity fragmentActivity,
            @NonNull Values values,
            @Nullable OnLogoutCompleteListener onLogoutCompleteListener)
    {
        Timber.tag("LogoutManager").d("startLogoutProcess_checkRecording");
        // Check if a recording is running.
        if (RecorderApplication.getRecordingState(fragmentActivity.getApplicationContext()).isStateDefault())
        {
            AlertDialog alertDialog = generateLogoutAlertDialog(
                    fragmentActivity,
                    values,
                    onLogoutCompleteListener);
            alertDialog.show();
        }
        else
        {
            Toast.makeText(fragmentActivity, R.string.stop_recording_before_logging_out, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First dialog: "yes" opens the delete-data dialog with the same listener, and "no" dismisses
     * it and ends the flow with no callback.
     */
    static AlertDialog generateLogoutAlertDialog(
            @NonNull FragmentActivity fragmentActivity,
            @NonNull final Values values,
            @Nullable OnLogoutCompleteListener onLogoutCompleteListener)
    {
        Timber.tag("LogoutManager").d("generateLogoutAlertDialog");
        return new AlertDialog.Builder(fragmentActivity)
                .setMessage(R.string.are_you_sure_you_want_to_logout)
                .setPositiveButton(R.string.yes,
                        (dialog, which) -> showDeleteLocalDataDialog(
                                fragmentActivity,
                                values,
                                onLogoutCompleteListener,
                                dialog,
                                which)
                )
                .setNegativeButton(R.string.no,
                        (dialog, which) -> dismissDialog(dialog, which))
                .create();
    }

    private static void showDeleteLocalDataDialog(
            @NonNull FragmentActivity fragmentActivity,
            @NonNull Values values,
            @Nullable OnLogoutCompleteListener onLogoutCompleteListener,
            DialogInterface dialog,
            int which)
    {
        AlertDialog deleteLocallyStoredDataDialog =
                generateDeleteLocallyStoredDataDialog(fragmentActivity, values,
                        onLogoutCompleteListener);
        deleteLocallyStoredDataDialog.show();
    }

    private static void dismissDialog(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    /**
     * Both buttons log out; the answer only decides whether local files and Realm data are wiped
     * (true) or kept (false).
     */
    static AlertDialog generateDeleteLocallyStoredDataDialog(
            @NonNull FragmentActivity fragmentActivity,
            @NonNull Values values,
            @Nullable OnLogoutCompleteListener onLogoutCompleteListener)
    {
        Timber.tag("LogoutManager").d("generateDeleteLocallyStoredDataDialog");
        return new AlertDialog.Builder(fragmentActivity)
                .setMessage(R.string.clear_locally_stored_data)
                .setPositiveButton(R.string.yes,
                        (dialog, which) ->
                        logoutAndDeleteLocalData(
                                fragmentActivity,
                                values,
                                onLogoutCompleteListener,
                                dialog,
                                which)
                )
                .setNegativeButton(R.string.no,
                        (dialog, which) ->
                                logoutKeepingLocalData(
                                        fragmentActivity,
                                        values,
                                        onLogoutCompleteListener,
                                        dialog,
                                        which))
                .create();
    }

    private static void logoutAndDeleteLocalData(
            @NonNull FragmentActivity fragmentActivity,
            @NonNull Values values,
            @Nullable OnLogoutCompleteListener onLogoutCompleteListener,
            DialogInterface dialog,
            int which)
    {
        logoutUserConfirmed(fragmentActivity, values, onLogoutCompleteListener, true);
    }

    private static void logoutKeepingLocalData(
            @NonNull FragmentActivity fragmentActivity,
            @NonNull Values values,
            @Nullable OnLogoutCompleteListener onLogoutCompleteListener,
            DialogInterface dialog,
            int which)
    {
        logoutUserConfirmed(fragmentActivity, values, onLogoutCompleteListener, false);
    }

    /**
     * The action runs on an io thread, and success or error is observed on the main thread. The
     * listener fires only on success; errors are reported and not rethrown. Completion is
     * signalled when logoutUserConfirmedSync returns, which is after signOut has been called, not
     * when its OnCompleteListener runs.
     */
    static void logoutUserConfirmed(
            FragmentActivity fragmentActivity,
            @NonNull Values values,
            @Nullable OnLogoutCompleteListener onLogoutCompleteListener,
            boolean deleteLocalData)
    {
        Timber.tag("LogoutManager").d("logoutUserConfirmed");
        Completable
                .fromAction(
                        () -> runLogoutSyncInBackground(fragmentActivity, values, deleteLocalData)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> notifyLogoutCompleteInBackground(onLogoutCompleteListener),
                        LogoutManager::reportLogoutErrorInBackground
                );
    }

    private static void runLogoutSyncInBackground(
            FragmentActivity fragmentActivity,
            @NonNull Values values,
            boolean deleteLocalData) throws Exception {
        // The activity is passed as a WeakReference so the toast in the sign-out callback can be
        // skipped if it has gone. The application context is used for the cleanup steps.
        LogoutManager.logoutUserConfirmedSync(
                new WeakReference<>(fragmentActivity),
                fragmentActivity.getApplicationContext(),
                values,
                deleteLocalData);
    }

    /**
     * Runs on the main thread because of observeOn, despite the name.
     */
    private static void notifyLogoutCompleteInBackground(
            @Nullable
                    OnLogoutCompleteListener onLogoutCompleteListener)
            throws Exception {
        if (onLogoutCompleteListener != null)
        {
            onLogoutCompleteListener.onLogoutComplete();
        }
    }

    private static void reportLogoutErrorInBackground(Throwable e) throws Exception {
        ExceptionUtils.reportException(e);
    }

    /**
     * Public entry that skips the dialogs and does no login or recording check; callers must make
     * sure logging out is valid. Threading and callbacks match logoutUserConfirmed.
     */
    public static void confirmLogoutUser(
            FragmentActivity fragmentActivity,
            @NonNull Values values,
            @Nullable OnLogoutCompleteListener onLogoutCompleteListener,
            boolean deleteLocalData)
    {
        Timber.tag("LogoutManager").d("logoutUserConfirmed");
        Completable
                .fromAction(
                        () -> runLogoutSync(fragmentActivity, values, deleteLocalData)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> notifyLogoutComplete(onLogoutCompleteListener),
                        LogoutManager::reportLogoutError
                );
    }

    private static void runLogoutSync(
            FragmentActivity fragmentActivity,
            @NonNull Values values,
            boolean deleteLocalData) throws Exception {
        LogoutManager.logoutUserConfirmedSync(
                new WeakReference<>(fragmentActivity),
                fragmentActivity.getApplicationContext(),
                values,
                deleteLocalData);
    }

    private static void notifyLogoutComplete(
            @Nullable
                    OnLogoutCompleteListener onLogoutCompleteListener)
            throws Exception {
        if (onLogoutCompleteListener != null)
        {
            onLogoutCompleteListener.onLogoutComplete();
        }
    }

    private static void reportLogoutError(Throwable e) throws Exception {
        ExceptionUtils.reportException(e);
    }

    /**
     * The logout event is logged and playback is stopped before sign-out. Everything else runs in
     * the sign-out task's OnCompleteListener, which a Task calls on both success and failure. The
     * task result is not inspected, so cleanup runs either way.
     */
    @WorkerThread
    static void logoutUserConfirmedSync(
            final @NonNull WeakReference<FragmentActivity> weakRefActivity,
            @NonNull final Context context,
            @NonNull final Values values,
            final boolean deleteLocalData)
    {
        Timber.tag("LogoutManager").d("logoutUserConfirmedSync");
        LogoutEvent.log(context, deleteLocalData);
        stopPlaybackAndClearState(context);
        AuthManager.signOut(
                weakRefActivity.get(),
                new OnCompleteListener() {
                    @Override
                    public void onComplete(@NonNull Task task) {
                        // The activity may have been collected or finished by the time the task
                        // completes.
                        if (weakRefActivity.get() != null) {
                            Toast.makeText(
                                    weakRefActivity.get(),
                                    R.string.logged_out_successfully,
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Files are deleted before Realm is cleared because their paths are read
                        // from Realm records; clearing Realm first would leave the files with
                        // nothing pointing to them.
                        if (deleteLocalData) {
                            deleteAllFiles();
                            deleteAllDataFromRealm();
                            deleteAllDataLocallyFromFirestore();
                            RecorderApplication.getPlaybackState(context).getPrimaryState().setState(8);
                        } else {
                            // When data is kept, tags and recordings stay in Realm and are updated
                            // through OneTimeActiveSubSync instead.
                            OneTimeActiveSubSync.updateAllTagsAsITCNo();
                            OneTimeActiveSubSync.updateAllRecordingsAsITCNo();
                        }
                        // A Zendesk failure is reported and swallowed, so the theme, sync and
                        // upload steps below still run.
                        try {
                            ZendeskManager.getInstance(context).clearIdentity(context);
                        } catch (Exception e) {
                            ExceptionUtils.reportException(e);
                        }
                        ThemeV2Manager.setDefaultTheme();
                        disableSync(values, context);
                        disablePeriodicUploads(context, values);
                        CloudPreferences.resetOneTimeSyncPreferences(values);
                    }
                });
    }

    static void stopPlaybackAndClearState(@NonNull Context context)
    {
        // The pending path is read before clearPendingPath erases it, because it is needed for the
        // termination event below.
        final SecondaryPlaybackState secondaryPlaybackState = RecorderApplication.getPlaybackState(context).getSecondaryState();
        final String pendingPath = secondaryPlaybackState.getPendingPath();
        AudioService.playStop(context);
        secondaryPlaybackState.clearPendingPath();
        secondaryPlaybackState.clearAll();
        // Only when a secondary playback was pending is the primary state changed and a
        // termination posted. It is posted as sticky so subscribers that register later still
        // receive it.
        if (pendingPath != null)
        {
            RecorderApplication.getPlaybackState(context).getPrimaryState()
                    .setState(8);
            EventBus.getDefault().postSticky(
                    new TerminatePlaybackEvent(pendingPath)
            );
        }
    }

    static void deleteAllFiles()
    {
        Timber.tag("LogoutManager").d("deleteAllFiles");
        LogoutFileDeletions.checkForFilesToBeDeletedAndDelete();
    }

    static void deleteAllDataFromRealm()
    {
        Timber.tag("LogoutManager").d("deleteAllDataFromRealm");
        // Opens the default Realm only for the wipe and closes it afterwards, even if clearing
        // fails.
        try (Realm realm = Realm.getDefaultInstance()) {
            clearRealmData(realm);
        }
    }

    static void clearRealmData(@NonNull Realm realm)
    {
        Timber.tag("LogoutManager").d("deleteAllDataFromRealm");
        // Realm requires writes such as deleteAll to run inside a transaction; this removes every
        // object of every model in this Realm.
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }

    static void deleteAllDataLocallyFromFirestore()
    {
        Timber.tag("LogoutManager").d("deleteAllDataLocallyFromFirestore");
    }


    static void disableSync(
            @NonNull Values values,
            @NonNull Context context)
    {
        Timber.tag("LogoutManager").d("disableSync");
        // Clears the one-time sync preferences and disconnects every live sync listener, so no
        // remote data arrives for the signed-out account.
        CloudPreferences.resetOneTimeSyncPreferences(values);
        LiveSync.disconnectAll(context);
    }

    static void disablePeriodicUploads(@NonNull Context context, @NonNull Values values)
    {
        Timber.tag("LogoutManager").d("disablePeriodicUploads");
        // The false argument turns periodic uploading off for this context and values.
        PeriodicUpload.updatePeriodicUploadState(context,values,false);
    }

    /**
     * Called on the main thread after the logout pipeline succeeds; it is not called when logout
     * is refused, cancelled or fails.
     */
    public interface OnLogoutCompleteListener
    {
        void onLogoutComplete();
    }
}
