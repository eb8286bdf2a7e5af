// Stand-in for Google Play Licensing (LVL) com.google.android.vending.licensing.ServerManagedPolicy.
// There is no licence server here, so the policy holds no cached grant and never allows access.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    private final Context context;
    private final Obfuscator obfuscator;

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
