/*
 * Backs the Price model with a stored row that holds a string key and a double value, so that
 * field reads and writes become column reads and writes on the Row from proxyState.b().
 * PriceColumnInfo looks up both column indices once, and the accessors use those cached indices.
 * The static methods describe the expected schema and move data between objects: copyOrUpdate
 * checks the source against the target realm and the cache, then falls back to copy, which creates
 * a new stored object and copies both fields. createDetachedCopy goes the other way, into a plain
 * Price. equals and hashCode identify an instance by three values from proxyState, not by key or
 * value.
 */
package io.realm;

import com.belnelio.schema.Price;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PriceRealmProxy extends Price
    implements RealmObjectProxy, PriceRealmProxyInterface {

    /**
     * Holds the column indices for key and value. Both are looked up by property name in the
     * schema entry named "Price", so renaming a property means changing the string here as well.
     */
    static final class PriceColumnInfo extends ColumnInfo {
        long keyColumn;
        long valueColumn;

        PriceColumnInfo(OsSchemaInfo schemaInfo) {
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Price");
            this.keyColumn = a("key", objectSchemaInfo);
            this.valueColumn = a("value", objectSchemaInfo);
        }

        /**
         * Copies both column indices from one PriceColumnInfo into another. Both arguments are
         * cast, so a ColumnInfo of another model throws ClassCastException.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final PriceColumnInfo src = (PriceColumnInfo) rawSrc;
            final PriceColumnInfo dst = (PriceColumnInfo) rawDst;
            dst.keyColumn = src.keyColumn;
            dst.valueColumn = src.valueColumn;
        }
    }

    /**
     * columnInfo and proxyState stay null until a() runs, so every accessor below depends on a()
     * having been called first.
     */
    private PriceColumnInfo columnInfo;
    private ProxyState<Price> proxyState;
    /**
     * Built once when the class loads, so getExpectedObjectSchemaInfo returns the same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    PriceRealmProxy() {
        proxyState.g();
    }

    /**
     * Fills columnInfo and proxyState from the context returned by BaseRealm.f.get(). The early
     * return makes repeated calls no-ops, so the values from the first call are kept.
     */
    @Override
    public void a() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        this.columnInfo = (PriceColumnInfo) context.c();
        this.proxyState = new ProxyState<>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$key() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.keyColumn);
    }

    /**
     * There are two write paths. When proxyState.f() is true, the value goes to the table from
     * row.b() at row.c(), but only if proxyState.c() is also true; otherwise nothing is written.
     * In the other path, null is written through its own Row call c(column) rather than being
     * passed as the value.
     */
    @Override
    public void realmSet$key(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.keyColumn, row.c(), true);
                } else {
                    row.b().a(columnInfo.keyColumn, row.c(), value, true);
                }
            }
            return;
        }

        proxyState.a().e();
        if (value == null) {
            proxyState.b().c(columnInfo.keyColumn);
            return;
        }
        proxyState.b().a(columnInfo.keyColumn, value);
    }

    @Override
    @SuppressWarnings("cast")
    public double realmGet$value() {
        proxyState.a().e();
        return (double) proxyState.b().j(columnInfo.valueColumn);
    }

    @Override
    public void realmSet$value(double value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.b().a(columnInfo.valueColumn, row.c(), value, true);
            }
            return;
        }

        proxyState.a().e();
        proxyState.b().a(columnInfo.valueColumn, value);
    }

    /**
     * The 2 matches the two properties added here. The two entries differ in type, STRING for key
     * and DOUBLE for value, and in the last flag, which is false for key and true for value.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Price", 2, 0);
        builder.a("key", RealmFieldType.STRING, false, false, false);
        builder.a("value", RealmFieldType.DOUBLE, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static PriceColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PriceColumnInfo(schemaInfo);
    }

    /**
     * The table name is the model name with the prefix "class_".
     */
    public static String getTableName() {
        return "class_Price";
    }

    /**
     * Property names in declaration order, wrapped so that callers cannot change the list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>(2);
        fieldNames.add("key");
        fieldNames.add("value");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Returns the object itself, without copying, when it is a proxy tied to a realm whose c field
     * matches the target's and whose f() equals the target's. A mismatch in c throws
     * IllegalArgumentException before anything is written. Objects with no realm attached, or tied
     * to a realm whose f() differs, go on to the cache and then to copy.
     */
    public static Price copyOrUpdate(Realm realm, Price object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).d().a() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy) object).d().a();
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                    " threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.f().equals(realm.f())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Price) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the stored object and registers it in the cache under the source before copying any
     * field. A later lookup of the same source therefore returns this object instead of creating a
     * second one. Both casts require the source and the new object to implement
     * PriceRealmProxyInterface.
     */
    public static Price copy(Realm realm, Price newObject, boolean update,
            Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Price) cachedRealmObject;
        } else {
            Price realmObject = realm.a(Price.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);

            PriceRealmProxyInterface realmObjectSource = (PriceRealmProxyInterface) newObject;
            PriceRealmProxyInterface realmObjectCopy = (PriceRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$key(realmObjectSource.realmGet$key());
            realmObjectCopy.realmSet$value(realmObjectSource.realmGet$value());
            return realmObject;
        }
    }

    /**
     * Returns null when realmObject is null or when currentDepth exceeds maxDepth. For example,
     * with maxDepth 0, depth 0 copies and depth 1 returns null.
     */
    public static Price createDetachedCopy(Price realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        Price unmanagedObject;
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new Price();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached copy unless this object is now reached at a shallower depth.
            if (currentDepth >= cachedObject.a) {
                return (Price) cachedObject.b;
            } else {
                // The cached instance is refilled rather than replaced, so references already
                // handed out remain the same object. Example: first reached at depth 3, the copy
                // is cached with depth 3; reached again at depth 1, it is refilled and its
                // recorded depth becomes 1; reached after that at depth 2, it is returned
                // unchanged because 2 >= 1.
                unmanagedObject = (Price) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        PriceRealmProxyInterface unmanagedCopy = (PriceRealmProxyInterface) unmanagedObject;
        PriceRealmProxyInterface realmSource = (PriceRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$key(realmSource.realmGet$key());
        unmanagedCopy.realmSet$value(realmSource.realmGet$value());

        return unmanagedObject;
    }

    /**
     * Returns "Invalid object" when RealmObject.a(this) is false. Otherwise, key "abc" and value
     * 2.5 give Price = proxy[{key:abc},{value:2.5}], and a null key prints as null.
     */
    @Override
    public String toString() {
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Price = proxy[");
        stringBuilder.append("{key:");
        stringBuilder.append(realmGet$key() != null ? realmGet$key() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{value:");
        stringBuilder.append(realmGet$value());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * copyOrUpdate reaches another object's state through this method.
     */
    @Override
    public ProxyState<?> d() {
        return proxyState;
    }

    /**
     * Combines the strings from proxyState.a().f() and proxyState.b().b().i() with the value from
     * proxyState.b().c(), using the 17/31 scheme and counting a null string as 0. These are the
     * same three values equals compares, so equal proxies get equal hashes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().b().i();
        long rowIndex = proxyState.b().c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit value into 32 bits by XOR with its upper half: 5 stays 5, while
        // 4294967297 (2^32+1) becomes 2^32, which truncates to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Requires the exact same runtime class, so a plain Price never equals a proxy, even with
     * identical fields. Otherwise both strings must match, with null matching only null, and the
     * row values must be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PriceRealmProxy aPrice = (PriceRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aPrice.proxyState.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().i();
        String otherTableName = aPrice.proxyState.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aPrice.proxyState.b().c()) {
            return false;
        }

        return true;
    }

}
