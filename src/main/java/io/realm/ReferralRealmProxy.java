/*
 * Maps the Referral model onto a stored row with two string columns, previewLink and shortLink, so
 * that the accessors read and write the Row from proxyState.b() instead of Java fields.
 * ReferralColumnInfo resolves both column indices by property name. a() must run before any
 * accessor, because it sets columnInfo and proxyState. copyOrUpdate and copy carry a Referral into
 * a realm, reusing the source when it already belongs to the target and using the cache to avoid
 * duplicates, while createDetachedCopy produces a plain Referral within a depth limit. Identity
 * for equals and hashCode comes from proxyState, not from the link strings.
 */
package io.realm;

import com.belnelio.schema.user.Referral;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReferralRealmProxy extends Referral
    implements RealmObjectProxy, ReferralRealmProxyInterface {

    /**
     * Caches the two column indices, found by the property names "previewLink" and "shortLink"
     * under the schema entry "Referral". These strings must stay in line with the names in
     * createExpectedObjectSchemaInfo.
     */
    static final class ReferralColumnInfo extends ColumnInfo {
        long previewLinkColumn;
        long shortLinkColumn;

        ReferralColumnInfo(OsSchemaInfo schemaInfo) {
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Referral");
            this.previewLinkColumn = a("previewLink", objectSchemaInfo);
            this.shortLinkColumn = a("shortLink", objectSchemaInfo);
        }

        /**
         * Transfers both indices from src to dst. The casts fail with ClassCastException if either
         * argument belongs to another model.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ReferralColumnInfo src = (ReferralColumnInfo) rawSrc;
            final ReferralColumnInfo dst = (ReferralColumnInfo) rawDst;
            dst.previewLinkColumn = src.previewLinkColumn;
            dst.shortLinkColumn = src.shortLinkColumn;
        }
    }

    /**
     * Both fields are assigned only in a(). Until then, any getter, setter, toString, equals or
     * hashCode call on this instance dereferences null.
     */
    private ReferralColumnInfo columnInfo;
    private ProxyState<Referral> proxyState;
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * The constructor calls g() on proxyState.
     */
    ReferralRealmProxy() {
        proxyState.g();
    }

    /**
     * Takes columnInfo and the proxyState settings from the context that BaseRealm.f.get()
     * returns. Once proxyState is set, later calls return at once, so the state cannot be
     * overwritten.
     */
    @Override
    public void a() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        this.columnInfo = (ReferralColumnInfo) context.c();
        this.proxyState = new ProxyState<>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$previewLink() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.previewLinkColumn);
    }

    /**
     * When proxyState.f() is true, the write is made on row.b() at row.c() only if proxyState.c()
     * also holds, and otherwise it is silently skipped. The other path calls e() on proxyState.a()
     * first, then writes through the Row, using c(column) for null and a(column, value) for any
     * other string.
     */
    @Override
    public void realmSet$previewLink(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.previewLinkColumn, row.c(), true);
                } else {
                    row.b().a(columnInfo.previewLinkColumn, row.c(), value, true);
                }
            }
            return;
        }

        proxyState.a().e();
        if (value == null) {
            proxyState.b().c(columnInfo.previewLinkColumn);
            return;
        }
        proxyState.b().a(columnInfo.previewLinkColumn, value);
    }

    /**
     * Reads the string stored in the shortLink column at the cached index. The getter can return
     * null, which toString handles.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$shortLink() {
        proxyState.a().e();
        return proxyState.b().l(columnInfo.shortLinkColumn);
    }

    /**
     * Follows the same two paths as realmSet$previewLink, differing only in the column index used.
     */
    @Override
    public void realmSet$shortLink(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.shortLinkColumn, row.c(), true);
                } else {
                    row.b().a(columnInfo.shortLinkColumn, row.c(), value, true);
                }
            }
            return;
        }

        proxyState.a().e();
        if (value == null) {
            proxyState.b().c(columnInfo.shortLinkColumn);
            return;
        }
        proxyState.b().a(columnInfo.shortLinkColumn, value);
    }

    /**
     * Both properties are declared as STRING with identical flags, and the 2 equals the number of
     * properties added.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Referral", 2, 0);
        builder.a("previewLink", RealmFieldType.STRING, false, false, false);
        builder.a("shortLink", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static ReferralColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ReferralColumnInfo(schemaInfo);
    }

    /**
     * Returns the model name "Referral" with "class_" prepended.
     */
    public static String getTableName() {
        return "class_Referral";
    }

    /**
     * Lists previewLink then shortLink, in declaration order, as an unmodifiable list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>(2);
        fieldNames.add("previewLink");
        fieldNames.add("shortLink");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * A proxy already attached to a realm is checked first. If its c field differs from the
     * target's, an IllegalArgumentException is thrown; if its f() equals the target's, the same
     * object is returned unchanged. Anything else is looked up in the cache and otherwise copied.
     */
    public static Referral copyOrUpdate(Realm realm, Referral object, boolean update,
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
            return (Referral) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * The new stored object goes into the cache before its fields are set, so looking up the same
     * source again during this copy yields the same object. The source must implement
     * ReferralRealmProxyInterface, or the cast fails.
     */
    public static Referral copy(Realm realm, Referral newObject, boolean update,
            Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Referral) cachedRealmObject;
        } else {
            Referral realmObject = realm.a(Referral.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);

            ReferralRealmProxyInterface realmObjectSource = (ReferralRealmProxyInterface) newObject;
            ReferralRealmProxyInterface realmObjectCopy = (ReferralRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$previewLink(realmObjectSource.realmGet$previewLink());
            realmObjectCopy.realmSet$shortLink(realmObjectSource.realmGet$shortLink());
            return realmObject;
        }
    }

    /**
     * Produces a plain Referral holding both link strings. It returns null for a null source or
     * once currentDepth is past maxDepth: with maxDepth 2, depths 0 to 2 copy and depth 3 returns
     * null.
     */
    public static Referral createDetachedCopy(Referral realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        Referral unmanagedObject;
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new Referral();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached copy unless this object is now reached at a shallower depth.
            if (currentDepth >= cachedObject.a) {
                return (Referral) cachedObject.b;
            } else {
                // The existing copy is kept and its recorded depth is lowered, so the field copy
                // below runs again at the shallower depth. A source seen first at depth 2 and then
                // at depth 0 is refilled once more, while a visit at depth 1 after that returns
                // the copy as is.
                unmanagedObject = (Referral) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        ReferralRealmProxyInterface unmanagedCopy = (ReferralRealmProxyInterface) unmanagedObject;
        ReferralRealmProxyInterface realmSource = (ReferralRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$previewLink(realmSource.realmGet$previewLink());
        unmanagedCopy.realmSet$shortLink(realmSource.realmGet$shortLink());

        return unmanagedObject;
    }

    /**
     * If RealmObject.a(this) is false, the result is "Invalid object". Otherwise a previewLink of
     * "p" with a null shortLink gives Referral = proxy[{previewLink:p},{shortLink:null}].
     */
    @Override
    public String toString() {
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Referral = proxy[");
        stringBuilder.append("{previewLink:");
        stringBuilder.append(realmGet$previewLink() != null ? realmGet$previewLink() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{shortLink:");
        stringBuilder.append(realmGet$shortLink() != null ? realmGet$shortLink() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> d() {
        return proxyState;
    }

    /**
     * Hashes the same three values that equals compares: the strings from proxyState.a().f() and
     * proxyState.b().b().i(), and the long from proxyState.b().c(). A null string contributes 0.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().b().i();
        long rowIndex = proxyState.b().c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The XOR with the value shifted right by 32 mixes its high half into the low half before
        // truncation. For example, 4294967297 gives 4294967296, which becomes 0 as an int.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Matches only instances of exactly ReferralRealmProxy. It compares the two strings
     * null-safely and then the row values, ignoring previewLink and shortLink entirely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReferralRealmProxy aReferral = (ReferralRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aReferral.proxyState.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().i();
        String otherTableName = aReferral.proxyState.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aReferral.proxyState.b().c()) {
            return false;
        }

        return true;
    }

}
