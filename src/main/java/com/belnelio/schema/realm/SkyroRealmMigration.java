package com.belnelio.schema.realm;

import com.belnelio.schema.recording.DownloadMetadata;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.user.Bill;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * Each block handles one old version and then increments oldVersion, so the blocks run in order
 * within one call. For example, a database at version 2 goes through the steps for 2, 3 and 4.
 * newVersion is not read.
 */
public class SkyroRealmMigration implements RealmMigration {
    /**
     * Note: Failing to properly do this will result in the app crashing with a
     * {@link io.realm.exceptions.RealmMigrationNeededException}
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.k();

        // Class names come from getSimpleName(), so renaming a model class changes the names these
        // steps look up.
        if (oldVersion == 0) {
            schema.a(Image.class.getSimpleName())
                .a("downloadMetadata", schema.a(DownloadMetadata.class.getSimpleName()));
            oldVersion++;
        }

        if (oldVersion == 1) {
            schema.a(Bill.class.getSimpleName())
                .a("currencyCode", String.class);

            schema.a(Bill.class.getSimpleName())
                .a("orderId", String.class);

            schema.a(Bill.class.getSimpleName())
                .a("planName", String.class);

            schema.a(Bill.class.getSimpleName())
                .a("sku", String.class);

            schema.a(Bill.class.getSimpleName())
                .a("tokenID", "tokenId");

            oldVersion++;
        }

        if (oldVersion == 2) {
            schema.a(Recording.class.getSimpleName()).a("m4aEncodingFixed", Boolean.class,
                    FieldAttribute.REQUIRED);

            schema.a(Recording.class.getSimpleName()).a("m4aFixedUrl", String.class);

            oldVersion++;
        }

        if (oldVersion == 3) {
            schema.a(Recording.class.getSimpleName()).a("m4aEncodingFixedServer", Boolean.class,
                    FieldAttribute.REQUIRED);

            oldVersion++;
        }

        // This last step does not increment oldVersion. Adding a step for version 5 needs an
        // oldVersion++ here first.
        if (oldVersion == 4) {
            schema.a(Recording.class.getSimpleName()).a("imported", Boolean.class,
                    FieldAttribute.REQUIRED);
        }
    }
}
