// Stand-in for Google Play Licensing (LVL) com.google.android.vending.licensing.LicenseChecker.
// The licence server is not reachable here and ALWAYS refuses: every check answers
// dontAllow(Policy.NOT_LICENSED), later on the main thread as the real check answers asynchronously.
// allow() is never called.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Context context;
    private final Policy policy;
    private final String encodedPublicKey;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.context = context;
        this.policy = policy;
        this.encodedPublicKey = encodedPublicKey;
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        // The policy and the key are never consulted; the real checker first asks the policy's
        // allowAccess and answers allow at once when a cached response permits it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(Policy.NOT_LICENSED);
            }
        });
    }
}
