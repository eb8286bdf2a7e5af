/*
 * Maps the Usage model onto a table of six INTEGER columns read and written as long.
 * UsageColumnInfo resolves each column index by field name, and a() binds columnInfo and
 * proxyState from the context in BaseRealm.f before any accessor may run. Getters read the bound
 * row at those indexes. Setters write either through the row's table or directly on the row,
 * depending on proxyState.f(). The static helpers declare the schema, copy objects into a Realm
 * through an identity cache, and make unmanaged copies limited by depth. Equality and hashing use
 * values taken from proxyState, not field values.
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

public class UsageRealmProxy extends com.belnelio.schema.user.Usage
    implements RealmObjectProxy, UsageRealmProxyInterface {

    /**
     * One index per Usage field, resolved once so accessors avoid name lookups.
     */
    static final class UsageColumnInfo extends ColumnInfo {
        long currentUsageDataIndex;
        long currentUsageSecondsIndex;
        long monthlyUsageDataIndex;
        long monthlyUsageSecondsIndex;
        long totalUsageDataIndex;
        long totalUsageSecondsIndex;

        /**
         * The 6 given to super equals the six lookups below, all made against the object schema
         * obtained for "Usage". A new field needs a lookup here, a line in the copy method below
         * and a schema entry in createExpectedObjectSchemaInfo.
         */
        UsageColumnInfo(OsSchemaInfo schemaInfo) {
            super(6);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Usage");
            this.currentUsageDataIndex = a("currentUsageData", objectSchemaInfo);
            this.currentUsageSecondsIndex = a("currentUsageSeconds", objectSchemaInfo);
            this.monthlyUsageDataIndex = a("monthlyUsageData", objectSchemaInfo);
            this.monthlyUsageSecondsIndex = a("monthlyUsageSeconds", objectSchemaInfo);
            this.totalUsageDataIndex = a("totalUsageData", objectSchemaInfo);
            this.totalUsageSecondsIndex = a("totalUsageSeconds", objectSchemaInfo);
        }

        /**
         * Copies all six indexes. Both arguments must be UsageColumnInfo, or the casts throw
         * ClassCastException.
         */
        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final UsageColumnInfo srcInfo = (UsageColumnInfo) src;
            final UsageColumnInfo dstInfo = (UsageColumnInfo) dst;
            dstInfo.currentUsageDataIndex = srcInfo.currentUsageDataIndex;
            dstInfo.currentUsageSecondsIndex = srcInfo.currentUsageSecondsIndex;
            dstInfo.monthlyUsageDataIndex = srcInfo.monthlyUsageDataIndex;
            dstInfo.monthlyUsageSecondsIndex = srcInfo.monthlyUsageSecondsIndex;
            dstInfo.totalUsageDataIndex = srcInfo.totalUsageDataIndex;
            dstInfo.totalUsageSecondsIndex = srcInfo.totalUsageSecondsIndex;
        }
    }

    /**
     * Created once when the class loads and shared by every getExpectedObjectSchemaInfo call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Stays null until a() assigns it from the context, and every accessor depends on it.
     */
    private UsageColumnInfo columnInfo;
    /**
     * Also serves as the guard that makes a() bind only once.
     */
    private ProxyState<com.belnelio.schema.user.Usage> proxyState;
    /**
     * Names in the same order as the schema builder and the column info.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>(6);
        fieldNames.add("currentUsageData");
        fieldNames.add("currentUsageSeconds");
        fieldNames.add("monthlyUsageData");
        fieldNames.add("monthlyUsageSeconds");
        fieldNames.add("totalUsageData");
        fieldNames.add("totalUsageSeconds");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    UsageRealmProxy() {
        proxyState.g();
    }

    /**
     * Does nothing if proxyState is already set. Otherwise it casts the context's c() value to
     * UsageColumnInfo, so the context must hold this class's column info, creates a ProxyState for
     * this proxy and passes it four values from the context.
     */
    @Override
    public void a() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        this.columnInfo = (UsageColumnInfo) context.c();
        this.proxyState = new ProxyState<com.belnelio.schema.user.Usage>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    /**
     * Calls proxyState.a().e() and then reads the long at this column from the row returned by
     * proxyState.b(). The other five getters follow the same steps.
     */
    @Override
    public long realmGet$currentUsageData() {
        proxyState.a().e();
        return proxyState.b().g(columnInfo.currentUsageDataIndex);
    }

    /**
     * When proxyState.f() is true, the write is dropped if proxyState.c() is false and otherwise
     * goes through the row's table with row.c() and a trailing true. On the other path,
     * proxyState.a().e() runs before a direct row write. There is no null branch because every
     * column is long.
     */
    @Override
    public void realmSet$currentUsageData(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.currentUsageDataIndex, row.c(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().a(columnInfo.currentUsageDataIndex, value);
    }

    @Override
    public long realmGet$currentUsageSeconds() {
        proxyState.a().e();
        return proxyState.b().g(columnInfo.currentUsageSecondsIndex);
    }

    @Override
    public void realmSet$currentUsageSeconds(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.currentUsageSecondsIndex, row.c(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().a(columnInfo.currentUsageSecondsIndex, value);
    }

    @Override
    public long realmGet$monthlyUsageData() {
        proxyState.a().e();
        return proxyState.b().g(columnInfo.monthlyUsageDataIndex);
    }

    @Override
    public void realmSet$monthlyUsageData(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.monthlyUsageDataIndex, row.c(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().a(columnInfo.monthlyUsageDataIndex, value);
    }

    @Override
    public long realmGet$monthlyUsageSeconds() {
        proxyState.a().e();
        return proxyState.b().g(columnInfo.monthlyUsageSecondsIndex);
    }

    @Override
    public void realmSet$monthlyUsageSeconds(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.monthlyUsageSecondsIndex, row.c(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().a(columnInfo.monthlyUsageSecondsIndex, value);
    }

    @Override
    public long realmGet$totalUsageData() {
        proxyState.a().e();
        return proxyState.b().g(columnInfo.totalUsageDataIndex);
    }

    @Override
    public void realmSet$totalUsageData(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.totalUsageDataIndex, row.c(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().a(columnInfo.totalUsageDataIndex, value);
    }

    @Override
    public long realmGet$totalUsageSeconds() {
        proxyState.a().e();
        return proxyState.b().g(columnInfo.totalUsageSecondsIndex);
    }

    @Override
    public void realmSet$totalUsageSeconds(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.b().a(columnInfo.totalUsageSecondsIndex, row.c(), value, true);
            return;
        }
        proxyState.a().e();
        proxyState.b().a(columnInfo.totalUsageSecondsIndex, value);
    }

    /**
     * Declares six INTEGER fields, with the 6 matching the builder.a calls, and all of them take
     * the same flag values.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Usage", 6, 0);
        builder.a("currentUsageData", RealmFieldType.INTEGER, false, false, true);
        builder.a("currentUsageSeconds", RealmFieldType.INTEGER, false, false, true);
        builder.a("monthlyUsageData", RealmFieldType.INTEGER, false, false, true);
        builder.a("monthlyUsageSeconds", RealmFieldType.INTEGER, false, false, true);
        builder.a("totalUsageData", RealmFieldType.INTEGER, false, false, true);
        builder.a("totalUsageSeconds", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh column info from the given schema on every call.
     */
    public static UsageColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UsageColumnInfo(schemaInfo);
    }

    /**
     * The "class_" prefix plus the model name "Usage".
     */
    public static String getTableName() {
        return "class_Usage";
    }

    /**
     * A source already attached to a realm either causes a throw, when that realm's c field
     * differs from the target's, or is returned unchanged, when the two f() strings match. In
     * every other case it returns the cached copy if there is one, or else calls copy.
     */
    public static com.belnelio.schema.user.Usage copyOrUpdate(Realm realm, com.belnelio.schema.user.Usage object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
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
            return (com.belnelio.schema.user.Usage) realmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Registers the new managed object in the cache before filling it, so this source maps to
     * exactly one target. The casts require both objects to implement UsageRealmProxyInterface.
     * The six longs are then copied one by one.
     */
    public static com.belnelio.schema.user.Usage copy(Realm realm, com.belnelio.schema.user.Usage newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        Object realmObject = cache.get(newObject);
        if (realmObject != null) {
            return (com.belnelio.schema.user.Usage) realmObject;
        } else {
            com.belnelio.schema.user.Usage realmObjectCopy = realm.a(com.belnelio.schema.user.Usage.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObjectCopy);

            UsageRealmProxyInterface realmObjectSource = (UsageRealmProxyInterface) newObject;
            UsageRealmProxyInterface realmObjectTarget = (UsageRealmProxyInterface) realmObjectCopy;

            realmObjectTarget.realmSet$currentUsageData(realmObjectSource.realmGet$currentUsageData());
            realmObjectTarget.realmSet$currentUsageSeconds(realmObjectSource.realmGet$currentUsageSeconds());
            realmObjectTarget.realmSet$monthlyUsageData(realmObjectSource.realmGet$monthlyUsageData());
            realmObjectTarget.realmSet$monthlyUsageSeconds(realmObjectSource.realmGet$monthlyUsageSeconds());
            realmObjectTarget.realmSet$totalUsageData(realmObjectSource.realmGet$totalUsageData());
            realmObjectTarget.realmSet$totalUsageSeconds(realmObjectSource.realmGet$totalUsageSeconds());
            return realmObjectCopy;
        }
    }

    /**
     * Stops with null past maxDepth or for a null source. A cached copy is returned unchanged when
     * reached at the same or a deeper level. It is refilled and re-tagged when reached at a
     * shallower one, for example depth 1 after being cached at 3.
     */
    public static com.belnelio.schema.user.Usage createDetachedCopy(com.belnelio.schema.user.Usage realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        com.belnelio.schema.user.Usage unmanagedObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }

        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            // object not in cache. Create detached object
            unmanagedObject = new com.belnelio.schema.user.Usage();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // cached copy is reused as is unless it was made at a deeper level, then it is refilled
            if (currentDepth >= cachedObject.a) {
                return (com.belnelio.schema.user.Usage) cachedObject.b;
            } else {
                unmanagedObject = (com.belnelio.schema.user.Usage) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        UsageRealmProxyInterface realmObjectSource = (UsageRealmProxyInterface) realmObject;
        UsageRealmProxyInterface unmanagedCopy = (UsageRealmProxyInterface) unmanagedObject;
        unmanagedCopy.realmSet$currentUsageData(realmObjectSource.realmGet$currentUsageData());
        unmanagedCopy.realmSet$currentUsageSeconds(realmObjectSource.realmGet$currentUsageSeconds());
        unmanagedCopy.realmSet$monthlyUsageData(realmObjectSource.realmGet$monthlyUsageData());
        unmanagedCopy.realmSet$monthlyUsageSeconds(realmObjectSource.realmGet$monthlyUsageSeconds());
        unmanagedCopy.realmSet$totalUsageData(realmObjectSource.realmGet$totalUsageData());
        unmanagedCopy.realmSet$totalUsageSeconds(realmObjectSource.realmGet$totalUsageSeconds());

        return unmanagedObject;
    }

    /**
     * Returns "Invalid object" when RealmObject.a(this) is false. Otherwise it prints the six
     * longs in schema order, as in "Usage = proxy[{currentUsageData:0},...]".
     */
    @Override
    public String toString() {
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Usage = proxy[");
        stringBuilder.append("{currentUsageData:");
        stringBuilder.append(realmGet$currentUsageData());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currentUsageSeconds:");
        stringBuilder.append(realmGet$currentUsageSeconds());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{monthlyUsageData:");
        stringBuilder.append(realmGet$monthlyUsageData());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{monthlyUsageSeconds:");
        stringBuilder.append(realmGet$monthlyUsageSeconds());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalUsageData:");
        stringBuilder.append(realmGet$totalUsageData());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalUsageSeconds:");
        stringBuilder.append(realmGet$totalUsageSeconds());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives copyOrUpdate access to this object's state through d().a().
     */
    @Override
    public ProxyState<?> d() {
        return proxyState;
    }

    /**
     * Hashes the string from proxyState.a().f(), the table name and the row's long c(), with 17
     * and 31 as multipliers. Null strings count as 0, and the long contributes its high and low
     * halves XORed, so 4294967296 adds 1.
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
     * Requires the exact same class, then compares the same three values hashCode uses, so equal
     * objects share a hash. The six stored longs play no part in equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UsageRealmProxy aUsage = (UsageRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aUsage.proxyState.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().i();
        String otherTableName = aUsage.proxyState.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aUsage.proxyState.b().c()) return false;

        return true;
    }

}
