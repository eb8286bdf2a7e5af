package com.belnelio.recorder.features.auth;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * {@link AuthManager} does all the tasks related to Authentication.
 */
public class AuthManager {

    /**
     * When not logged in, AuthUI is never called and the listener is never invoked; only the log
     * line is written.
     */
    public static void signOut(@NonNull FragmentActivity activity,
                               @Nullable OnCompleteListener onCompleteListener) {

        if(isLoggedIn()) {
            if(onCompleteListener != null) {
                AuthUI.b().b(activity).addOnCompleteListener(onCompleteListener);
            } else {
                AuthUI.b().b(activity);
            }
        } else {
            Timber.tag("AuthManager").i("Not logged in");
        }
    }

    public static boolean isLoggedIn() {
        return FirebaseAuth.getInstance().a() != null;
    }

    /**
     * Request code 200 must match the check in BasicLoginActivity.onActivityResult.
     */
    public static void startSignIn(@NonNull Activity activity) {
        Intent signInIntent = AuthUI.b()
                .d()
                .b("https://recorder.example/privacy_policy.html")
                .a("https://recorder.example/term.html")
                .a(false)
                .a(Arrays.asList(
                        new AuthUI.IdpConfig.GoogleBuilder().b(),
                        new AuthUI.IdpConfig.EmailBuilder().b()))
                .a();
        activity.startActivityForResult(signInIntent, 200);
    }

    /**
     * Blocks until the task finishes, so call it off the main thread and only when isLoggedIn is
     * true; otherwise a() returns null here and the chained call throws NullPointerException.
     */
    public static GetTokenResult getToken() throws ExecutionException, InterruptedException {
        Task<GetTokenResult> tokenTask = FirebaseAuth.getInstance().a().a(true);
        return Tasks.await(tokenTask);
    }

}
