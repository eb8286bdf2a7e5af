// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.Lifetime: how long a scheduled
// job is kept. The stand-in keeps jobs for the life of the process either way.
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int UNTIL_NEXT_BOOT = 1;

    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
