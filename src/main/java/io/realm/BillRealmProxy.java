/*
 * Maps the Bill model onto a stored table with nine columns: id, paymentDate, planType, planId,
 * the two subscription dates, amount, paymentMethod and tokenID. buildSchemaInfo describes the
 * columns once when the class loads, and BillColumnInfo turns each column name into an index. Each
 * proxy instance fills columnInfo and proxyState in a() from the context that BaseRealm.f.get()
 * returns, and every getter and setter dereferences both, so a() has to run first. copyOrUpdate,
 * copy, update and createDetachedCopy move field values between Bill objects and stored rows, and
 * each uses a cache map so that one source object leads to one result.
 */
package io.realm;

import com.belnelio.schema.user.Bill;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Subclass of Bill whose accessors go to a stored row at the indexes held in columnInfo; the
 * realmGet$ and realmSet$ pairs come from BillRealmProxyInterface, which is why copy and update
 * can cast any Bill to that interface and copy fields without knowing which kind it is.
 */
public class BillRealmProxy extends Bill
    implements RealmObjectProxy, BillRealmProxyInterface {

    /**
     * Holds one column index per stored field, found by column name rather than by position. The 9
     * passed to super equals the number of lookups below. A new field needs an index here, a line
     * in the copy method below and a column in buildSchemaInfo.
     */
    static final class BillColumnInfo extends ColumnInfo {
        long idIndex;
        long paymentDateIndex;
        long planTypeIndex;
        long planIdIndex;
        long subscriptionStartDateIndex;
        long subscriptionEndDateIndex;
        long amountIndex;
        long paymentMethodIndex;
        long tokenIDIndex;

        BillColumnInfo(OsSchemaInfo schemaInfo) {
            super(9);
            // The lookups use the entry obtained for the name "Bill", the same name
            // buildSchemaInfo gives its builder.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Bill");
            // Each name must match, letter for letter, the name given to the builder in
            // buildSchemaInfo and listed in fieldNames.
            this.idIndex = a("id", objectSchemaInfo);
            this.paymentDateIndex = a("paymentDate", objectSchemaInfo);
            this.planTypeIndex = a("planType", objectSchemaInfo);
            this.planIdIndex = a("planId", objectSchemaInfo);
            this.subscriptionStartDateIndex = a("subscriptionStartDate", objectSchemaInfo);
            this.subscriptionEndDateIndex = a("subscriptionEndDate", objectSchemaInfo);
            this.amountIndex = a("amount", objectSchemaInfo);
            this.paymentMethodIndex = a("paymentMethod", objectSchemaInfo);
            this.tokenIDIndex = a("tokenID", objectSchemaInfo);
        }

        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            final BillColumnInfo srcInfo = (BillColumnInfo) src;
            final BillColumnInfo dstInfo = (BillColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.paymentDateIndex = srcInfo.paymentDateIndex;
            dstInfo.planTypeIndex = srcInfo.planTypeIndex;
            dstInfo.planIdIndex = srcInfo.planIdIndex;
            dstInfo.subscriptionStartDateIndex = srcInfo.subscriptionStartDateIndex;
            dstInfo.subscriptionEndDateIndex = srcInfo.subscriptionEndDateIndex;
            dstInfo.amountIndex = srcInfo.amountIndex;
            dstInfo.paymentMethodIndex = srcInfo.paymentMethodIndex;
            dstInfo.tokenIDIndex = srcInfo.tokenIDIndex;
        }
    }

    /**
     * Built once during class initialisation, ahead of the static block; getSchemaInfo hands out
     * this same instance every time.
     */
    private static final OsObjectSchemaInfo schemaInfo = buildSchemaInfo();
    private static final List<String> fieldNames;

    static {
        // Lists the nine names in the same order as buildSchemaInfo declares the columns; the
        // unmodifiable wrapper makes any add or remove on fieldNames throw
        // UnsupportedOperationException.
        List<String> fieldNameList = new ArrayList<String>(9);
        fieldNameList.add("id");
        fieldNameList.add("paymentDate");
        fieldNameList.add("planType");
        fieldNameList.add("planId");
        fieldNameList.add("subscriptionStartDate");
        fieldNameList.add("subscriptionEndDate");
        fieldNameList.add("amount");
        fieldNameList.add("paymentMethod");
        fieldNameList.add("tokenID");
        fieldNames = Collections.unmodifiableList(fieldNameList);
    }

    /**
     * Both fields stay null until a() assigns them; getters, setters, hashCode and equals all read
     * them, so calling any of those before a() throws NullPointerException.
     */
    private BillColumnInfo columnInfo;
    private ProxyState<Bill> proxyState;

    BillRealmProxy() {
        proxyState.g();
    }

    @Override
    public void a() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        columnInfo = (BillColumnInfo) context.c();
        proxyState = new ProxyState<Bill>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    public String realmGet$id() {
        // Every getter has the same shape: call e() on the state's a() result, then read the row
        // at the index from columnInfo. String columns are read with l, the three long columns
        // with g and amount with j.
        proxyState.a().e();
        return proxyState.b().l(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(String value) {
        // Primary Key cannot be changed after object was created.
        if (!proxyState.f()) {
            proxyState.a().e();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @Override
    public long realmGet$paymentDate() {
        proxyState.a().e();
        return proxyState.b().g(columnInfo.paymentDateIndex);
    }

    @Override
    public void realmSet$paymentDate(long value) {
        // Setters choose between two write paths. When f() is true, the value is written only if
        // c() is also true, through the row's b() object with the row's c() position and a
        // trailing true. When f() is true and c() is false, nothing is written. When f() is false,
        // e() is called first and the value goes straight to the row.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.paymentDateIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.paymentDateIndex, value);
        }
    }

    @Override
    public String realmGet$planType() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.planTypeIndex);
    }

    @Override
    public void realmSet$planType(String value) {
        // String setters add a null check to both write paths: null goes to the three-argument
        // a(index, position, true) on one path and to c(index) on the other, while non-null
        // strings use the same calls as the long setters.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.planTypeIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.planTypeIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.planTypeIndex);
            } else {
                proxyState.b().a(columnInfo.planTypeIndex, value);
            }
        }
    }

    @Override
    public String realmGet$planId() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.planIdIndex);
    }

    @Override
    public void realmSet$planId(String value) {
        // Same two paths and null handling as realmSet$planType, applied to planIdIndex.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.planIdIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.planIdIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.planIdIndex);
            } else {
                proxyState.b().a(columnInfo.planIdIndex, value);
            }
        }
    }

    @Override
    public long realmGet$subscriptionStartDate() {
        proxyState.a().e();
        // Read with g like paymentDate, at the start-date index.
        return proxyState.b().g(columnInfo.subscriptionStartDateIndex);
    }

    @Override
    public void realmSet$subscriptionStartDate(long value) {
        // Same two write paths as realmSet$paymentDate; only the column index differs.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.subscriptionStartDateIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.subscriptionStartDateIndex, value);
        }
    }

    @Override
    public long realmGet$subscriptionEndDate() {
        proxyState.a().e();
        return proxyState.b().g(columnInfo.subscriptionEndDateIndex);
    }

    @Override
    public void realmSet$subscriptionEndDate(long value) {
        // Same two write paths as realmSet$paymentDate, at the end-date index.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.subscriptionEndDateIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.subscriptionEndDateIndex, value);
        }
    }

    @Override
    public double realmGet$amount() {
        proxyState.a().e();
        // amount is the only column read with j, and the only double in the model.
        return proxyState.b().j(columnInfo.amountIndex);
    }

    @Override
    public void realmSet$amount(double value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // The double type of value picks the double overload of a here and on the
                // direct-write path below.
                row.b().a(columnInfo.amountIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.amountIndex, value);
        }
    }

    @Override
    public String realmGet$paymentMethod() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.paymentMethodIndex);
    }

    @Override
    public void realmSet$paymentMethod(String value) {
        // Same null-aware paths as realmSet$planType, at the paymentMethod index.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.paymentMethodIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.paymentMethodIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.paymentMethodIndex);
            } else {
                proxyState.b().a(columnInfo.paymentMethodIndex, value);
            }
        }
    }

    @Override
    public String realmGet$tokenID() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.tokenIDIndex);
    }

    @Override
    public void realmSet$tokenID(String value) {
        // Same null-aware paths as realmSet$planType, at the tokenID index; tokenID is the last
        // column in the schema order.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.tokenIDIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.tokenIDIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.tokenIDIndex);
            } else {
                proxyState.b().a(columnInfo.tokenIDIndex, value);
            }
        }
    }

    private static OsObjectSchemaInfo buildSchemaInfo() {
        // The builder gets the name "Bill", the count 9 and 0, and one call per column in the same
        // order as fieldNames. Only id sets the second and third flags, which fits its use as the
        // lookup column in copyOrUpdate. The long and double columns set the last flag, and the
        // four other string columns leave it false.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Bill", 9, 0);
        builder.a("id", RealmFieldType.STRING, true, true, false);
        builder.a("paymentDate", RealmFieldType.INTEGER, false, false, true);
        builder.a("planType", RealmFieldType.STRING, false, false, false);
        builder.a("planId", RealmFieldType.STRING, false, false, false);
        builder.a("subscriptionStartDate", RealmFieldType.INTEGER, false, false, true);
        builder.a("subscriptionEndDate", RealmFieldType.INTEGER, false, false, true);
        builder.a("amount", RealmFieldType.DOUBLE, false, false, true);
        builder.a("paymentMethod", RealmFieldType.STRING, false, false, false);
        builder.a("tokenID", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public static BillColumnInfo createColumnInfo(OsSchemaInfo schema) {
        return new BillColumnInfo(schema);
    }

    public static String getTableName() {
        // The part after the "class_" prefix is the same "Bill" name used in buildSchemaInfo and
        // BillColumnInfo.
        return "class_Bill";
    }

    /**
     * Returns object unchanged when it is already a proxy whose realm's f() value equals this
     * realm's. A cached result for the same source comes next. With update true, it looks up a row
     * by the source's id. On a hit, it builds a proxy for that row and overwrites the fields
     * through update. On a miss, and always when update is false, it falls through to copy, which
     * creates a new row.
     */
    public static Bill copyOrUpdate(Realm realm, Bill object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A plain Bill, or a proxy whose state has no realm, skips both realm checks.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).d().a() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).d().a();
            // The c comparison runs before the f() comparison, so a realm with a different c
            // throws even if the f() values match.
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.f().equals(realm.f())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        // Keyed by the source object, so nested calls that share one map reuse the result already
        // made for a source instead of creating a second row.
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(object);
        if (cachedRealmObject != null) {
            return (Bill) cachedRealmObject;
        }

        Bill realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.c(Bill.class);
            // idIndex is used as the key column; the value searched for is the source's own id.
            long pkColumnIndex = ((BillColumnInfo)realm.j().c(Bill.class)).idIndex;
            long rowIndex;
            String value = ((BillRealmProxyInterface) object).realmGet$id();
            // A null id is looked up with g, and a non-null id with a; both return -1 when nothing
            // matches.
            if (value == null) {
                rowIndex = table.g(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, value);
            }
            // -1 means no row holds this primary key
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The realm, the row from table.d(rowIndex) and the column info are passed to
                    // objectContext.a before the proxy is constructed. The finally block calls f()
                    // even if the constructor or cache.put throws.
                    objectContext.a(realm, table.d(rowIndex), realm.j().c(Bill.class), false, Collections.<String> emptyList());
                    realmObject = new BillRealmProxy();
                    // The proxy is cached before update runs, so the same source met again through
                    // this map gets this proxy back.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.f();
                }
            }
        }

        // canUpdate is false both when update was false and when no row matched the id, so copy
        // handles both cases.
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static Bill copy(Realm realm, Bill newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A source already in the cache returns the earlier result, so one source never creates
        // two rows.
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Bill) cachedRealmObject;
        } else {
            // The id goes in at row creation because realmSet$id never writes it; the other eight
            // fields are copied after this.
            Bill realmObject = realm.a(Bill.class, ((BillRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
            // The source is cached before its fields are copied, so the cache already holds the
            // new object while those copies run.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            BillRealmProxyInterface source = (BillRealmProxyInterface) newObject;
            BillRealmProxyInterface target = (BillRealmProxyInterface) realmObject;
            target.realmSet$paymentDate(source.realmGet$paymentDate());
            target.realmSet$planType(source.realmGet$planType());
            target.realmSet$planId(source.realmGet$planId());
            target.realmSet$subscriptionStartDate(source.realmGet$subscriptionStartDate());
            target.realmSet$subscriptionEndDate(source.realmGet$subscriptionEndDate());
            target.realmSet$amount(source.realmGet$amount());
            target.realmSet$paymentMethod(source.realmGet$paymentMethod());
            target.realmSet$tokenID(source.realmGet$tokenID());
            return realmObject;
        }
    }

    /**
     * Builds a new Bill holding the row's values. Returns null past maxDepth or for a null input.
     * When the cache has an entry, its a is compared with currentDepth. For example, with a cached
     * at 2, a call at depth 3 returns the cached b unchanged. A call at depth 1 refills the same
     * object and sets a to 1.
     */
    public static Bill createDetachedCopy(Bill realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Bill unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Bill();
            // The entry is stored before the fields are read, so a later call for the same row at
            // the same or a greater depth returns it at once.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (Bill) cachedObject.b;
            }
            unmanagedObject = (Bill) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        BillRealmProxyInterface unmanagedCopy = (BillRealmProxyInterface) unmanagedObject;
        BillRealmProxyInterface realmSource = (BillRealmProxyInterface) realmObject;
        // Here id is copied through its setter onto the new Bill, whereas copy passes the id to
        // realm.a when it creates the row.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$paymentDate(realmSource.realmGet$paymentDate());
        unmanagedCopy.realmSet$planType(realmSource.realmGet$planType());
        unmanagedCopy.realmSet$planId(realmSource.realmGet$planId());
        unmanagedCopy.realmSet$subscriptionStartDate(realmSource.realmGet$subscriptionStartDate());
        unmanagedCopy.realmSet$subscriptionEndDate(realmSource.realmGet$subscriptionEndDate());
        unmanagedCopy.realmSet$amount(realmSource.realmGet$amount());
        unmanagedCopy.realmSet$paymentMethod(realmSource.realmGet$paymentMethod());
        unmanagedCopy.realmSet$tokenID(realmSource.realmGet$tokenID());
        return unmanagedObject;
    }

    /**
     * Overwrites every field except id on an existing row, copying from newObject. id is left out
     * because it is the value the row was found by, and realmSet$id never writes it. The cache
     * argument is not read.
     */
    static Bill update(Realm realm, Bill realmObject, Bill newObject, Map<RealmModel, RealmObjectProxy> cache) {
        BillRealmProxyInterface target = (BillRealmProxyInterface) realmObject;
        BillRealmProxyInterface source = (BillRealmProxyInterface) newObject;
        target.realmSet$paymentDate(source.realmGet$paymentDate());
        target.realmSet$planType(source.realmGet$planType());
        target.realmSet$planId(source.realmGet$planId());
        target.realmSet$subscriptionStartDate(source.realmGet$subscriptionStartDate());
        target.realmSet$subscriptionEndDate(source.realmGet$subscriptionEndDate());
        target.realmSet$amount(source.realmGet$amount());
        target.realmSet$paymentMethod(source.realmGet$paymentMethod());
        target.realmSet$tokenID(source.realmGet$tokenID());
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns "Invalid object" when RealmObject.a(this) is false. Otherwise each field is
        // shown as {name:value} in column order, with the word null for a null string. For
        // example: Bill = proxy[{id:null},{paymentDate:0},…]. Each non-null string getter is
        // called twice, once for the check and once to print.
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Bill = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{paymentDate:");
        stringBuilder.append(realmGet$paymentDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{planType:");
        stringBuilder.append(realmGet$planType() != null ? realmGet$planType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{planId:");
        stringBuilder.append(realmGet$planId() != null ? realmGet$planId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subscriptionStartDate:");
        stringBuilder.append(realmGet$subscriptionStartDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subscriptionEndDate:");
        stringBuilder.append(realmGet$subscriptionEndDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{amount:");
        stringBuilder.append(realmGet$amount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{paymentMethod:");
        stringBuilder.append(realmGet$paymentMethod() != null ? realmGet$paymentMethod() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tokenID:");
        stringBuilder.append(realmGet$tokenID() != null ? realmGet$tokenID() : "null");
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

        BillRealmProxy aBill = (BillRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aBill.proxyState.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().i();
        String otherTableName = aBill.proxyState.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aBill.proxyState.b().c()) return false;

        return true;
    }

}
