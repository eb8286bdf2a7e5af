/*
 * Connects the Tag model to a Realm table. A column-info class looks up six field names in the
 * "Tag" schema, and the proxy reads and writes each field through its ProxyState row. Static
 * helpers build the schema and copy objects in and out. a() must run on a proxy before any
 * accessor, because the getters and setters dereference the d and c it sets from the thread's
 * BaseRealm.f context. Copying in goes through a(Realm, Tag, boolean, Map), which either
 * overwrites a row found by id or creates one through b(). a(Tag, int, int, Map) goes the other
 * way, filling plain Tag instances, and every copy helper shares a caller-supplied map so a source
 * object met again can reuse its earlier copy.
 */
package io.realm;

import com.belnelio.schema.tag.Tag;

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

public class TagRealmProxy extends Tag
    implements RealmObjectProxy, TagRealmProxyInterface {

    /**
     * Holds one long per Tag field, each looked up by field name in the "Tag" object schema. The
     * fields a through f follow the order id, name, color, created, updated, insertedToCloud, and
     * the getters and setters pass them as the column argument.
     */
    static final class TagColumnInfo extends ColumnInfo {
        long a;
        long b;
        long c;
        long d;
        long e;
        long f;

        TagColumnInfo(OsSchemaInfo schemaInfo) {
            // The 6 passed to super matches the six fields looked up below. Adding a field means
            // changing this count, this constructor, the copy method, e() and the name list b
            // together.
            super(6);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Tag");
            this.a = this.a("id", objectSchemaInfo);
            this.b = this.a("name", objectSchemaInfo);
            this.c = this.a("color", objectSchemaInfo);
            this.d = this.a("created", objectSchemaInfo);
            this.e = this.a("updated", objectSchemaInfo);
            this.f = this.a("insertedToCloud", objectSchemaInfo);
        }

        /**
         * Copies all six values from one column info to another. Both arguments are cast to
         * TagColumnInfo, so any other ColumnInfo subclass throws ClassCastException.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final TagColumnInfo src = (TagColumnInfo) rawSrc;
            final TagColumnInfo dst = (TagColumnInfo) rawDst;
            dst.a = src.a;
            dst.b = src.b;
            dst.c = src.c;
            dst.d = src.d;
            dst.e = src.e;
            dst.f = src.f;
        }
    }

    /**
     * Built once at class load by e(). Static initializers run in source order, so this is set
     * before the name list below, and e() does not read that list.
     */
    private static final OsObjectSchemaInfo a = e();
    private static final List<String> b;
    static {
        // The names are in the same order as the schema builder and the column info, and the list
        // is wrapped so callers cannot change it.
        List<String> fieldNames1 = new ArrayList<String>(6);
        fieldNames1.add("id");
        fieldNames1.add("name");
        fieldNames1.add("color");
        fieldNames1.add("created");
        fieldNames1.add("updated");
        fieldNames1.add("insertedToCloud");
        b = Collections.unmodifiableList(fieldNames1);
    }

    private TagColumnInfo c;
    private ProxyState<Tag> d;

    TagRealmProxy() {
        this.d.g();
    }

    /**
     * Returns at once when d is already set, so repeated calls keep the first state. Otherwise it
     * reads the current thread's context from BaseRealm.f, the same object a(Realm, Tag, boolean,
     * Map) passes the row and column info to through objectContext.a just before building a proxy.
     */
    @Override
    @SuppressWarnings("generated")
    public void a() {
        if (this.d != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        this.c = (TagColumnInfo) context.c();
        this.d = new ProxyState<Tag>(this);
        this.d.a(context.a());
        this.d.a(context.b());
        this.d.a(context.d());
        this.d.a(context.e());
    }

    /**
     * Each getter first calls d.a().e() and then reads the row returned by d.b() at the column
     * held in c.
     */
    @Override
    public String realmGet$id() {
        this.d.a().e();
        return this.d.b().l(this.c.a);
    }

    @Override
    public void realmSet$id(String value) {
        // Outside the d.f() branch the id can never be set on a proxy, which is why b() passes the
        // id to realm.a when the object is created.
        if (this.d.f()) {
            // Primary Key may never be changed.
            return;
        } else {
            this.d.a().e();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    @Override
    public String realmGet$name() {
        this.d.a().e();
        return this.d.b().l(this.c.b);
    }

    /**
     * Setters split on d.f(). In that branch nothing is written unless d.c() also holds, and the
     * write goes through the row's table at row.c(). Otherwise d.a().e() runs first and the row is
     * written directly. A null name takes a separate call in both branches.
     */
    @Override
    public void realmSet$name(String value) {
        if (this.d.f()) {
            if (this.d.c()) {
                final Row row = this.d.b();
                if (value == null) {
                    row.b().a(this.c.b, row.c(), true);
                } else {
                    row.b().a(this.c.b, row.c(), value, true);
                }
            }
        } else {
            this.d.a().e();
            if (value == null) {
                this.d.b().c(this.c.b);
            } else {
                this.d.b().a(this.c.b, value);
            }
        }
    }

    @Override
    public int realmGet$color() {
        this.d.a().e();
        return (int) this.d.b().g(this.c.c);
    }

    @Override
    public void realmSet$color(int value) {
        if (this.d.f()) {
            if (this.d.c()) {
                final Row row = this.d.b();
                // The int is widened to long for this call, while the other branch passes it as
                // is.
                row.b().a(this.c.c, row.c(), (long) value, true);
            }
        } else {
            this.d.a().e();
            this.d.b().a(this.c.c, value);
        }
    }

    @Override
    public long realmGet$created() {
        this.d.a().e();
        return (long) this.d.b().g(this.c.d);
    }

    @Override
    public void realmSet$created(long value) {
        if (this.d.f()) {
            if (this.d.c()) {
                final Row row = this.d.b();
                row.b().a(this.c.d, row.c(), (long) value, true);
            }
        } else {
            this.d.a().e();
            this.d.b().a(this.c.d, value);
        }
    }

    @Override
    public long realmGet$updated() {
        this.d.a().e();
        return (long) this.d.b().g(this.c.e);
    }

    @Override
    public void realmSet$updated(long value) {
        if (this.d.f()) {
            if (this.d.c()) {
                final Row row = this.d.b();
                row.b().a(this.c.e, row.c(), (long) value, true);
            }
        } else {
            this.d.a().e();
            this.d.b().a(this.c.e, value);
        }
    }

    @Override
    public int realmGet$insertedToCloud() {
        this.d.a().e();
        return (int) this.d.b().g(this.c.f);
    }

    @Override
    public void realmSet$insertedToCloud(int value) {
        if (this.d.f()) {
            if (this.d.c()) {
                final Row row = this.d.b();
                row.b().a(this.c.f, row.c(), (long) value, true);
            }
        } else {
            this.d.a().e();
            this.d.b().a(this.c.f, value);
        }
    }

    /**
     * Declares the six properties in the same order as b and TagColumnInfo. Only id gets true for
     * the first two flags, and only the four integer fields get true for the last one.
     */
    private static OsObjectSchemaInfo e() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Tag", 6, 0);
        builder.a("id", RealmFieldType.STRING, true, true, false);
        builder.a("name", RealmFieldType.STRING, false, false, false);
        builder.a("color", RealmFieldType.INTEGER, false, false, true);
        builder.a("created", RealmFieldType.INTEGER, false, false, true);
        builder.a("updated", RealmFieldType.INTEGER, false, false, true);
        builder.a("insertedToCloud", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo b() {
        return a;
    }

    public static TagColumnInfo a(OsSchemaInfo schemaInfo) {
        return new TagColumnInfo(schemaInfo);
    }

    /**
     * Returned as a constant; unlike the schema name "Tag" it carries the "class_" prefix.
     */
    public static String c() {
        return "class_Tag";
    }

    @SuppressWarnings("cast")
    public static Tag a(Realm realm, Tag object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).d().a() != null && ((RealmObjectProxy) object).d().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).d().a() != null && ((RealmObjectProxy) object).d().a().f().equals(realm.f())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Tag) cachedRealmObject;
        } else {
            Tag realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                // With update set, the target row is looked up by id: table.g for a null id,
                // table.a for any other value.
                Table table = realm.c(Tag.class);
                long pkColumnIndex = ((TagColumnInfo) realm.j().c(Tag.class)).a;
                long rowIndex;
                String value = ((TagRealmProxyInterface) object).realmGet$id();
                if (value == null) {
                    rowIndex = table.g(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                // -1 means no row with this primary key exists
                if (rowIndex == -1L) {
                    canUpdate = false;
                } else {
                    // The context is loaded just before the proxy is created, and
                    // objectContext.f() runs in finally even when construction throws.
                    try {
                        objectContext.a(realm, table.d(rowIndex), realm.j().c(Tag.class), false, Collections.<String> emptyList());
                        realmObject = new TagRealmProxy();
                        // Cached before its fields are copied, so the same source met again during
                        // the copy reuses this proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.f();
                    }
                }
            }
            // A found row is overwritten field by field and keeps its id. With update off or no
            // matching row, b() creates a new object.
            return (canUpdate) ? a(realm, realmObject, object, cache) : b(realm, object, update, cache);
        }
    }

    /**
     * Creates the object with its id already set, since realmSet$id never stores a value on the
     * proxy, then copies the five other fields. The cache entry goes in before copying so repeated
     * references resolve to this object.
     */
    public static Tag b(Realm realm, Tag newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Tag) cachedRealmObject;
        } else {
            Tag realmObject = realm.a(Tag.class, ((TagRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String> emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            TagRealmProxyInterface realmObjectSource = (TagRealmProxyInterface) newObject;
            TagRealmProxyInterface realmObjectCopy = (TagRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$name(realmObjectSource.realmGet$name());
            realmObjectCopy.realmSet$color(realmObjectSource.realmGet$color());
            realmObjectCopy.realmSet$created(realmObjectSource.realmGet$created());
            realmObjectCopy.realmSet$updated(realmObjectSource.realmGet$updated());
            realmObjectCopy.realmSet$insertedToCloud(realmObjectSource.realmGet$insertedToCloud());
            return realmObject;
        }
    }

    /**
     * Makes a plain Tag copy of a managed one, down to maxDepth. For example, with maxDepth 0 a
     * call at depth 0 copies and a call at depth 1 returns null. A null source also returns null.
     */
    public static Tag a(Tag realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        Tag unmanagedObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new Tag();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (Tag) cachedObject.b;
            } else {
                //noinspection unchecked
                unmanagedObject = (Tag) cachedObject.b;
                // Example: an object first cached at depth 2 and now reached at depth 1 is
                // refilled in place and its depth lowered to 1, so a later visit at depth 1 or 2
                // returns it unchanged.
                cachedObject.a = currentDepth;
            }
        }
        TagRealmProxyInterface unmanagedCopy = (TagRealmProxyInterface) unmanagedObject;
        TagRealmProxyInterface realmSource = (TagRealmProxyInterface) realmObject;
        // Unlike the two copy-in paths, this copy includes id, because the target is a new plain
        // Tag rather than a proxy.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());
        unmanagedCopy.realmSet$color(realmSource.realmGet$color());
        unmanagedCopy.realmSet$created(realmSource.realmGet$created());
        unmanagedCopy.realmSet$updated(realmSource.realmGet$updated());
        unmanagedCopy.realmSet$insertedToCloud(realmSource.realmGet$insertedToCloud());

        return unmanagedObject;
    }

    /**
     * Updates an existing managed object from newObject's five non-id fields. The id stays as
     * found by the lookup in a(Realm, Tag, boolean, Map), and cache is not used.
     */
    static Tag a(Realm realm, Tag realmObject, Tag newObject, Map<RealmModel, RealmObjectProxy> cache) {
        TagRealmProxyInterface realmObjectTarget = (TagRealmProxyInterface) realmObject;
        TagRealmProxyInterface realmObjectSource = (TagRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$name(realmObjectSource.realmGet$name());
        realmObjectTarget.realmSet$color(realmObjectSource.realmGet$color());
        realmObjectTarget.realmSet$created(realmObjectSource.realmGet$created());
        realmObjectTarget.realmSet$updated(realmObjectSource.realmGet$updated());
        realmObjectTarget.realmSet$insertedToCloud(realmObjectSource.realmGet$insertedToCloud());
        return realmObject;
    }

    @Override
    public String toString() {
        // Reports "Invalid object" when RealmObject.a(this) is false. Otherwise it gives, e.g.,
        // Tag =
        // proxy[{id:t1},{name:null},{color:3},{created:10},{updated:12},{insertedToCloud:0}], with
        // null strings shown as null.
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Tag = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{color:");
        stringBuilder.append(realmGet$color());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{created:");
        stringBuilder.append(realmGet$created());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updated:");
        stringBuilder.append(realmGet$updated());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{insertedToCloud:");
        stringBuilder.append(realmGet$insertedToCloud());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> d() {
        return d;
    }

    @Override
    public int hashCode() {
        String realmName = d.a().f();
        String tableName = d.b().b().i();
        long rowIndex = d.b().c();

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
        TagRealmProxy aTag = (TagRealmProxy)o;

        String path = d.a().f();
        String otherPath = aTag.d.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = d.b().b().i();
        String otherTableName = aTag.d.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (d.b().c() != aTag.d.b().c()) return false;

        return true;
    }
}
