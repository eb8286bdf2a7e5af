package com.belnelio.schema.realm;

/**
 * The value 5 matches the last step in SkyroRealmMigration, which handles oldVersion 4. A further
 * schema change needs a block for oldVersion 5 and this value set to 6.
 */
public class RealmVersion {
    /**
     * Always bump this version number, specified in application RealmConfiguration,
     * after making any changes to the schema.
     * <p>
     * Migration to be specified in SkyroRealmMigration.
     */
    public static final int SCHEMA_VERSION = 5;
}
