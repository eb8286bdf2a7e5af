/*
 * Bridges the Plan model to a stored table of the same shape: a static schema with eleven
 * properties, one of them a list of Price objects, plus per-instance accessors that read and write
 * the current row through proxyState, using the column indexes held in columnInfo. a() must fill
 * those two fields before any accessor runs. copyOrUpdate, copy and update move a Plan and its
 * prices into a Realm, sharing a cache map so each source object is copied once, while
 * createDetachedCopy goes the other way and builds plain Plan objects up to a depth limit. equals
 * and hashCode compare by realm path, table name and row index.
 */
package io.realm;

import com.belnelio.schema.Plan;
import com.belnelio.schema.Price;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PlanRealmProxy extends Plan
    implements RealmObjectProxy, PlanRealmProxyInterface {

    /**
     * Holds the column index of each Plan property, looked up by name in the "Plan" object schema.
     * Every field here needs a line in both the constructor and a(src, dst), or a copied instance
     * keeps a stale index.
     */
    static final class PlanColumnInfo extends ColumnInfo {
        long idIndex;
        long activeIndex;
        long nameIndex;
        long priceIndex;
        long createdIndex;
        long usageLimitIndex;
        long offerStartIndex;
        long offerEndIndex;
        long offerTypeIndex;
        long validityIndex;
        long promocodeIndex;

        PlanColumnInfo(OsSchemaInfo schemaInfo) {
            // The 11 passed up matches the number of index fields filled below.
            super(11);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Plan");
            this.idIndex = this.a("id", objectSchemaInfo);
            this.activeIndex = this.a("active", objectSchemaInfo);
            this.nameIndex = this.a("name", objectSchemaInfo);
            this.priceIndex = this.a("price", objectSchemaInfo);
            this.createdIndex = this.a("created", objectSchemaInfo);
            this.usageLimitIndex = this.a("usageLimit", objectSchemaInfo);
            this.offerStartIndex = this.a("offerStart", objectSchemaInfo);
            this.offerEndIndex = this.a("offerEnd", objectSchemaInfo);
            this.offerTypeIndex = this.a("offerType", objectSchemaInfo);
            this.validityIndex = this.a("validity", objectSchemaInfo);
            this.promocodeIndex = this.a("promocode", objectSchemaInfo);
        }

        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            // Both casts throw ClassCastException if either side is another ColumnInfo subclass;
            // the eleven assignments must stay in step with the fields above.
            final PlanColumnInfo srcInfo = (PlanColumnInfo) src;
            final PlanColumnInfo dstInfo = (PlanColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.activeIndex = srcInfo.activeIndex;
            dstInfo.nameIndex = srcInfo.nameIndex;
            dstInfo.priceIndex = srcInfo.priceIndex;
            dstInfo.createdIndex = srcInfo.createdIndex;
            dstInfo.usageLimitIndex = srcInfo.usageLimitIndex;
            dstInfo.offerStartIndex = srcInfo.offerStartIndex;
            dstInfo.offerEndIndex = srcInfo.offerEndIndex;
            dstInfo.offerTypeIndex = srcInfo.offerTypeIndex;
            dstInfo.validityIndex = srcInfo.validityIndex;
            dstInfo.promocodeIndex = srcInfo.promocodeIndex;
        }
    }

    /**
     * Built once at class load and shared by every instance; getSchemaInfo returns this same
     * object.
     */
    private static final OsObjectSchemaInfo schemaInfo = buildSchemaInfo();

    private static OsObjectSchemaInfo buildSchemaInfo() {
        OsObjectSchemaInfo schemaInfo;
        // The 11 must equal the number of builder.a calls below, one per property.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Plan",
            11,
            0);
        // id is the only property whose first two flags are true; realmSet$id refuses changes to
        // it as a primary key, and copyOrUpdate finds rows by it.
        builder.a("id", RealmFieldType.STRING, true, true , false);
        builder.a("active", RealmFieldType.BOOLEAN, false, false , true);
        builder.a("name", RealmFieldType.STRING, false, false , false);
        // price is the one link property, a list whose targets use the "Price" schema; it is read
        // and written only through realmGet$price and realmSet$price.
        builder.a("price",
            RealmFieldType.LIST,
            "Price");
        builder.a("created", RealmFieldType.INTEGER, false, false , true);
        builder.a("usageLimit", RealmFieldType.INTEGER, false, false , true);
        builder.a("offerStart", RealmFieldType.INTEGER, false, false , true);
        builder.a("offerEnd", RealmFieldType.INTEGER, false, false , true);
        builder.a("offerType", RealmFieldType.STRING, false, false , false);
        builder.a("validity", RealmFieldType.INTEGER, false, false , true);
        builder.a("promocode", RealmFieldType.STRING, false, false , false);
        schemaInfo = builder.a();
        return schemaInfo;
    }

    public static OsObjectSchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    /**
     * Filled by a(); the cast there assumes the context holds a PlanColumnInfo.
     */
    private PlanColumnInfo columnInfo;
    /**
     * Null until a() runs, and a() uses that null as its not-yet-set test.
     */
    private ProxyState<Plan> proxyState;
    /**
     * Created on the first realmGet$price call and then reused for the life of this proxy.
     */
    private RealmList<Price> priceList;
    private static final List<String> FIELD_NAMES;
    static {
        // Same 11 names in the same order as buildSchemaInfo, wrapped unmodifiable so callers
        // cannot change the list.
        List<String> fieldNames = new ArrayList<String>(11);
        fieldNames.add("id");
        fieldNames.add("active");
        fieldNames.add("name");
        fieldNames.add("price");
        fieldNames.add("created");
        fieldNames.add("usageLimit");
        fieldNames.add("offerStart");
        fieldNames.add("offerEnd");
        fieldNames.add("offerType");
        fieldNames.add("validity");
        fieldNames.add("promocode");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    PlanRealmProxy() {
        // proxyState has no field initializer, so this line needs a() to have run earlier in
        // construction; otherwise it is null here.
        proxyState.g();
    }

    @Override
    public void a() {
        // The body runs at most once per instance: once proxyState is set, later calls return at
        // once, so column info and context parts are never replaced.
        if (proxyState != null) {
            return;
        }
        // All five values come from this one context object, so they describe the same realm and
        // row.
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        columnInfo = (PlanColumnInfo) context.c();
        proxyState = new ProxyState<>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @SuppressWarnings("cast")
    public String realmGet$id() {
        // Every getter calls e() on the realm first and only then reads its column by the index
        // columnInfo holds for it.
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.idIndex);
    }

    public void realmSet$id(String value) {
        // When proxyState.f() is true the call does nothing; otherwise it always ends in
        // RealmException after e(), so id is set only at creation, as copy does by passing it to
        // realm.a.
        if (proxyState.f()) {
            // Primary Key
            return;
        }
        proxyState.a().e();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public boolean realmGet$active() {
        proxyState.a().e();
        return (boolean) proxyState.b().h(columnInfo.activeIndex);
    }

    public void realmSet$active(boolean value) {
        // Setters share two paths: when f() is true the value is written through the row's table
        // b(), and only if c() also holds, else the call is a silent no-op; when f() is false, e()
        // runs first and the row is written directly.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.activeIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.activeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.nameIndex);
    }

    public void realmSet$name(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // A null string takes a separate call with no value argument, in both paths; the
                // offerType and promocode setters follow the same split.
                if (value == null) {
                    row.b().a(columnInfo.nameIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.nameIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.nameIndex);
            } else {
                proxyState.b().a(columnInfo.nameIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    public RealmList<Price> realmGet$price() {
        proxyState.a().e();
        // use the cached value if available
        if (priceList != null) {
            return priceList;
        } else {
            OsList osList = proxyState.b().d(columnInfo.priceIndex);
            priceList = new RealmList<Price>(Price.class, osList, proxyState.a());
            return priceList;
        }
    }

    public void realmSet$price(RealmList<Price> value) {
        if (proxyState.f()) {
            // In the f() path, nothing is written when c() is false or when proxyState.d()
            // contains "price".
            if (!proxyState.c() || proxyState.d().contains("price")) {
                return;
            }
            // A list whose d() is false is rebuilt as a new list, not changed in place: null items
            // and those passing RealmObject.b go in as they are, others are replaced by
            // realm.a(item). The caller's list object is left untouched.
            if (value != null && !value.d()) {
                final Realm realm = (Realm) proxyState.a();
                RealmList<Price> original = value;
                value = new RealmList<Price>();
                for (Price item : original) {
                    if (item == null || RealmObject.b(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.a(item));
                    }
                }
            }
        }

        proxyState.a().e();
        OsList osList = proxyState.b().d(columnInfo.priceIndex);
        // Equal sizes overwrite each slot in place; any other size clears the stored list and
        // appends. Example: stored 3, new 3 gives three slot writes; stored 3, new 2 gives a clear
        // then two appends. A null value clears and then returns, leaving the list empty.
        if (value != null && value.size() == osList.c()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.a(linkedObject);
                // Each element is cast to RealmObjectProxy to take its row index, so every element
                // must be a proxy by this point.
                osList.b(i, ((RealmObjectProxy) linkedObject).d().b().c());
            }
        } else {
            osList.b();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.a(linkedObject);
                osList.b(((RealmObjectProxy) linkedObject).d().b().c());
            }
        }
    }

    @SuppressWarnings("cast")
    public long realmGet$created() {
        proxyState.a().e();
        return (long) proxyState.b().g(columnInfo.createdIndex);
    }

    public void realmSet$created(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.createdIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.createdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public long realmGet$usageLimit() {
        proxyState.a().e();
        return (long) proxyState.b().g(columnInfo.usageLimitIndex);
    }

    public void realmSet$usageLimit(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.usageLimitIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.usageLimitIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public long realmGet$offerStart() {
        proxyState.a().e();
        return (long) proxyState.b().g(columnInfo.offerStartIndex);
    }

    public void realmSet$offerStart(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.offerStartIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.offerStartIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public long realmGet$offerEnd() {
        proxyState.a().e();
        return (long) proxyState.b().g(columnInfo.offerEndIndex);
    }

    public void realmSet$offerEnd(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.offerEndIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.offerEndIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$offerType() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.offerTypeIndex);
    }

    public void realmSet$offerType(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.offerTypeIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.offerTypeIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.offerTypeIndex);
            } else {
                proxyState.b().a(columnInfo.offerTypeIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    public long realmGet$validity() {
        proxyState.a().e();
        return (long) proxyState.b().g(columnInfo.validityIndex);
    }

    public void realmSet$validity(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.validityIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.validityIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$promocode() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().l(columnInfo.promocodeIndex);
    }

    public void realmSet$promocode(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.promocodeIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.promocodeIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.promocodeIndex);
            } else {
                proxyState.b().a(columnInfo.promocodeIndex, value);
            }
        }
    }

    public static PlanColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PlanColumnInfo(schemaInfo);
    }

    public static String getTableName() {
        // Fixed table name: the schema name "Plan" with a class_ prefix.
        return "class_Plan";
    }

    public static Plan copyOrUpdate(Realm realm, Plan object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        boolean canUpdate = update;
        // An object that is already a proxy with a realm is checked first: a realm whose c field
        // differs raises IllegalArgumentException, and one with the same f() path is returned
        // unchanged, with no copy.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).d().a() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).d().a();
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                        " threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.f().equals(realm.f())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        // The cache maps source objects to proxies already made for them in this pass, so a Plan
        // reached twice becomes one stored object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Plan) cachedRealmObject;
        } else {
            Plan realmObject = null;
            if (canUpdate) {
                Table table = realm.c(Plan.class);
                long pkColumnIndex = ((PlanColumnInfo) realm.j().c(Plan.class)).idIndex;
                String value = ((PlanRealmProxyInterface) object).realmGet$id();
                long rowIndex;
                // A null id is looked up with g(pkColumnIndex), any other with a(pkColumnIndex,
                // value); -1 means no row has that key, and the method falls back to copy.
                if (value == null) {
                    rowIndex = table.g(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex,value);
                }
                if (rowIndex == -1L) {
                    canUpdate = false;
                } else {
                    try {
                        // The context is filled with the found row before the proxy is built,
                        // because the constructor's a() reads it; the finally runs
                        // objectContext.f() even if construction throws.
                        objectContext.a(realm, table.d(rowIndex), realm.j().c(Plan.class), false, Collections.<String> emptyList());
                        realmObject = new PlanRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.f();
                    }
                }
            }

            // When the key was not found, copy still gets the caller's original update flag, so
            // nested prices may still be updated.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    public static Plan copy(Realm realm, Plan newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Plan) cachedRealmObject;
        } else {
            // The id goes into realm.a at creation, since realmSet$id would throw on a stored
            // object; the result is cached before any field is copied, so any later lookup of
            // newObject in the same cache gets this object.
            Plan realmObject = realm.a(Plan.class, ((PlanRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            PlanRealmProxyInterface realmObjectSource = (PlanRealmProxyInterface) newObject;
            PlanRealmProxyInterface realmObjectCopy = (PlanRealmProxyInterface) realmObject;


            realmObjectCopy.realmSet$active(realmObjectSource.realmGet$active());
            realmObjectCopy.realmSet$name(realmObjectSource.realmGet$name());

            RealmList<Price> priceList = realmObjectSource.realmGet$price();
            // A null source list leaves the new object's list as created; otherwise it is cleared
            // and refilled in order, each item taken from the cache or from
            // PriceRealmProxy.copyOrUpdate with the same update flag.
            if (priceList != null) {
                RealmList<Price> priceRealmList = realmObjectCopy.realmGet$price();
                //noinspection ConstantConditions
                priceRealmList.clear();
                for (int i = 0; i < priceList.size(); i++) {
                    Price priceItem = priceList.get(i);
                    Price cachepriceItem = (Price) cache.get(priceItem);
                    if (cachepriceItem != null) {
                        priceRealmList.add(cachepriceItem);
                    } else {
                        priceRealmList.add(PriceRealmProxy.copyOrUpdate(realm, priceItem, update, cache));
                    }
                }
            }

            realmObjectCopy.realmSet$created(realmObjectSource.realmGet$created());
            realmObjectCopy.realmSet$usageLimit(realmObjectSource.realmGet$usageLimit());
            realmObjectCopy.realmSet$offerStart(realmObjectSource.realmGet$offerStart());
            realmObjectCopy.realmSet$offerEnd(realmObjectSource.realmGet$offerEnd());
            realmObjectCopy.realmSet$offerType(realmObjectSource.realmGet$offerType());
            realmObjectCopy.realmSet$validity(realmObjectSource.realmGet$validity());
            realmObjectCopy.realmSet$promocode(realmObjectSource.realmGet$promocode());
            return realmObject;
        }
    }

    public static Plan createDetachedCopy(Plan realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        Plan unmanagedObject;
        // Returns null past maxDepth or for a null input. Example with maxDepth 0: the Plan itself
        // is copied at depth 0, but its price ends up null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new Plan();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (Plan) cachedObject.b;
            } else {
                unmanagedObject = (Plan) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        PlanRealmProxyInterface unmanagedCopy = (PlanRealmProxyInterface) unmanagedObject;
        PlanRealmProxyInterface realmSource = (PlanRealmProxyInterface) realmObject;


        // unmanagedObject is a plain Plan, not a PlanRealmProxy, so these calls use Plan's own
        // setters and id can be set here.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$active(realmSource.realmGet$active());
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());

        // Deep copy of price

        if (currentDepth == maxDepth) {
            // At the depth limit price becomes null, not an empty list; below it each Price is
            // copied one level deeper with the same cache.
            unmanagedCopy.realmSet$price(null);
        } else {
            RealmList<Price> managedpriceList = realmSource.realmGet$price();
            RealmList<Price> unmanagedpriceList = new RealmList<Price>();
            unmanagedCopy.realmSet$price(unmanagedpriceList);
            int nextDepth = currentDepth + 1;
            int size = managedpriceList.size();
            for (int i = 0; i < size; i++) {
                Price item = PriceRealmProxy.createDetachedCopy(managedpriceList.get(i), nextDepth, maxDepth, cache);
                unmanagedpriceList.add(item);
            }
        }

        unmanagedCopy.realmSet$created(realmSource.realmGet$created());
        unmanagedCopy.realmSet$usageLimit(realmSource.realmGet$usageLimit());
        unmanagedCopy.realmSet$offerStart(realmSource.realmGet$offerStart());
        unmanagedCopy.realmSet$offerEnd(realmSource.realmGet$offerEnd());
        unmanagedCopy.realmSet$offerType(realmSource.realmGet$offerType());
        unmanagedCopy.realmSet$validity(realmSource.realmGet$validity());
        unmanagedCopy.realmSet$promocode(realmSource.realmGet$promocode());

        return unmanagedObject;
    }

    /**
     * Overwrites every field but id on an existing stored object; nested prices always go through
     * copyOrUpdate with update true, whatever flag the caller started with.
     */
    static Plan update(Realm realm, Plan realmObject, Plan newObject, Map<RealmModel, RealmObjectProxy> cache) {
        PlanRealmProxyInterface realmObjectTarget = (PlanRealmProxyInterface) realmObject;
        PlanRealmProxyInterface realmObjectSource = (PlanRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$active(realmObjectSource.realmGet$active());
        realmObjectTarget.realmSet$name(realmObjectSource.realmGet$name());
        RealmList<Price> priceList = realmObjectSource.realmGet$price();
        RealmList<Price> priceRealmList = realmObjectTarget.realmGet$price();

        // Equal sizes set each position in place; otherwise the target is cleared and refilled,
        // and a null source list leaves it empty. Example: source 2, target 2 gives two set calls;
        // source null, target 4 gives an empty list.
        if (priceList != null && priceList.size() == priceRealmList.size()) {
            // Same length: replace each element in place
            int objects = priceList.size();
            for (int i = 0; i < objects; i++) {
                Price priceObj = priceList.get(i);
                Price cachepriceObj = (Price) cache.get(priceObj);
                if (cachepriceObj != null) {
                    priceRealmList.set(i, cachepriceObj);
                } else {
                    priceRealmList.set(i, PriceRealmProxy.copyOrUpdate(realm, priceObj, true, cache));
                }
            }
        } else {
            // Otherwise remove all and re-add
            priceRealmList.clear();
            if (priceList != null) {
                for (int i = 0; i < priceList.size(); i++) {
                    Price priceObj = priceList.get(i);
                    Price cachepriceObj = (Price) cache.get(priceObj);
                    if (cachepriceObj != null) {
                        priceRealmList.add(cachepriceObj);
                    } else {
                        priceRealmList.add(PriceRealmProxy.copyOrUpdate(realm, priceObj, true, cache));
                    }
                }
            }
        }
        realmObjectTarget.realmSet$created(realmObjectSource.realmGet$created());
        realmObjectTarget.realmSet$usageLimit(realmObjectSource.realmGet$usageLimit());
        realmObjectTarget.realmSet$offerStart(realmObjectSource.realmGet$offerStart());
        realmObjectTarget.realmSet$offerEnd(realmObjectSource.realmGet$offerEnd());
        realmObjectTarget.realmSet$offerType(realmObjectSource.realmGet$offerType());
        realmObjectTarget.realmSet$validity(realmObjectSource.realmGet$validity());
        realmObjectTarget.realmSet$promocode(realmObjectSource.realmGet$promocode());
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // When RealmObject.a(this) is false the result is "Invalid object", and no column is read.
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Plan = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{active:");
        stringBuilder.append(realmGet$active());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{price:");
        // Only the size of the price list is shown, for example RealmList<Price>[2]; null strings
        // print as null.
        stringBuilder.append("RealmList<Price>[").append(realmGet$price().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{created:");
        stringBuilder.append(realmGet$created());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{usageLimit:");
        stringBuilder.append(realmGet$usageLimit());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{offerStart:");
        stringBuilder.append(realmGet$offerStart());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{offerEnd:");
        stringBuilder.append(realmGet$offerEnd());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{offerType:");
        stringBuilder.append(realmGet$offerType() != null ? realmGet$offerType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{validity:");
        stringBuilder.append(realmGet$validity());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{promocode:");
        stringBuilder.append(realmGet$promocode() != null ? realmGet$promocode() : "null");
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
        // Hashes the same three values that equals compares, realm path f(), table name and row
        // index, so equal proxies hash alike. The row index is folded to an int by xoring its
        // halves; index 5 gives 5.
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
        // Only another PlanRealmProxy can be equal; a plain Plan holding the same data is not.
        if (o == null || getClass() != o.getClass()) return false;

        PlanRealmProxy aPlan = (PlanRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aPlan.proxyState.a().f();
        // Paths and table names compare null-safely: two nulls match, one null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().i();
        String otherTableName = aPlan.proxyState.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aPlan.proxyState.b().c()) return false;

        return true;
    }
}
