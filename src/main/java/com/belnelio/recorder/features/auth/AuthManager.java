/*
 * Static helpers around FirebaseAuth and FirebaseUI's AuthUI. They check whether a user is signed
 * in, sign the user out and launch the sign-in screen for a result. They also fetch a fresh ID
 * token synchronously. isLoggedIn guards signOut and must also be true before getToken is called.
 */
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
     * The listener is attached only when the user is signed in. If the user is not signed in, it
     * is never called and the method only logs.
     */
    public static void signOut(@NonNull FragmentActivity activity,
                               @Nullable OnCompleteListener onCompleteListener) {

        if(isLoggedIn()) {
            if(onCompleteListener != null) {
                AuthUI.getInstance().signOut(activity).addOnCompleteListener(onCompleteListener);
            } else {
                AuthUI.getInstance().signOut(activity);
            }
        } else {
            Timber.tag("AuthManager").i("Not logged in");
        }
    }

    public static boolean isLoggedIn() {
        // A user is signed in exactly when FirebaseAuth has a current user.
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public static void startSignIn(@NonNull Activity activity) {
        // Offers Google and email providers, with Smart Lock disabled.
        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setPrivacyPolicyUrl("https://recorder.example/privacy_policy.html")
                .setTosUrl("https://recorder.example/term.html")
                .setIsSmartLockEnabled(false)
                .setAvailableProviders(Arrays.asList(
                        new AuthUI.IdpConfig.GoogleBuilder().build(),
                        new AuthUI.IdpConfig.EmailBuilder().build()))
                .build();
        // The result returns to the activity's onActivityResult with request code 200.
        // BasicLoginActivity checks for this code.
        activity.startActivityForResult(signInIntent, 200);
    }

    /**
     * Blocks until the task finishes, so call it off the main thread and only when isLoggedIn is
     * true; otherwise getCurrentUser() returns null here and the chained call throws NullPointerException.
     */
    public static GetTokenResult getToken() throws ExecutionException, InterruptedException {
        // getIdToken(true) forces a token refresh instead of returning a cached one.
        Task<GetTokenResult> tokenTask = FirebaseAuth.getInstance().getCurrentUser().getIdToken(true);
        return Tasks.await(tokenTask);
    }

}
