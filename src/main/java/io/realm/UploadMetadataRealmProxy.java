/*
 * Maps the UploadMetadata model onto a stored table with seven columns, three STRING and four
 * INTEGER. UploadMetadataColumnInfo looks up each field's column index by name in the schema, and
 * every getter and setter reads or writes the bound row at that index instead of a Java field.
 * Before any accessor runs, a() must have filled columnInfo and proxyState from the context held
 * in BaseRealm.f. The static helpers declare the expected schema, copy an object into a Realm
 * field by field through an identity cache, and build unmanaged copies limited by depth. equals
 * and hashCode compare values taken from proxyState, not field values.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UploadMetadataRealmProxy extends com.belnelio.schema.upload.UploadMetadata
    implements RealmObjectProxy, UploadMetadataRealmProxyInterface {

    /**
     * Holds one column index per model field, each resolved by field name, so accessors never look
     * up a column by name.
     */
    static final class UploadMetadataColumnInfo extends ColumnInfo {
        long sessionUrlIndex;
        long uploadBytesIndex;
        long lastUploadAttemptIndex;
        long uploadStatusIndex;
        long localFilePathIndex;
        long triesIndex;
        long errorMessageIndex;

        /**
         * Each index is looked up with the field name and the object schema obtained for
         * "UploadMetadata". The 7 passed to super equals the seven lookups here and the seven
         * fields declared in createExpectedObjectSchemaInfo. A new field needs a lookup here, a
         * line in the copy method below and a schema entry, or its index stays 0.
         */
        UploadMetadataColumnInfo(OsSchemaInfo schemaInfo) {
            super(7);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("UploadMetadata");
            this.sessionUrlIndex = a("sessionUrl", objectSchemaInfo);
            this.uploadBytesIndex = a("uploadBytes", objectSchemaInfo);
            this.lastUploadAttemptIndex = a("lastUploadAttempt", objectSchemaInfo);
            this.uploadStatusIndex = a("uploadStatus", objectSchemaInfo);
            this.localFilePathIndex = a("localFilePath", objectSchemaInfo);
            this.triesIndex = a("tries", objectSchemaInfo);
            this.errorMessageIndex = a("errorMessage", objectSchemaInfo);
        }

        /**
         * Copies all seven indexes from src to dst. Both arguments must be
         * UploadMetadataColumnInfo, or the casts throw ClassCastException.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final UploadMetadataColumnInfo srcInfo = (UploadMetadataColumnInfo) src;
            final UploadMetadataColumnInfo dstInfo = (UploadMetadataColumnInfo) dst;
            dstInfo.sessionUrlIndex = srcInfo.sessionUrlIndex;
            dstInfo.uploadBytesIndex = srcInfo.uploadBytesIndex;
            dstInfo.lastUploadAttemptIndex = srcInfo.lastUploadAttemptIndex;
            dstInfo.uploadStatusIndex = srcInfo.uploadStatusIndex;
            dstInfo.localFilePathIndex = srcInfo.localFilePathIndex;
            dstInfo.triesIndex = srcInfo.triesIndex;
            dstInfo.errorMessageIndex = srcInfo.errorMessageIndex;
        }
    }

    /**
     * Built once when the class loads, and getExpectedObjectSchemaInfo always returns this same
     * instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Null until a() runs. Every accessor dereferences it, so a() must come first.
     */
    private UploadMetadataColumnInfo columnInfo;
    /**
     * Doubles as the guard in a(): once it is non-null, later calls to a() do nothing.
     */
    private ProxyState<com.belnelio.schema.upload.UploadMetadata> proxyState;
    /**
     * Lists the field names in the same order as the schema builder and the column info
     * constructor.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>(7);
        fieldNames.add("sessionUrl");
        fieldNames.add("uploadBytes");
        fieldNames.add("lastUploadAttempt");
        fieldNames.add("uploadStatus");
        fieldNames.add("localFilePath");
        fieldNames.add("tries");
        fieldNames.add("errorMessage");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    UploadMetadataRealmProxy() {
        proxyState.g();
    }

    /**
     * Fills columnInfo and proxyState from the context object returned by BaseRealm.f.get(). The
     * cast requires the context to hold this class's column info. Four more values are handed from
     * the context to the new ProxyState. The early return keeps an already bound proxy from being
     * rebound.
     */
    @Override
    public void a() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        this.columnInfo = (UploadMetadataColumnInfo) context.c();
        this.proxyState = new ProxyState<com.belnelio.schema.upload.UploadMetadata>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    /**
     * Like every getter here, it calls proxyState.a().e() first and then reads the row from
     * proxyState.b() at this field's column index. A null stored value comes back as null.
     */
    @Override
    public String realmGet$sessionUrl() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.sessionUrlIndex);
    }

    /**
     * Like every setter here, it has two paths. When proxyState.f() is true, it skips the write
     * entirely if proxyState.c() is false; otherwise it writes through the row's table using
     * row.c() and a trailing true. On the other path it calls proxyState.a().e() and then writes
     * on the row directly.
     */
    @Override
    public void realmSet$sessionUrl(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            // Null has its own call with no value argument instead of passing null to the string
            // overload.
            if (value == null) {
                row.b().a(columnInfo.sessionUrlIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.sessionUrlIndex, row.c(), value, true);
            }
            return;
        }
        proxyState.a().e();
        // On this path null is stored through c(index), and the return keeps the string write
        // below from running with null.
        if (value == null) {
            proxyState.b().c(columnInfo.sessionUrlIndex);
            return;
        }
        proxyState.b().a(columnInfo.sessionUrlIndex, value);
    }

    @Override
    public long realmGet$uploadBytes() {
        proxyState.a().e();
        return proxyState.b().g(columnInfo.uploadBytesIndex);
    }

    /**
     * Same two paths as the string setters, but with no null branch because a long cannot be null.
     */
    @Override
    public void realmSet$uploadBytes(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.uploadBytesIndex, row.c(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().a(columnInfo.uploadBytesIndex, value);
    }

    @Override
    public long realmGet$lastUploadAttempt() {
        proxyState.a().e();
        return proxyState.b().g(columnInfo.lastUploadAttemptIndex);
    }

    @Override
    public void realmSet$lastUploadAttempt(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.lastUploadAttemptIndex, row.c(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().a(columnInfo.lastUploadAttemptIndex, value);
    }

    /**
     * Read as a long and narrowed to int, so only the low 32 bits survive. A stored 4294967297
     * would read back as 1. Values written by the int setter below always round-trip.
     */
    @Override
    public int realmGet$uploadStatus() {
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.uploadStatusIndex);
    }

    @Override
    public void realmSet$uploadStatus(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.uploadStatusIndex, row.c(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().a(columnInfo.uploadStatusIndex, value);
    }

    /**
     * Returns null when the column holds null.
     */
    @Override
    public String realmGet$localFilePath() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.localFilePathIndex);
    }

    @Override
    public void realmSet$localFilePath(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.localFilePathIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.localFilePathIndex, row.c(), value, true);
            }
            return;
        }
        proxyState.a().e();
        if (value == null) {
            proxyState.b().c(columnInfo.localFilePathIndex);
            return;
        }
        proxyState.b().a(columnInfo.localFilePathIndex, value);
    }

    /**
     * Narrowed from long to int in the same way as uploadStatus.
     */
    @Override
    public int realmGet$tries() {
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.triesIndex);
    }

    @Override
    public void realmSet$tries(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.triesIndex, row.c(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().a(columnInfo.triesIndex, value);
    }

    @Override
    public String realmGet$errorMessage() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.errorMessageIndex);
    }

    /**
     * Same null handling as sessionUrl on both paths.
     */
    @Override
    public void realmSet$errorMessage(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.b().a(columnInfo.errorMessageIndex, row.c(), true);
            } else {
                row.b().a(columnInfo.errorMessageIndex, row.c(), value, true);
            }
            return;
        }
        proxyState.a().e();
        if (value == null) {
            proxyState.b().c(columnInfo.errorMessageIndex);
            return;
        }
        proxyState.b().a(columnInfo.errorMessageIndex, value);
    }

    /**
     * The 7 matches the seven builder.a calls. The last flag is false for the three STRING fields
     * and true for the four INTEGER ones, which matches only the string setters having a null
     * branch.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("UploadMetadata", 7, 0);
        builder.a("sessionUrl", RealmFieldType.STRING, false, false, false);
        builder.a("uploadBytes", RealmFieldType.INTEGER, false, false, true);
        builder.a("lastUploadAttempt", RealmFieldType.INTEGER, false, false, true);
        builder.a("uploadStatus", RealmFieldType.INTEGER, false, false, true);
        builder.a("localFilePath", RealmFieldType.STRING, false, false, false);
        builder.a("tries", RealmFieldType.INTEGER, false, false, true);
        builder.a("errorMessage", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Returns a new instance on every call. Each one resolves its indexes against the given
     * schema.
     */
    public static UploadMetadataColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UploadMetadataColumnInfo(schemaInfo);
    }

    /**
     * The model name "UploadMetadata" with the "class_" prefix.
     */
    public static String getTableName() {
        return "class_UploadMetadata";
    }

    /**
     * If the object is already a proxy with a non-null proxyState.a(), it throws when that realm's
     * c field differs from the target's, and returns the same object when the two f() strings are
     * equal. Otherwise it returns the copy already in the cache for this source, or copies it.
     */
    public static com.belnelio.schema.upload.UploadMetadata copyOrUpdate(Realm realm, com.belnelio.schema.upload.UploadMetadata object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).d().a() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).d().a();
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.f().equals(realm.f())) {
                return object;
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        Object realmObject = cache.get(object);
        if (realmObject != null) {
            return (com.belnelio.schema.upload.UploadMetadata) realmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Inserts the new object into the cache before copying fields, so any later lookup of the same
     * source during this copy gets this target and no second row. The casts require the source,
     * even an unmanaged one, to implement UploadMetadataRealmProxyInterface. Fields are copied one
     * at a time through that interface's getters and setters.
     */
    public static com.belnelio.schema.upload.UploadMetadata copy(Realm realm, com.belnelio.schema.upload.UploadMetadata newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        Object realmObject = cache.get(newObject);
        if (realmObject != null) {
            return (com.belnelio.schema.upload.UploadMetadata) realmObject;
        } else {
            com.belnelio.schema.upload.UploadMetadata realmObjectCopy = realm.a(com.belnelio.schema.upload.UploadMetadata.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObjectCopy);

            UploadMetadataRealmProxyInterface realmObjectSource = (UploadMetadataRealmProxyInterface) newObject;
            UploadMetadataRealmProxyInterface realmObjectTarget = (UploadMetadataRealmProxyInterface) realmObjectCopy;

            realmObjectTarget.realmSet$sessionUrl(realmObjectSource.realmGet$sessionUrl());
            realmObjectTarget.realmSet$uploadBytes(realmObjectSource.realmGet$uploadBytes());
            realmObjectTarget.realmSet$lastUploadAttempt(realmObjectSource.realmGet$lastUploadAttempt());
            realmObjectTarget.realmSet$uploadStatus(realmObjectSource.realmGet$uploadStatus());
            realmObjectTarget.realmSet$localFilePath(realmObjectSource.realmGet$localFilePath());
            realmObjectTarget.realmSet$tries(realmObjectSource.realmGet$tries());
            realmObjectTarget.realmSet$errorMessage(realmObjectSource.realmGet$errorMessage());
            return realmObjectCopy;
        }
    }

    /**
     * Returns null once currentDepth passes maxDepth or when given null. The cache keeps the
     * shallowest depth each copy was made at. If a copy was cached at depth 2, reaching it again
     * at depth 3 returns it unchanged, while reaching it at depth 1 refills it and records depth
     * 1.
     */
    public static com.belnelio.schema.upload.UploadMetadata createDetachedCopy(com.belnelio.schema.upload.UploadMetadata realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        com.belnelio.schema.upload.UploadMetadata unmanagedObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }

        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            // object not in cache. Create detached object
            unmanagedObject = new com.belnelio.schema.upload.UploadMetadata();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // cached copy is reused as is unless it was made at a deeper level, then it is refilled
            if (currentDepth >= cachedObject.a) {
                return (com.belnelio.schema.upload.UploadMetadata) cachedObject.b;
            } else {
                unmanagedObject = (com.belnelio.schema.upload.UploadMetadata) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        UploadMetadataRealmProxyInterface realmObjectSource = (UploadMetadataRealmProxyInterface) realmObject;
        UploadMetadataRealmProxyInterface unmanagedCopy = (UploadMetadataRealmProxyInterface) unmanagedObject;
        unmanagedCopy.realmSet$sessionUrl(realmObjectSource.realmGet$sessionUrl());
        unmanagedCopy.realmSet$uploadBytes(realmObjectSource.realmGet$uploadBytes());
        unmanagedCopy.realmSet$lastUploadAttempt(realmObjectSource.realmGet$lastUploadAttempt());
        unmanagedCopy.realmSet$uploadStatus(realmObjectSource.realmGet$uploadStatus());
        unmanagedCopy.realmSet$localFilePath(realmObjectSource.realmGet$localFilePath());
        unmanagedCopy.realmSet$tries(realmObjectSource.realmGet$tries());
        unmanagedCopy.realmSet$errorMessage(realmObjectSource.realmGet$errorMessage());

        return unmanagedObject;
    }

    /**
     * If RealmObject.a(this) is false, it returns "Invalid object" without reading any column.
     * Otherwise it produces text like "UploadMetadata =
     * proxy[{sessionUrl:null},{uploadBytes:0},...]". A null string prints as "null", and each
     * non-null string getter is called twice, so its row is read twice.
     */
    @Override
    public String toString() {
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("UploadMetadata = proxy[");
        stringBuilder.append("{sessionUrl:");
        stringBuilder.append(realmGet$sessionUrl() != null ? realmGet$sessionUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uploadBytes:");
        stringBuilder.append(realmGet$uploadBytes());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastUploadAttempt:");
        stringBuilder.append(realmGet$lastUploadAttempt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uploadStatus:");
        stringBuilder.append(realmGet$uploadStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localFilePath:");
        stringBuilder.append(realmGet$localFilePath() != null ? realmGet$localFilePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tries:");
        stringBuilder.append(realmGet$tries());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{errorMessage:");
        stringBuilder.append(realmGet$errorMessage() != null ? realmGet$errorMessage() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes proxyState to other code. copyOrUpdate uses it through d().a() to find which realm
     * an object belongs to.
     */
    @Override
    public ProxyState<?> d() {
        return proxyState;
    }

    /**
     * Combines three values with the usual 17 and 31 scheme: the string from proxyState.a().f(),
     * the table name, and the long from the row's c(). A null string adds 0. The long is folded by
     * XOR of its halves: 5 gives 5, and 4294967296 gives 1.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().b().i();
        long rowIndex = proxyState.b().c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * The exact class check means a proxy never equals a plain model instance. It compares the
     * same three values hashCode uses, so equal proxies hash alike. Field values are never
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadMetadataRealmProxy aUploadMetadata = (UploadMetadataRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aUploadMetadata.proxyState.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().i();
        String otherTableName = aUploadMetadata.proxyState.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aUploadMetadata.proxyState.b().c()) return false;

        return true;
    }

}
