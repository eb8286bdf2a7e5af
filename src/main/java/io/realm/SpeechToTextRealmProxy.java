/*
 * Connects the SpeechToText model to a stored table with one string column, dummy, in the same
 * shape as SoundcloudRealmProxy. buildSchemaInfo runs once when the class is initialized.
 * SpeechToTextColumnInfo holds the single column index. a() sets columnInfo and proxyState from
 * the context returned by BaseRealm.f.get(). The accessor, copy, toString, equals and hashCode
 * code all go through proxyState, so a() must run before any of them.
 */
package io.realm;

import com.belnelio.schema.recording.SpeechToText;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SpeechToTextRealmProxy extends SpeechToText
        implements RealmObjectProxy, SpeechToTextRealmProxyInterface {

    static final class SpeechToTextColumnInfo extends ColumnInfo {
        long dummyIndex;

        SpeechToTextColumnInfo(OsSchemaInfo schemaInfo) {
            // The 1 matches the single index field. The name "dummy" must be spelled as in
            // buildSchemaInfo and FIELD_NAMES.
            super(1);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("SpeechToText");
            this.dummyIndex = a("dummy", objectSchemaInfo);
        }

        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SpeechToTextColumnInfo src = (SpeechToTextColumnInfo) rawSrc;
            final SpeechToTextColumnInfo dst = (SpeechToTextColumnInfo) rawDst;
            dst.dummyIndex = src.dummyIndex;
        }
    }

    private SpeechToTextColumnInfo columnInfo;
    /**
     * Null until a() runs; a() uses that null test to set up only once.
     */
    private ProxyState<SpeechToText> proxyState;
    private static final List<String> FIELD_NAMES;
    static {
        // Unmodifiable one-element list of column names.
        List<String> fieldNames = new ArrayList<>(1);
        fieldNames.add("dummy");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    SpeechToTextRealmProxy() {
        proxyState.g();
    }

    @Override
    public void a() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
        columnInfo = (SpeechToTextColumnInfo) context.c();
        proxyState = new ProxyState<>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$dummy() {
        // Runs proxyState.a().e() before reading the string at dummyIndex through l().
        proxyState.a().e();
        return (String) proxyState.b().l(columnInfo.dummyIndex);
    }

    @Override
    public void realmSet$dummy(String value) {
        // When proxyState.f() is true, the write happens only if proxyState.c() is also true and
        // is otherwise dropped. When f() is false, proxyState.a().e() runs first and the row is
        // written directly. A null value takes the call without a value argument on both paths.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.dummyIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.dummyIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.dummyIndex);
            } else {
                proxyState.b().a(columnInfo.dummyIndex, value);
            }
        }
    }

    private static OsObjectSchemaInfo buildSchemaInfo() {
        // The 1 given to the Builder equals the single builder.a call, whose last flag is false,
        // as for the string fields of the Soundcloud schema.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SpeechToText", 1, 0);
        builder.a("dummy", RealmFieldType.STRING,
            false, false, false);
        return builder.a();
    }

    /**
     * Returns the same schema instance built when the class was initialized.
     */
    public static OsObjectSchemaInfo b() {
        return schemaInfo;
    }

    public static SpeechToTextColumnInfo a(OsSchemaInfo schemaInfo) {
        return new SpeechToTextColumnInfo(schemaInfo);
    }

    private static final OsObjectSchemaInfo schemaInfo = buildSchemaInfo();

    /**
     * Returns "class_" followed by the schema name "SpeechToText".
     */
    public static String c() {
        return "class_SpeechToText";
    }

    /**
     * Throws IllegalArgumentException for a proxy whose BaseRealm c field differs from realm.c,
     * and returns that proxy unchanged when the f() results match. Otherwise it returns the cached
     * copy, or one made by b().
     */
    public static SpeechToText a(Realm realm, SpeechToText object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).d().a() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).d().a();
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
            return (SpeechToText) cachedRealmObject;
        } else {
            return b(realm, object, update, cache);
        }
    }

    public static SpeechToText b(Realm realm, SpeechToText newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SpeechToText) cachedRealmObject;
        } else {
            // The new object is cached before its field is copied, so later lookups of newObject
            // in the same map return it.
            SpeechToText realmObject = realm.a(SpeechToText.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            SpeechToTextRealmProxyInterface realmObjectSource = (SpeechToTextRealmProxyInterface) newObject;
            SpeechToTextRealmProxyInterface realmObjectCopy = (SpeechToTextRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$dummy(realmObjectSource.realmGet$dummy());
            return realmObject;
        }
    }

    /**
     * Detached copy: returns null for a null source or when currentDepth is above maxDepth. A
     * source already in the map whose stored a is not greater than currentDepth returns its
     * existing copy. Reaching it at a smaller depth refills that copy and stores the smaller
     * depth.
     */
    public static SpeechToText a(SpeechToText realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        SpeechToText unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new SpeechToText();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (SpeechToText) cachedObject.b;
            } else {
                unmanagedObject = (SpeechToText) cachedObject.b; // Reuse the cached object, now reached at a lower depth.
                cachedObject.a = currentDepth;
            }
        }
        SpeechToTextRealmProxyInterface unmanagedCopy = (SpeechToTextRealmProxyInterface) unmanagedObject;
        SpeechToTextRealmProxyInterface realmSource = (SpeechToTextRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$dummy(realmSource.realmGet$dummy());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // Gives "Invalid object" when RealmObject.a(this) is false; otherwise, for example,
        // SpeechToText = proxy[{dummy:null}] when dummy is null.
        if (!RealmObject.a(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SpeechToText = proxy[");
        stringBuilder.append("{dummy:");
        stringBuilder.append(realmGet$dummy() != null ? realmGet$dummy() : "null");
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
        // Hashes realmName, tableName and rowIndex with seed 17 and factor 31, the same three
        // values equals compares. Null strings add 0.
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
        // Equal only for the exact same proxy class with a matching a().f() string, tableName and
        // b().c() value; the dummy value itself is not compared.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpeechToTextRealmProxy aSpeechToText = (SpeechToTextRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aSpeechToText.proxyState.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().i();
        String otherTableName = aSpeechToText.proxyState.b().b().i();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aSpeechToText.proxyState.b().c()) return false;

        return true;
    }
}
