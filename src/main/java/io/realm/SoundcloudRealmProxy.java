/*
 * Connects the Soundcloud model to a stored table through nine named columns: one double, four
 * strings, three ints and one boolean. buildSchemaInfo describes those columns once, when the
 * class is initialized. SoundcloudColumnInfo fetches an index for each column by the same names.
 * a() fills columnInfo and proxyState from the context returned by BaseRealm.f.get(). Every
 * realmGet$/realmSet$ accessor then works on the Row from proxyState.b() at the stored index, so
 * a() must run before any accessor, equals or hashCode, or proxyState is null. The static copy
 * methods move all nine values between objects through SoundcloudRealmProxyInterface, using a
 * caller-supplied map to avoid copying the same source twice.
 */
package io.realm;

import com.belnelio.schema.recording.legacy.Soundcloud;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SoundcloudRealmProxy extends Soundcloud
        implements RealmObjectProxy, SoundcloudRealmProxyInterface {

    /**
     * Holds one column index per field, and the accessors read these indexes on every call.
     */
    static final class SoundcloudColumnInfo extends ColumnInfo {
        long trackIdIndex;
        long titleIndex;
        long permanentURLIndex;
        long playsIndex;
        long favoritesIndex;
        long commentsIndex;
        long httpIndex;
        long resourceStatusIndex;
        long soundcloudIndex;

        SoundcloudColumnInfo(OsSchemaInfo schemaInfo) {
            // The 9 passed here matches the nine index fields this constructor fills.
            super(9);
            // Every index is fetched against the object schema named "Soundcloud", the same name
            // buildSchemaInfo gives its Builder.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Soundcloud");
            // Each call passes a column name that must be spelled exactly as in buildSchemaInfo
            // and FIELD_NAMES.
            this.trackIdIndex = a("soundcloudTrackId", objectSchemaInfo);
            this.titleIndex = a("soundcloudTitle", objectSchemaInfo);
            this.permanentURLIndex = a("soundcloudPermanentURL", objectSchemaInfo);
            this.playsIndex = a("soundcloudPlays", objectSchemaInfo);
            this.favoritesIndex = a("soundcloudFavorites", objectSchemaInfo);
            this.commentsIndex = a("soundcloudComments", objectSchemaInfo);
            this.httpIndex = a("soundcloudHttp", objectSchemaInfo);
            this.resourceStatusIndex = a("soundcloudResourceStatus", objectSchemaInfo);
            this.soundcloudIndex = a("soundcloud", objectSchemaInfo);
        }

        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SoundcloudColumnInfo src = (SoundcloudColumnInfo) rawSrc;
            final SoundcloudColumnInfo dst = (SoundcloudColumnInfo) rawDst;
            dst.trackIdIndex = src.trackIdIndex;
            dst.titleIndex = src.titleIndex;
            dst.permanentURLIndex = src.permanentURLIndex;
            dst.playsIndex = src.playsIndex;
            dst.favoritesIndex = src.favoritesIndex;
            dst.commentsIndex = src.commentsIndex;
            dst.httpIndex = src.httpIndex;
            dst.resourceStatusIndex = src.resourceStatusIndex;
            dst.soundcloudIndex = src.soundcloudIndex;
        }
    }

    /**
     * Assigned only in a(), and null before that call.
     */
    private SoundcloudColumnInfo columnInfo;
    /**
     * Also created only in a(). The null test there makes the setup run once per proxy.
     */
    private ProxyState<Soundcloud> proxyState;
    /**
     * Unmodifiable list of the nine column names in schema order. Calling add on it after the
     * static block throws UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>(9);
        fieldNames.add("soundcloudTrackId");
        fieldNames.add("soundcloudTitle");
        fieldNames.add("soundcloudPermanentURL");
        fieldNames.add("soundcloudPlays");
        fieldNames.add("soundcloudFavorites");
        fieldNames.add("soundcloudComments");
        fieldNames.add("soundcloudHttp");
        fieldNames.add("soundcloudResourceStatus");
        fieldNames.add("soundcloud");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    SoundcloudRealmProxy() {
        proxyState.g();
    }

    @Override
    public void a() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        // The cast throws ClassCastException if the context carries column info of another model.
        columnInfo = (SoundcloudColumnInfo) context.c();
        proxyState = new ProxyState<>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    @SuppressWarnings("cast")
    public double realmGet$soundcloudTrackId() {
        // Every getter first calls proxyState.a().e() and only then reads the row. Here the value
        // comes from j() and is returned as a double, matching the DOUBLE column in
        // buildSchemaInfo.
        proxyState.a().e();
        return (double) proxyState.b().j(columnInfo.trackIdIndex);
    }

    @Override
    public void realmSet$soundcloudTrackId(double value) {
        // Writes take one of two paths. When proxyState.f() is true, the value goes through the
        // row's b() object with the row's c() value and a trailing true, but only if
        // proxyState.c() is also true; otherwise it is dropped without error. When f() is false,
        // proxyState.a().e() runs first and the value is written straight to the row.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.trackIdIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.trackIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$soundcloudTitle() {
        proxyState.a().e();
        return (String) proxyState.b().l(columnInfo.titleIndex);
    }

    @Override
    public void realmSet$soundcloudTitle(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // A null title uses the call with no value argument, here and in the direct
                // branch, because there is no string to pass.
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
    @SuppressWarnings("cast")
    public String realmGet$soundcloudPermanentURL() {
        proxyState.a().e();
        return (String) proxyState.b().l(columnInfo.permanentURLIndex);
    }

    @Override
    public void realmSet$soundcloudPermanentURL(String value) {
        // Same path choice and null handling as the title setter.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.permanentURLIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.permanentURLIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.permanentURLIndex);
            } else {
                proxyState.b().a(columnInfo.permanentURLIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$soundcloudPlays() {
        // Int columns are read with g(), strings with l(), the double with j() and the boolean
        // with h(). The cast fixes the Java type each getter returns.
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.playsIndex);
    }

    @Override
    public void realmSet$soundcloudPlays(int value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.playsIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.playsIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$soundcloudFavorites() {
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.favoritesIndex);
    }

    /**
     * Same two write paths as the track id setter. An int cannot be null, so there is no null
     * branch.
     */
    @Override
    public void realmSet$soundcloudFavorites(int value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.favoritesIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.favoritesIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$soundcloudComments() {
        proxyState.a().e();
        return (int) proxyState.b().g(columnInfo.commentsIndex);
    }

    @Override
    public void realmSet$soundcloudComments(int value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.commentsIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.commentsIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$soundcloudHttp() {
        proxyState.a().e();
        return (String) proxyState.b().l(columnInfo.httpIndex);
    }

    @Override
    public void realmSet$soundcloudHttp(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // Null goes through the call without a value, as for the other string setters.
                if (value == null) {
                    row.b().a(columnInfo.httpIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.httpIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.httpIndex);
            } else {
                proxyState.b().a(columnInfo.httpIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$soundcloudResourceStatus() {
        proxyState.a().e();
        return (String) proxyState.b().l(columnInfo.resourceStatusIndex);
    }

    @Override
    public void realmSet$soundcloudResourceStatus(String value) {
        // Same path choice and null handling as the title setter; a write skipped because c() is
        // false leaves the stored value as it was.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.resourceStatusIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.resourceStatusIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.resourceStatusIndex);
            } else {
                proxyState.b().a(columnInfo.resourceStatusIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$soundcloud() {
        proxyState.a().e();
        // Read with h() and cast to boolean, matching the BOOLEAN column.
        return (boolean) proxyState.b().h(columnInfo.soundcloudIndex);
    }

    @Override
    public void realmSet$soundcloud(boolean value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.b().a(columnInfo.soundcloudIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.soundcloudIndex, value);
        }
    }

    /**
     * Builds the schema description, called once from the initializer of schemaInfo. The 9 given
     * to the Builder equals the number of builder.a calls below. In each call the last flag is
     * true for the five primitive fields (double, int, boolean) and false for the four string
     * fields, which are the only fields whose setters accept null.
     */
    private static OsObjectSchemaInfo buildSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Soundcloud", 9, 0);
        builder.a("soundcloudTrackId", RealmFieldType.DOUBLE,
            false, false, true);
        builder.a("soundcloudTitle", RealmFieldType.STRING,
            false, false, false);
        builder.a("soundcloudPermanentURL", RealmFieldType.STRING,
            false, false, false);
        builder.a("soundcloudPlays", RealmFieldType.INTEGER,
            false, false, true);
        builder.a("soundcloudFavorites", RealmFieldType.INTEGER,
            false, false, true);
        builder.a("soundcloudComments", RealmFieldType.INTEGER,
            false, false, true);
        builder.a("soundcloudHttp", RealmFieldType.STRING,
            false, false, false);
        builder.a("soundcloudResourceStatus", RealmFieldType.STRING,
            false, false, false);
        builder.a("soundcloud", RealmFieldType.BOOLEAN,
            false, false, true);
        return builder.a();
    }

    /**
     * Returns the instance built by buildSchemaInfo. Because schemaInfo is static and final, every
     * call returns that same object.
     */
    public static OsObjectSchemaInfo b() {
        return schemaInfo;
    }

    /**
     * Creates a fresh SoundcloudColumnInfo on each call, so its nine name-based index calls run
     * again against the given schema.
     */
    public static SoundcloudColumnInfo a(OsSchemaInfo schemaInfo) {
        return new SoundcloudColumnInfo(schemaInfo);
    }

    private static final OsObjectSchemaInfo schemaInfo = buildSchemaInfo();

    /**
     * Returns "class_" followed by the same "Soundcloud" name used for the schema.
     */
    public static String c() {
        return "class_Soundcloud";
    }

    /**
     * An object that is already a proxy with a non-null d().a() is checked first. If the c field
     * of its BaseRealm differs from realm.c, this throws IllegalArgumentException. If the two f()
     * results are equal, the object itself is returned uncopied. Anything else is looked up in
     * cache and, if absent, copied by b(). The update flag is passed through to b().
     */
    public static Soundcloud a(Realm realm, Soundcloud object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).d().a() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).d().a();
            if (otherRealm.c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                        " threads cannot be copied into this Realm instance.");
            }
            // When the f() results differ, the proxy falls through and is copied field by field
            // like an unmanaged object.
            if (otherRealm.f().equals(realm.f())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        // With the same map, a second call for the same source returns the first copy instead of
        // making another.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Soundcloud) cachedRealmObject;
        } else {
            return b(realm, object, update, cache);
        }
    }

    /**
     * Copies all nine values from newObject into the object returned by realm.a(Soundcloud.class,
     * false, emptyList). That result is cast to RealmObjectProxy and to the interface, and
     * newObject to the interface too, so a source that does not implement it throws
     * ClassCastException.
     */
    public static Soundcloud b(Realm realm, Soundcloud newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Soundcloud) cachedRealmObject;
        } else {
            Soundcloud realmObject = realm.a(Soundcloud.class, false, Collections.<String>emptyList());
            // The copy is put in the map before its fields are set, so any later lookup of
            // newObject in the same map returns this instance.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            SoundcloudRealmProxyInterface realmObjectSource = (SoundcloudRealmProxyInterface) newObject;
            SoundcloudRealmProxyInterface realmObjectCopy = (SoundcloudRealmProxyInterface) realmObject;

            // Values move through the interface, so each setter's path choice and null handling
            // apply to every copied value.
            realmObjectCopy.realmSet$soundcloudTrackId(realmObjectSource.realmGet$soundcloudTrackId());
            realmObjectCopy.realmSet$soundcloudTitle(realmObjectSource.realmGet$soundcloudTitle());
            realmObjectCopy.realmSet$soundcloudPermanentURL(realmObjectSource.realmGet$soundcloudPermanentURL());
            realmObjectCopy.realmSet$soundcloudPlays(realmObjectSource.realmGet$soundcloudPlays());
            realmObjectCopy.realmSet$soundcloudFavorites(realmObjectSource.realmGet$soundcloudFavorites());
            realmObjectCopy.realmSet$soundcloudComments(realmObjectSource.realmGet$soundcloudComments());
            realmObjectCopy.realmSet$soundcloudHttp(realmObjectSource.realmGet$soundcloudHttp());
            realmObjectCopy.realmSet$soundcloudResourceStatus(realmObjectSource.realmGet$soundcloudResourceStatus());
            realmObjectCopy.realmSet$soundcloud(realmObjectSource.realmGet$soundcloud());
            return realmObject;
        }
    }

    /**
     * Makes a detached copy as a new Soundcloud, returning null for a null source or when
     * currentDepth is past maxDepth. The map stores, per source, the copy and a number in its a
     * field that is compared with currentDepth. Example: a source first reached at depth 2 is
     * copied and stored with 2. Reached again at depth 3, 3 >= 2 holds and the stored copy is
     * returned untouched. Reached at depth 1, 1 >= 2 fails, so the same copy is filled again and 1
     * is stored.
     */
    public static Soundcloud a(Soundcloud realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Soundcloud unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Soundcloud();
            // The entry is stored before the fields are copied.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (Soundcloud) cachedObject.b;
            } else {
                unmanagedObject = (Soundcloud) cachedObject.b; // Reuse the cached object, now reached at a lower depth.
                cachedObject.a = currentDepth;
            }
        }
        SoundcloudRealmProxyInterface unmanagedCopy = (SoundcloudRealmProxyInterface) unmanagedObject;
        SoundcloudRealmProxyInterface realmSource = (SoundcloudRealmProxyInterface) realmObject;
        // All nine values are read from realmSource. When the source is this proxy class, each
        // read first runs proxyState.a().e().
        unmanagedCopy.realmSet$soundcloudTrackId(realmSource.realmGet$soundcloudTrackId());
        unmanagedCopy.realmSet$soundcloudTitle(realmSource.realmGet$soundcloudTitle());
        unmanagedCopy.realmSet$soundcloudPermanentURL(realmSource.realmGet$soundcloudPermanentURL());
        unmanagedCopy.realmSet$soundcloudPlays(realmSource.realmGet$soundcloudPlays());
        unmanagedCopy.realmSet$soundcloudFavorites(realmSource.realmGet$soundcloudFavorites());
        unmanagedCopy.realmSet$soundcloudComments(realmSource.realmGet$soundcloudComments());
        unmanagedCopy.realmSet$soundcloudHttp(realmSource.realmGet$soundcloudHttp());
        unmanagedCopy.realmSet$soundcloudResourceStatus(realmSource.realmGet$soundcloudResourceStatus());
        unmanagedCopy.realmSet$soundcloud(realmSource.realmGet$soundcloud());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // Returns "Invalid object" when RealmObject.a(this) is false, before any row is read.
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        // Lists the nine fields in schema order, each as {name:value}, separated by commas.
        // Example: track id 12, no title and 40 plays give Soundcloud =
        // proxy[{soundcloudTrackId:12.0},{soundcloudTitle:null},...,{soundcloudPlays:40},...].
        StringBuilder stringBuilder = new StringBuilder("Soundcloud = proxy[");
        stringBuilder.append("{soundcloudTrackId:");
        stringBuilder.append(realmGet$soundcloudTrackId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{soundcloudTitle:");
        // Each string getter runs twice, once for the null test and once for the value, so each
        // string is read from the row twice.
        stringBuilder.append(realmGet$soundcloudTitle() != null ? realmGet$soundcloudTitle() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{soundcloudPermanentURL:");
        stringBuilder.append(realmGet$soundcloudPermanentURL() != null ? realmGet$soundcloudPermanentURL() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{soundcloudPlays:");
        stringBuilder.append(realmGet$soundcloudPlays());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{soundcloudFavorites:");
        stringBuilder.append(realmGet$soundcloudFavorites());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{soundcloudComments:");
        stringBuilder.append(realmGet$soundcloudComments());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{soundcloudHttp:");
        stringBuilder.append(realmGet$soundcloudHttp() != null ? realmGet$soundcloudHttp() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{soundcloudResourceStatus:");
        stringBuilder.append(realmGet$soundcloudResourceStatus() != null ? realmGet$soundcloudResourceStatus() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{soundcloud:");
        stringBuilder.append(realmGet$soundcloud());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns proxyState as set by a(). The copy method a(Realm, ...) calls d().a() on other
     * proxies through this.
     */
    @Override
    public ProxyState<?> d() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Mixes realmName, tableName and rowIndex with seed 17 and factor 31, so proxies with the
        // same three values hash alike, as equals needs. A null string adds 0.
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().b().i();
        long rowIndex = proxyState.b().c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long by XOR of its upper and lower 32 bits. For rowIndex 5 the upper half is
        // 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the same three values as hashCode: the a().f() string, tableName from
        // b().b().i(), and b().c(). Field values are not compared, so proxies that differ only in
        // b().c() are unequal even if all nine fields match.
        if (this == o) return true;
        // Using getClass() rather than instanceof means a plain Soundcloud never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        SoundcloudRealmProxy aSoundcloud = (SoundcloudRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aSoundcloud.proxyState.a().f();
        // Null-safe comparison, so two null strings count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().i();
        String otherTableName = aSoundcloud.proxyState.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aSoundcloud.proxyState.b().c()) return false;

        return true;
    }
}
