package com.belnelio.schema.realm;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmInit {
    public static void init(Context context) {
        // Uses the application context, which lives as long as the process, not whatever context
        // the caller passed in.
        Realm.a(context.getApplicationContext());

        // The configuration pairs RealmVersion.SCHEMA_VERSION with SkyroRealmMigration, so the two
        // must change together.
        RealmConfiguration config = new RealmConfiguration.Builder()
            .a(RealmVersion.SCHEMA_VERSION)
            .a(new SkyroRealmMigration())
            .a();

        Realm.c(config);
    }
}
