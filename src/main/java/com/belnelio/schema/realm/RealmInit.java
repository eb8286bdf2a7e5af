/*
 * Initializes Realm with the application context, then makes a configuration carrying
 * RealmVersion.SCHEMA_VERSION and SkyroRealmMigration the default, so stores opened with defaults
 * get upgraded.
 */
package com.belnelio.schema.realm;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmInit {
    public static void init(Context context) {
        Realm.init(context.getApplicationContext());

        RealmConfiguration config = new RealmConfiguration.Builder()
            .schemaVersion(RealmVersion.SCHEMA_VERSION)
            .migration(new SkyroRealmMigration())
            .build();

        Realm.setDefaultConfiguration(config);
    }
}
