/*
 * Upgrades an existing Realm file step by step to RealmVersion.SCHEMA_VERSION through the dynamic
 * schema. Each if block handles one version and then increments oldVersion, so the blocks fall
 * through in order: a file at version 2 runs the steps for 2, 3 and 4 in a single call. A new
 * schema change needs a new block after the last one, plus a bump of SCHEMA_VERSION.
 */
package com.belnelio.schema.realm;

import com.belnelio.schema.recording.DownloadMetadata;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.user.Bill;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class SkyroRealmMigration implements RealmMigration {
    /**
     * Note: Failing to properly do this will result in the app crashing with a
     * {@link io.realm.exceptions.RealmMigrationNeededException}
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Classes are looked up by their simple class name, which must match the name the class is
        // stored under in the schema.
        if (oldVersion == 0) {
            schema.get(Image.class.getSimpleName())
                .addRealmObjectField("downloadMetadata", schema.get(DownloadMetadata.class.getSimpleName()));
            oldVersion++;
        }

        if (oldVersion == 1) {
            schema.get(Bill.class.getSimpleName())
                .addField("currencyCode", String.class);

            schema.get(Bill.class.getSimpleName())
                .addField("orderId", String.class);

            schema.get(Bill.class.getSimpleName())
                .addField("planName", String.class);

            schema.get(Bill.class.getSimpleName())
                .addField("sku", String.class);

            schema.get(Bill.class.getSimpleName())
                .renameField("tokenID", "tokenId");

            oldVersion++;
        }

        if (oldVersion == 2) {
            schema.get(Recording.class.getSimpleName()).addField("m4aEncodingFixed", Boolean.class,
                    FieldAttribute.REQUIRED);

            schema.get(Recording.class.getSimpleName()).addField("m4aFixedUrl", String.class);

            oldVersion++;
        }

        if (oldVersion == 3) {
            schema.get(Recording.class.getSimpleName()).addField("m4aEncodingFixedServer", Boolean.class,
                    FieldAttribute.REQUIRED);

            oldVersion++;
        }

        // The final step does not increment oldVersion because no later block reads it.
        if (oldVersion == 4) {
            schema.get(Recording.class.getSimpleName()).addField("imported", Boolean.class,
                    FieldAttribute.REQUIRED);
        }
    }
}
