/*
 * Binds the Theme model to a fourteen-column Realm table and moves Theme values into and out of
 * it. ThemeColumnInfo resolves one column index per field from the schema. Each realmGet$ or
 * realmSet$ accessor uses that index against the Row held by proxyState, so the instance method
 * a() has to run first to fill columnInfo and proxyState from the object context. The static
 * helpers copy a plain Theme into a Realm, either inserting a new row or, when asked, overwriting
 * the row found by its rId key. They also copy a managed Theme back out into a plain one under a
 * depth limit. Identity in equals and hashCode rests on realm path, table name and row index,
 * never on field values.
 */
package io.realm;

import com.belnelio.schema.theme.Theme;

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

@SuppressWarnings("all")
public class ThemeRealmProxy extends Theme implements RealmObjectProxy, ThemeRealmProxyInterface {

    /**
     * Holds one column index per Theme field, looked up by field name in the "Theme" object schema
     * at construction. Field order here, in FIELD_NAMES and in buildSchemaInfo is the same, so a
     * new field has to be added to all three, to a(src, dst) below and to each copy helper.
     */
    static final class ThemeColumnInfo extends ColumnInfo {

        /**
         * Each index is filled once in the constructor by addColumnDetails and is reassigned only
         * by a(src, dst).
         */
        long rIdIndex;
        long idIndex;
        long titleIndex;
        long descriptionIndex;
        long createdIndex;
        long creditTitleIndex;
        long creditLinkIndex;
        long parallaxIndex;
        long colorIndex;
        long thumbnailIndex;
        long url1300Index;
        long url2000Index;
        long url2700Index;
        long url3900Index;

        ThemeColumnInfo(OsSchemaInfo schemaInfo) {
            // The 14 passed up equals the number of addColumnDetails calls that follow.
            super(14);
            // Uses the same "Theme" name that buildSchemaInfo gives its builder.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Theme");
            this.rIdIndex = addColumnDetails("rId", objectSchemaInfo);
            this.idIndex = addColumnDetails("id", objectSchemaInfo);
            this.titleIndex = addColumnDetails("title", objectSchemaInfo);
            this.descriptionIndex = addColumnDetails("description", objectSchemaInfo);
            this.createdIndex = addColumnDetails("created", objectSchemaInfo);
            this.creditTitleIndex = addColumnDetails("creditTitle", objectSchemaInfo);
            this.creditLinkIndex = addColumnDetails("creditLink", objectSchemaInfo);
            this.parallaxIndex = addColumnDetails("parallax", objectSchemaInfo);
            this.colorIndex = addColumnDetails("color", objectSchemaInfo);
            this.thumbnailIndex = addColumnDetails("thumbnail", objectSchemaInfo);
            this.url1300Index = addColumnDetails("url1300", objectSchemaInfo);
            this.url2000Index = addColumnDetails("url2000", objectSchemaInfo);
            this.url2700Index = addColumnDetails("url2700", objectSchemaInfo);
            this.url3900Index = addColumnDetails("url3900", objectSchemaInfo);
        }

        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ThemeColumnInfo src = (ThemeColumnInfo) rawSrc;
            final ThemeColumnInfo dst = (ThemeColumnInfo) rawDst;
            dst.rIdIndex = src.rIdIndex;
            dst.idIndex = src.idIndex;
            dst.titleIndex = src.titleIndex;
            dst.descriptionIndex = src.descriptionIndex;
            dst.createdIndex = src.createdIndex;
            dst.creditTitleIndex = src.creditTitleIndex;
            dst.creditLinkIndex = src.creditLinkIndex;
            dst.parallaxIndex = src.parallaxIndex;
            dst.colorIndex = src.colorIndex;
            dst.thumbnailIndex = src.thumbnailIndex;
            dst.url1300Index = src.url1300Index;
            dst.url2000Index = src.url2000Index;
            dst.url2700Index = src.url2700Index;
            dst.url3900Index = src.url3900Index;
        }
    }

    /**
     * Built once during class initialisation and handed out unchanged by b(). It is declared
     * before the static block, so it is initialised before FIELD_NAMES.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = buildSchemaInfo();
    /**
     * Both columnInfo and proxyState stay null until a() runs, and every accessor dereferences
     * them, so calling an accessor earlier throws NullPointerException.
     */
    private ThemeColumnInfo columnInfo;
    private ProxyState<Theme> proxyState;
    private static final List<String> FIELD_NAMES;
    static {
        // Capacity 14 fits the fourteen names exactly. The list is wrapped unmodifiable, so add or
        // remove on FIELD_NAMES throws UnsupportedOperationException.
        List<String> fieldNames = new ArrayList<String>(14);
        fieldNames.add("rId");
        fieldNames.add("id");
        fieldNames.add("title");
        fieldNames.add("description");
        fieldNames.add("created");
        fieldNames.add("creditTitle");
        fieldNames.add("creditLink");
        fieldNames.add("parallax");
        fieldNames.add("color");
        fieldNames.add("thumbnail");
        fieldNames.add("url1300");
        fieldNames.add("url2000");
        fieldNames.add("url2700");
        fieldNames.add("url3900");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    ThemeRealmProxy() {
        proxyState.g();
    }

    @Override
    public void a() {
        // The null check makes a() idempotent: only the first call reads the object context, and
        // later calls keep the state already set. columnInfo is cast to ThemeColumnInfo, so the
        // context must carry column info built for Theme.
        if (proxyState == null) {
            BaseRealm.RealmObjectContext context = BaseRealm.f.get();
            this.columnInfo = (ThemeColumnInfo) context.c();
            //noinspection unchecked
            proxyState = new ProxyState<Theme>(this);
            // Four further values from the same context are passed into proxyState through its a
            // overloads.
            proxyState.a(context.a());
            proxyState.a(context.b());
            proxyState.a(context.d());
            proxyState.a(context.e());
        }
    }

    @Override
    public String realmGet$rId() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.rIdIndex);
    }

    @Override
    public void realmSet$rId(String value) {
        // The primary key may only be set while the object is being constructed.
        if (!proxyState.f()) {
            proxyState.a().e();
            throw new RealmException("Primary key field 'rId' cannot be changed after object was created.");
        }
    }

    @Override
    public String realmGet$id() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                // The null case uses the overload without a value argument, so a null String is
                // never passed on as the value.
                if (value == null) {
                    row.b().a(columnInfo.idIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.idIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                // On the direct path, null and non-null use distinct row calls, c and a. Every
                // nullable setter below makes the same split.
                proxyState.b().c(columnInfo.idIndex);
            } else {
                proxyState.b().a(columnInfo.idIndex, value);
            }
        }
    }

    @Override
    public String realmGet$title() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.titleIndex);
    }

    @Override
    public void realmSet$title(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.titleIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.titleIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.titleIndex);
            } else {
                proxyState.b().a(columnInfo.titleIndex, value);
            }
        }
    }

    @Override
    public String realmGet$description() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.descriptionIndex);
    }

    @Override
    public void realmSet$description(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.descriptionIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.descriptionIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.descriptionIndex);
            } else {
                proxyState.b().a(columnInfo.descriptionIndex, value);
            }
        }
    }

    @Override
    public long realmGet$created() {
        proxyState.a().e();
        return proxyState.b().g(columnInfo.createdIndex);
    }

    @Override
    public void realmSet$created(long value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.b().a(columnInfo.createdIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.createdIndex, value);
        }
    }

    @Override
    public String realmGet$creditTitle() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.creditTitleIndex);
    }

    @Override
    public void realmSet$creditTitle(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.creditTitleIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.creditTitleIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.creditTitleIndex);
            } else {
                proxyState.b().a(columnInfo.creditTitleIndex, value);
            }
        }
    }

    @Override
    public String realmGet$creditLink() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.creditLinkIndex);
    }

    @Override
    public void realmSet$creditLink(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.creditLinkIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.creditLinkIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.creditLinkIndex);
            } else {
                proxyState.b().a(columnInfo.creditLinkIndex, value);
            }
        }
    }

    @Override
    public Boolean realmGet$parallax() {
        proxyState.a().e();
        if (proxyState.b().b(columnInfo.parallaxIndex)) {
            return null;
        }
        return proxyState.b().h(columnInfo.parallaxIndex);
    }

    @Override
    public void realmSet$parallax(Boolean value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.parallaxIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.parallaxIndex, row.c(), value.booleanValue(), true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.parallaxIndex);
            } else {
                proxyState.b().a(columnInfo.parallaxIndex, value.booleanValue());
            }
        }
    }

    @Override
    public String realmGet$color() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.colorIndex);
    }

    @Override
    public void realmSet$color(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.colorIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.colorIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.colorIndex);
            } else {
                proxyState.b().a(columnInfo.colorIndex, value);
            }
        }
    }

    @Override
    public String realmGet$thumbnail() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.thumbnailIndex);
    }

    @Override
    public void realmSet$thumbnail(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.thumbnailIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.thumbnailIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.thumbnailIndex);
            } else {
                proxyState.b().a(columnInfo.thumbnailIndex, value);
            }
        }
    }

    @Override
    public String realmGet$url1300() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.url1300Index);
    }

    @Override
    public void realmSet$url1300(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.url1300Index, row.c(), true);
                } else {
                    row.b().a(columnInfo.url1300Index, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.url1300Index);
            } else {
                proxyState.b().a(columnInfo.url1300Index, value);
            }
        }
    }

    @Override
    public String realmGet$url2000() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.url2000Index);
    }

    @Override
    public void realmSet$url2000(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.url2000Index, row.c(), true);
                } else {
                    row.b().a(columnInfo.url2000Index, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.url2000Index);
            } else {
                proxyState.b().a(columnInfo.url2000Index, value);
            }
        }
    }

    @Override
    public String realmGet$url2700() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.url2700Index);
    }

    @Override
    public void realmSet$url2700(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.url2700Index, row.c(), true);
                } else {
                    row.b().a(columnInfo.url2700Index, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.url2700Index);
            } else {
                proxyState.b().a(columnInfo.url2700Index, value);
            }
        }
    }

    @Override
    public String realmGet$url3900() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.url3900Index);
    }

    @Override
    public void realmSet$url3900(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.url3900Index, row.c(), true);
                } else {
                    row.b().a(columnInfo.url3900Index, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.url3900Index);
            } else {
                proxyState.b().a(columnInfo.url3900Index, value);
            }
        }
    }

    private static OsObjectSchemaInfo buildSchemaInfo() {
        // The Builder gets the "Theme" name, 14 (the count of field declarations that follow) and
        // 0. rId is the only entry with its second and third flags true, matching its role as the
        // key in the copy lookup. created is the only entry with its last flag true and the only
        // primitive field.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Theme", 14, 0);
        builder.a("rId", RealmFieldType.STRING, true, true, false);
        builder.a("id", RealmFieldType.STRING, false, false, false);
        builder.a("title", RealmFieldType.STRING, false, false, false);
        builder.a("description", RealmFieldType.STRING, false, false, false);
        builder.a("created", RealmFieldType.INTEGER, false, false, true);
        builder.a("creditTitle", RealmFieldType.STRING, false, false, false);
        builder.a("creditLink", RealmFieldType.STRING, false, false, false);
        builder.a("parallax", RealmFieldType.BOOLEAN, false, false, false);
        builder.a("color", RealmFieldType.STRING, false, false, false);
        builder.a("thumbnail", RealmFieldType.STRING, false, false, false);
        builder.a("url1300", RealmFieldType.STRING, false, false, false);
        builder.a("url2000", RealmFieldType.STRING, false, false, false);
        builder.a("url2700", RealmFieldType.STRING, false, false, false);
        builder.a("url3900", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    /**
     * Returns the shared instance built at class load, not a new one per call.
     */
    public static OsObjectSchemaInfo b() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh ThemeColumnInfo on each call, resolving the indices against the given schema.
     */
    public static ThemeColumnInfo a(OsSchemaInfo schemaInfo) {
        return new ThemeColumnInfo(schemaInfo);
    }

    /**
     * The table name is the model name "Theme" with the "class_" prefix.
     */
    public static String c() {
        return "class_Theme";
    }

    /**
     * Copies the Theme object into the Realm.
     *
     * If {@code update} is {@code true}, the {@code rId} primary key is used to look up an existing
     * instance in the Realm, which is then updated instead of copied.
     * If no such object exists, a new one is created.
     *
     * @param realm The Realm where the copy of the object will be added.
     * @param object  {@link Theme} the {@link Theme} object whose values should be used.
     * @param update   {@code true} if the managed instance should be updated, otherwise perform a normal copy.
     * @param cache  A map keeping track of all previously copied/updated objects.
     * @return the managed instance of {@code object}.
     */
    public static Theme a(Realm realm, Theme object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // An object that already has a proxy state with a realm gets special handling. A differing
        // c on the two realms throws IllegalArgumentException, and an equal f() on both returns
        // the object itself with no copy. If c matches but f() differs, the object falls through
        // and is copied like a plain one.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).d().a() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy)object).d().a();
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.f().equals(realm.f())) {
                return object;
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        // A cache hit returns the managed object made earlier in the same operation, so one source
        // Theme maps to one row however often it is reached.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Theme) cachedRealmObject;
        } else {
            Theme realmObject = null;
            boolean canUpdate = update;
            // With update set, the row is looked up by rId, using table.g for a null key and
            // table.a for a string key. For example, update true with rId "t1" absent gives -1,
            // clears canUpdate, and the call ends in b(), which inserts a new row.
            if (canUpdate) {
                Table table = realm.c(Theme.class);
                // The key column index comes from the realm's column info for Theme, not from the
                // columnInfo field, because this method is static and has no proxy instance.
                long pkColumnIndex = ((ThemeColumnInfo) realm.j().c(Theme.class)).rIdIndex;
                // The key is read through the interface, so object may be a plain Theme or a
                // proxy.
                Object pkValue = ((ThemeRealmProxyInterface) object).realmGet$rId();
                long rowIndex;
                if (pkValue == null) {
                    rowIndex = table.g(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, (String) pkValue);
                }
                if (rowIndex == -1L) {
                    canUpdate = false;
                } else {
                    // The context is loaded with the realm, the found row and the column info
                    // before the proxy is built. objectContext.f() sits in finally, so it runs
                    // even when construction throws. The proxy is cached before any field is
                    // copied.
                    try {
                        objectContext.a(realm, table.d(rowIndex), realm.j().c(Theme.class), false, Collections.<String> emptyList());
                        realmObject = new ThemeRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.f();
                    }
                }
            }
            // A found row goes to the four-argument a, which overwrites its fields; otherwise b
            // inserts. The original update flag is passed on to b unchanged.
            return (canUpdate) ? a(realm, realmObject, object, cache) : b(realm, object, update, cache);
        }
    }

    public static Theme b(Realm realm, Theme newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Creates the row through realm.a with rId as its key value, caches it under the source
        // object, then copies the other thirteen fields. rId is not set again, since its setter
        // never writes.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Theme) cachedRealmObject;
        } else {
            Theme realmObject = realm.a(Theme.class, ((ThemeRealmProxyInterface) newObject).realmGet$rId(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);

            ThemeRealmProxyInterface realmObjectSource = (ThemeRealmProxyInterface) newObject;
            ThemeRealmProxyInterface realmObjectCopy = (ThemeRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$id(realmObjectSource.realmGet$id());
            realmObjectCopy.realmSet$title(realmObjectSource.realmGet$title());
            realmObjectCopy.realmSet$description(realmObjectSource.realmGet$description());
            realmObjectCopy.realmSet$created(realmObjectSource.realmGet$created());
            realmObjectCopy.realmSet$creditTitle(realmObjectSource.realmGet$creditTitle());
            realmObjectCopy.realmSet$creditLink(realmObjectSource.realmGet$creditLink());
            realmObjectCopy.realmSet$parallax(realmObjectSource.realmGet$parallax());
            realmObjectCopy.realmSet$color(realmObjectSource.realmGet$color());
            realmObjectCopy.realmSet$thumbnail(realmObjectSource.realmGet$thumbnail());
            realmObjectCopy.realmSet$url1300(realmObjectSource.realmGet$url1300());
            realmObjectCopy.realmSet$url2000(realmObjectSource.realmGet$url2000());
            realmObjectCopy.realmSet$url2700(realmObjectSource.realmGet$url2700());
            realmObjectCopy.realmSet$url3900(realmObjectSource.realmGet$url3900());
            return realmObject;
        }
    }

    /**
     * Creates an unmanaged copy of the object with all its fields set.
     *
     * @param realmObject Object to copy.
     * @param currentDepth
     * @param maxDepth
     * @param cache a map containing all {@link CacheData} of the previous calls
     * @return a detached object, or {@code null} if {@code currentDepth} exceeds {@code maxDepth} or the object is {@code null}.
     */
    public static Theme a(Theme realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        Theme unmanagedObject;
        // Returns null for a null source or once currentDepth passes maxDepth. For example,
        // currentDepth 3 with maxDepth 2 yields null, while equal depths still copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache keeps one plain copy per managed object together with the depth it was made
        // at. A copy made at a depth no greater than currentDepth is returned as is; one made
        // deeper is refilled and its recorded depth lowered. For example, an entry at depth 2 met
        // again at depth 1 is recopied and set to 1, while an entry at 1 met at 3 is returned
        // unchanged.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            // A new entry is cached before its fields are filled.
            unmanagedObject = new Theme();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (Theme) cachedObject.b;
            }
            unmanagedObject = (Theme) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        ThemeRealmProxyInterface unmanagedCopy = (ThemeRealmProxyInterface) unmanagedObject;
        ThemeRealmProxyInterface realmSource = (ThemeRealmProxyInterface) realmObject;

        // Deep value copy of rId (String)
        unmanagedCopy.realmSet$rId(realmSource.realmGet$rId());

        // Deep value copy of id (String)
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());

        // Deep value copy of title (String)
        unmanagedCopy.realmSet$title(realmSource.realmGet$title());

        // Deep value copy of description (String)
        unmanagedCopy.realmSet$description(realmSource.realmGet$description());

        // Deep value copy of created (long)
        unmanagedCopy.realmSet$created(realmSource.realmGet$created());

        // Deep value copy of creditTitle (String)
        unmanagedCopy.realmSet$creditTitle(realmSource.realmGet$creditTitle());

        // Deep value copy of creditLink (String)
        unmanagedCopy.realmSet$creditLink(realmSource.realmGet$creditLink());

        // Deep value copy of parallax (Boolean)
        unmanagedCopy.realmSet$parallax(realmSource.realmGet$parallax());

        // Deep value copy of color (String)
        unmanagedCopy.realmSet$color(realmSource.realmGet$color());

        // Deep value copy of thumbnail (String)
        unmanagedCopy.realmSet$thumbnail(realmSource.realmGet$thumbnail());

        // Deep value copy of url1300 (String)
        unmanagedCopy.realmSet$url1300(realmSource.realmGet$url1300());

        // Deep value copy of url2000 (String)
        unmanagedCopy.realmSet$url2000(realmSource.realmGet$url2000());

        // Deep value copy of url2700 (String)
        unmanagedCopy.realmSet$url2700(realmSource.realmGet$url2700());

        // Deep value copy of url3900 (String)
        unmanagedCopy.realmSet$url3900(realmSource.realmGet$url3900());

        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of the managed target with the source's values, nulls
     * included, so a null in the source clears the stored value. rId is left untouched and cache
     * is not used.
     */
    static Theme a(Realm realm, Theme realmObject, Theme newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ThemeRealmProxyInterface realmObjectTarget = (ThemeRealmProxyInterface) realmObject;
        ThemeRealmProxyInterface realmObjectSource = (ThemeRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$id(realmObjectSource.realmGet$id());
        realmObjectTarget.realmSet$title(realmObjectSource.realmGet$title());
        realmObjectTarget.realmSet$description(realmObjectSource.realmGet$description());
        realmObjectTarget.realmSet$created(realmObjectSource.realmGet$created());
        realmObjectTarget.realmSet$creditTitle(realmObjectSource.realmGet$creditTitle());
        realmObjectTarget.realmSet$creditLink(realmObjectSource.realmGet$creditLink());
        realmObjectTarget.realmSet$parallax(realmObjectSource.realmGet$parallax());
        realmObjectTarget.realmSet$color(realmObjectSource.realmGet$color());
        realmObjectTarget.realmSet$thumbnail(realmObjectSource.realmGet$thumbnail());
        realmObjectTarget.realmSet$url1300(realmObjectSource.realmGet$url1300());
        realmObjectTarget.realmSet$url2000(realmObjectSource.realmGet$url2000());
        realmObjectTarget.realmSet$url2700(realmObjectSource.realmGet$url2700());
        realmObjectTarget.realmSet$url3900(realmObjectSource.realmGet$url3900());
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Returns "Invalid object" when RealmObject.a(this) is false, before any getter is
        // touched.
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        // For rId "t1", created 0 and every other field null, the text begins "Theme =
        // proxy[{rId:t1},{id:null}" and contains "{created:0}". Each non-null field's getter runs
        // twice, once for the test and once for the value.
        StringBuilder stringBuilder = new StringBuilder("Theme = proxy[");
        stringBuilder.append("{rId:");
        stringBuilder.append(realmGet$rId() != null ? realmGet$rId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{created:");
        stringBuilder.append(realmGet$created());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creditTitle:");
        stringBuilder.append(realmGet$creditTitle() != null ? realmGet$creditTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{creditLink:");
        stringBuilder.append(realmGet$creditLink() != null ? realmGet$creditLink() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parallax:");
        stringBuilder.append(realmGet$parallax() != null ? realmGet$parallax() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{color:");
        stringBuilder.append(realmGet$color() != null ? realmGet$color() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumbnail:");
        stringBuilder.append(realmGet$thumbnail() != null ? realmGet$thumbnail() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url1300:");
        stringBuilder.append(realmGet$url1300() != null ? realmGet$url1300() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url2000:");
        stringBuilder.append(realmGet$url2000() != null ? realmGet$url2000() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url2700:");
        stringBuilder.append(realmGet$url2700() != null ? realmGet$url2700() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url3900:");
        stringBuilder.append(realmGet$url3900() != null ? realmGet$url3900() : "null");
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
        // Hashes the same three values that equals compares, so equal proxies share a hash. The
        // row index is folded to an int by xoring its upper and lower halves, so rowIndex 5 gives
        // 5, and null strings add 0.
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
        // Two proxies are equal when they have exactly this class and the same path, table name
        // and row index; field values are never compared. Using getClass() rather than instanceof
        // means a plain Theme is never equal to a proxy.
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        ThemeRealmProxy aTheme = (ThemeRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aTheme.proxyState.a().f();
        // The ternary treats two null paths as equal and a null against a non-null as different.
        // The table name check below works the same way.
        if (path != null ? !path.equals(otherPath) : otherPath != null) { return false; }

        String tableName = proxyState.b().b().i();
        String otherTableName = aTheme.proxyState.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) { return false; }

        // Row indices are compared as raw longs.
        if (proxyState.b().c() != aTheme.proxyState.b().c()) { return false; }

        return true;
    }
}
