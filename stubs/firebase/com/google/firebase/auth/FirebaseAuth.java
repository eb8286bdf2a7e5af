// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth): who is signed in. No sign-in service is
// rebuilt here, so the app starts signed out; only updateCurrentUser (a test's own call) signs a user in, and
// signOut (also reached through FirebaseUI's AuthUI.signOut) signs out.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.WeakHashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final Map<FirebaseApp, FirebaseAuth> INSTANCES = new WeakHashMap<>();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        synchronized (INSTANCES) {
            FirebaseAuth auth = INSTANCES.get(app);
            if (auth == null) {
                auth = new FirebaseAuth();
                INSTANCES.put(app, auth);
            }
            return auth;
        }
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The signed-in user's uid, or null when signed out. */
    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    /** Makes the given user the signed-in user. */
    public Task<Void> updateCurrentUser(FirebaseUser user) {
        if (user == null) {
            throw new IllegalArgumentException("Cannot update current user with null user");
        }
        currentUser = user;
        return Tasks.forResult(null);
    }

    public void signOut() {
        // Nothing is told of the change here, unlike Firebase Auth, which notifies its registered
        // auth-state listeners when the user signs out.
        currentUser = null;
    }
}
