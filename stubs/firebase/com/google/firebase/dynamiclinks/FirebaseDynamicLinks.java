// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (firebase-dynamic-links): reads the deep link
// out of a long dynamic link (https://<domain>/?link=<deep link>&...) that opened the app. Short links would need
// the link service to resolve them, so they give no data, like an intent without a dynamic link.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    private FirebaseDynamicLinks() {
    }

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    /** The link data of the intent, or a null result when the intent carries no dynamic link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data != null && data.isHierarchical()) {
            String link = data.getQueryParameter("link");
            if (link != null && !link.isEmpty()) {
                return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(link)));
            }
        }
        return Tasks.forResult(null);
    }
}
