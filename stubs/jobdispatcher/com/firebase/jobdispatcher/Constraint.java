// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.Constraint: the values a job's
// constraints array holds. The stand-in records them in the job but runs the job without waiting
// for a network or a charger.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_UNMETERED_NETWORK = 1;

    public static final int ON_ANY_NETWORK = 2;

    public static final int DEVICE_CHARGING = 4;

    private Constraint() {
    }
}
