// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth): the signed-in user's profile and ID token.
// Abstract, as in the library; the account behind it comes from the sign-in service.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract Uri getPhotoUrl();

    /** The user's ID token, refreshed first when forceRefresh is true. */
    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
