// Stand-in for com.google.firebase.FirebaseApp (firebase-common): the process-wide default app, created by
// FirebaseInitProvider at start-up (or initializeApp) and holding the application context. A call with another
// Application (a new app process, as a Robolectric test starts one) makes a new default app, and the Firebase
// services, which are kept per app, start afresh with it. Robolectric, the host here, does not run the manifest's
// content providers, so where FirebaseInitProvider has not run the default app is made on first use from the running
// Application, as the provider would have made it at start-up.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Creates the default app once per Application; later calls with it return the existing one. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (LOCK) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (defaultApp == null || defaultApp.applicationContext != app) {
                // No FirebaseOptions are read, so an app is always made here. The library's
                // initializeApp(Context) returns null when the resources hold no Firebase options.
                defaultApp = new FirebaseApp(app);
            }
            return defaultApp;
        }
    }

    public static FirebaseApp getInstance() {
        Context running = android.app.ActivityThread.currentApplication();
        synchronized (LOCK) {
            initializeForRunningApplication(running);
            if (defaultApp == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                        + "Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }

    public static List<FirebaseApp> getApps(Context context) {
        Context running = android.app.ActivityThread.currentApplication();
        synchronized (LOCK) {
            initializeForRunningApplication(running);
            if (defaultApp == null) {
                return Collections.emptyList();
            }
            List<FirebaseApp> apps = new ArrayList<>();
            apps.add(defaultApp);
            return apps;
        }
    }

    /** running is looked up before LOCK is taken, so a host that blocks that lookup cannot hold LOCK meanwhile. */
    private static void initializeForRunningApplication(Context running) {
        if (running != null && (defaultApp == null || defaultApp.applicationContext != running)) {
            initializeApp(running);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
