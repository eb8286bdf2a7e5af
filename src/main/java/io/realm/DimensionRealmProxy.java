/*
 * Maps the Dimension model onto a stored table with two integer columns, height and width, and no
 * key column. buildSchemaInfo describes the columns once when the class loads. DimensionColumnInfo
 * finds each column's index by name, and each instance fills columnInfo and proxyState in a() from
 * BaseRealm.f.get() before any accessor can run. copyOrUpdate returns an object from the same
 * realm or the cache as it is, and otherwise calls copy, which creates a new row.
 * createDetachedCopy builds a new Dimension holding the two row values.
 */
package io.realm;

import com.belnelio.schema.recording.image.Dimension;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DimensionRealmProxy extends Dimension
    implements RealmObjectProxy, DimensionRealmProxyInterface {

    /**
     * Holds the two column indexes; the 2 passed to super equals the two lookups, and the names
     * must match buildSchemaInfo exactly.
     */
    static final class DimensionColumnInfo extends ColumnInfo {
        long heightIndex;
        long widthIndex;

        DimensionColumnInfo(OsSchemaInfo schemaInfo) {
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Dimension");
            this.heightIndex = a("height", objectSchemaInfo);
            this.widthIndex = a("width", objectSchemaInfo);
        }

        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final DimensionColumnInfo srcInfo = (DimensionColumnInfo) src;
            final DimensionColumnInfo dstInfo = (DimensionColumnInfo) dst;
            dstInfo.heightIndex = srcInfo.heightIndex;
            dstInfo.widthIndex = srcInfo.widthIndex;
        }
    }

    private static final OsObjectSchemaInfo schemaInfo = buildSchemaInfo();
    private static final List<String> fieldNames;

    static {
        List<String> fieldNameList = new ArrayList<String>(2);
        fieldNameList.add("height");
        fieldNameList.add("width");
        fieldNames = Collections.unmodifiableList(fieldNameList);
    }

    private DimensionColumnInfo columnInfo;
    /**
     * Both fields stay null until a() assigns them, and every accessor, hashCode and equals reads
     * them.
     */
    private ProxyState<Dimension> proxyState;

    DimensionRealmProxy() {
        proxyState.g();
    }

    @Override
    public void a() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        columnInfo = (DimensionColumnInfo) context.c();
        proxyState = new ProxyState<Dimension>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    public int realmGet$height() {
        proxyState.a().e();
        // The value read with g is cast to int, which keeps its low 32 bits only: a stored
        // 4294967297 reads back as 1.
        return (int) proxyState.b().g(columnInfo.heightIndex);
    }

    @Override
    public void realmSet$height(int value) {
        // Same two write paths as the Bill long setters. On the f() path, nothing is written
        // unless c() is true. The int widens to long before it is stored.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.heightIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.heightIndex, value);
        }
    }

    @Override
    public int realmGet$width() {
        proxyState.a().e();
        // Narrowed to int the same way as height.
        return (int) proxyState.b().g(columnInfo.widthIndex);
    }

    @Override
    public void realmSet$width(int value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.widthIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.widthIndex, value);
        }
    }

    private static OsObjectSchemaInfo buildSchemaInfo() {
        // The builder gets "Dimension", 2 and 0; both columns are integers with only the last flag
        // set and no key column.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Dimension", 2, 0);
        builder.a("height", RealmFieldType.INTEGER, false, false, true);
        builder.a("width", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public static DimensionColumnInfo createColumnInfo(OsSchemaInfo schema) {
        return new DimensionColumnInfo(schema);
    }

    public static String getTableName() {
        return "class_Dimension";
    }

    public static Dimension copyOrUpdate(Realm realm, Dimension object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A proxy from a realm with a different c throws; one whose realm's f() value matches is
        // returned as is.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).d().a() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).d().a();
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.f().equals(realm.f())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(object);
        if (cachedRealmObject != null) {
            return (Dimension) cachedRealmObject;
        }

        // Without a primary key there is no existing row to update, so always copy
        return copy(realm, object, update, cache);
    }

    public static Dimension copy(Realm realm, Dimension newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Dimension) cachedRealmObject;
        } else {
            // Unlike the Bill copy, no id is passed here, so each call creates a fresh row even if
            // another row already holds the same height and width.
            Dimension realmObject = realm.a(Dimension.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            DimensionRealmProxyInterface source = (DimensionRealmProxyInterface) newObject;
            DimensionRealmProxyInterface target = (DimensionRealmProxyInterface) realmObject;
            target.realmSet$height(source.realmGet$height());
            target.realmSet$width(source.realmGet$width());
            return realmObject;
        }
    }

    public static Dimension createDetachedCopy(Dimension realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Returns null past maxDepth or for null input. A cached copy whose a is not above
        // currentDepth is returned as is; otherwise the same object is refilled and a is lowered.
        // With a at 2, a call at depth 1 refills the object.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Dimension unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Dimension();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (Dimension) cachedObject.b;
            }
            unmanagedObject = (Dimension) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        DimensionRealmProxyInterface unmanagedCopy = (DimensionRealmProxyInterface) unmanagedObject;
        DimensionRealmProxyInterface realmSource = (DimensionRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$height(realmSource.realmGet$height());
        unmanagedCopy.realmSet$width(realmSource.realmGet$width());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // Prints "Invalid object" when RealmObject.a(this) is false; otherwise, for example,
        // Dimension = proxy[{height:3},{width:4}].
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Dimension = proxy[");
        stringBuilder.append("{height:");
        stringBuilder.append(realmGet$height());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{width:");
        stringBuilder.append(realmGet$width());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> d() {
        return proxyState;
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DimensionRealmProxy aDimension = (DimensionRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aDimension.proxyState.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().i();
        String otherTableName = aDimension.proxyState.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aDimension.proxyState.b().c()) return false;

        return true;
    }

}
