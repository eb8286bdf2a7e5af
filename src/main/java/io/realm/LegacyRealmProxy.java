/*
 * Backs a Legacy record with a row of a Realm table. LegacyColumnInfo maps each of the seven field
 * names to a column index, and the realmGet$/realmSet$ accessors read and write those columns
 * through proxyState. a() fills columnInfo and proxyState from BaseRealm.f.get(); both stay null
 * until it runs, so every accessor needs that call first. The static methods describe the table's
 * schema, copy a plain Legacy into a Realm (recursing into its Soundcloud link), and make detached
 * copies down to a maximum depth. equals and hashCode identify an object by Realm path, table name
 * and row index.
 */
package io.realm;

import com.belnelio.schema.recording.legacy.Legacy;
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

public class LegacyRealmProxy extends Legacy
    implements RealmObjectProxy, LegacyRealmProxyInterface {

  /**
   * Holds the column index of each Legacy field, looked up by name in the "Legacy" object schema,
   * so the indexes are whatever the schema reports rather than the order of the fields here.
   */
  static final class LegacyColumnInfo extends ColumnInfo {
    long legacyTitleIndex;
    long formatIndex;
    long oldFileNameIndex;
    long visibleIndex;
    long soundcloudIndex;
    long httpIndex;
    long resourcestatusIndex;

    LegacyColumnInfo(OsSchemaInfo schemaInfo) {
      // 7 is the number of columns looked up below; adding a field means raising it and adding a
      // lookup.
      super(7);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Legacy");
      this.legacyTitleIndex = a("legacyTitle", objectSchemaInfo);
      this.formatIndex = a("format", objectSchemaInfo);
      this.oldFileNameIndex = a("oldFileName", objectSchemaInfo);
      this.visibleIndex = a("visible", objectSchemaInfo);
      this.soundcloudIndex = a("soundcloud", objectSchemaInfo);
      this.httpIndex = a("http", objectSchemaInfo);
      this.resourcestatusIndex = a("resourcestatus", objectSchemaInfo);
    }

    @Override
    protected final void a(final ColumnInfo src, final ColumnInfo dst) {
      final LegacyColumnInfo srcInfo = (LegacyColumnInfo) src;
      final LegacyColumnInfo dstInfo = (LegacyColumnInfo) dst;
      dstInfo.legacyTitleIndex = srcInfo.legacyTitleIndex;
      dstInfo.formatIndex = srcInfo.formatIndex;
      dstInfo.oldFileNameIndex = srcInfo.oldFileNameIndex;
      dstInfo.visibleIndex = srcInfo.visibleIndex;
      dstInfo.soundcloudIndex = srcInfo.soundcloudIndex;
      dstInfo.httpIndex = srcInfo.httpIndex;
      dstInfo.resourcestatusIndex = srcInfo.resourcestatusIndex;
    }
  }

  /**
   * Built once when the class loads, so every call to b() returns the same instance.
   */
  private static final OsObjectSchemaInfo schemaInfo = buildSchemaInfo();

  /**
   * Field names in the same order buildSchemaInfo adds them, wrapped unmodifiable so callers
   * cannot change the shared list.
   */
  private static final List<String> fieldNames;
  static {
    List<String> list = new ArrayList<String>(7);
    list.add("legacyTitle");
    list.add("format");
    list.add("oldFileName");
    list.add("visible");
    list.add("soundcloud");
    list.add("http");
    list.add("resourcestatus");
    fieldNames = Collections.unmodifiableList(list);
  }

  private LegacyColumnInfo columnInfo;
  private ProxyState<Legacy> proxyState;

  LegacyRealmProxy() {
    proxyState.g();
  }

  @Override
  public void a() {
    if (proxyState != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
    columnInfo = (LegacyColumnInfo) context.c();
    proxyState = new ProxyState<Legacy>(this);
    proxyState.a(context.a());
    proxyState.a(context.b());
    proxyState.a(context.d());
    proxyState.a(context.e());
  }

  @Override
  public String realmGet$legacyTitle() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.legacyTitleIndex);
  }

  @Override
  public void realmSet$legacyTitle(String value) {
    // While proxyState.f() is true, the value is written through the row's b() at the row index
    // from c(), and only if proxyState.c() also holds; otherwise the write is dropped. Null takes
    // a separate overload because there is no string to pass. The other string setters follow the
    // same shape.
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        if (value == null) {
          row.b().a(columnInfo.legacyTitleIndex, row.c(), true);
        } else {
          row.b().a(columnInfo.legacyTitleIndex, row.c(), value, true);
        }
      }
      return;
    }

    // In the normal path a null value goes to c() and any other value to a().
    proxyState.a().e();
    if (value == null) {
      proxyState.b().c(columnInfo.legacyTitleIndex);
      return;
    }
    proxyState.b().a(columnInfo.legacyTitleIndex, value);
  }

  @Override
  public String realmGet$format() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.formatIndex);
  }

  @Override
  public void realmSet$format(String value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        if (value == null) {
          row.b().a(columnInfo.formatIndex, row.c(), true);
        } else {
          row.b().a(columnInfo.formatIndex, row.c(), value, true);
        }
      }
      return;
    }

    proxyState.a().e();
    if (value == null) {
      proxyState.b().c(columnInfo.formatIndex);
      return;
    }
    proxyState.b().a(columnInfo.formatIndex, value);
  }

  @Override
  public String realmGet$oldFileName() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.oldFileNameIndex);
  }

  @Override
  public void realmSet$oldFileName(String value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        if (value == null) {
          row.b().a(columnInfo.oldFileNameIndex, row.c(), true);
        } else {
          row.b().a(columnInfo.oldFileNameIndex, row.c(), value, true);
        }
      }
      return;
    }

    proxyState.a().e();
    if (value == null) {
      proxyState.b().c(columnInfo.oldFileNameIndex);
      return;
    }
    proxyState.b().a(columnInfo.oldFileNameIndex, value);
  }

  @Override
  public boolean realmGet$visible() {
    proxyState.a().e();
    return proxyState.b().h(columnInfo.visibleIndex);
  }

  @Override
  public void realmSet$visible(boolean value) {
    // visible is a primitive, so unlike the string setters there is no null branch.
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        row.b().a(columnInfo.visibleIndex, row.c(), value, true);
      }
      return;
    }

    proxyState.a().e();
    proxyState.b().a(columnInfo.visibleIndex, value);
  }

  @Override
  public Soundcloud realmGet$soundcloud() {
    proxyState.a().e();
    // When proxyState.b().a(index) is true, null is returned without looking up a Soundcloud.
    if (proxyState.b().a(columnInfo.soundcloudIndex)) {
      return null;
    }
    // Otherwise the index from n() is resolved to a Soundcloud object through proxyState.a().
    return proxyState.a().a(Soundcloud.class, proxyState.b().n(columnInfo.soundcloudIndex), false, Collections.<String>emptyList());
  }

  @Override
  public void realmSet$soundcloud(Soundcloud value) {
    if (proxyState.f()) {
      // The link is skipped when "soundcloud" is listed in proxyState.d(). The cast to Realm below
      // assumes proxyState.a() is a Realm.
      if (proxyState.c() && !proxyState.d().contains("soundcloud")) {
        // Copy an unmanaged object into the Realm first.
        if (value != null && !RealmObject.b(value)) {
          value = ((Realm) proxyState.a()).a(value);
        }
        final Row row = proxyState.b();
        if (value == null) {
          row.o(columnInfo.soundcloudIndex);
        } else {
          proxyState.a(value);
          // What is stored is the index c() of the target's own row, so value must be a
          // RealmObjectProxy by this point.
          row.b().b(columnInfo.soundcloudIndex, row.c(), ((RealmObjectProxy) value).d().b().c(), true);
        }
      }
      return;
    }

    proxyState.a().e();
    if (value == null) {
      proxyState.b().o(columnInfo.soundcloudIndex);
      return;
    }
    // In the normal path value is passed to proxyState.a() and then cast to RealmObjectProxy for
    // its row index, so it must be a proxy.
    proxyState.a(value);
    proxyState.b().b(columnInfo.soundcloudIndex, ((RealmObjectProxy) value).d().b().c());
  }

  @Override
  public String realmGet$http() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.httpIndex);
  }

  @Override
  public void realmSet$http(String value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        if (value == null) {
          row.b().a(columnInfo.httpIndex, row.c(), true);
        } else {
          row.b().a(columnInfo.httpIndex, row.c(), value, true);
        }
      }
      return;
    }

    proxyState.a().e();
    if (value == null) {
      proxyState.b().c(columnInfo.httpIndex);
      return;
    }
    proxyState.b().a(columnInfo.httpIndex, value);
  }

  @Override
  public String realmGet$resourcestatus() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.resourcestatusIndex);
  }

  @Override
  public void realmSet$resourcestatus(String value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        if (value == null) {
          row.b().a(columnInfo.resourcestatusIndex, row.c(), true);
        } else {
          row.b().a(columnInfo.resourcestatusIndex, row.c(), value, true);
        }
      }
      return;
    }

    proxyState.a().e();
    if (value == null) {
      proxyState.b().c(columnInfo.resourcestatusIndex);
      return;
    }
    proxyState.b().a(columnInfo.resourcestatusIndex, value);
  }

  private static OsObjectSchemaInfo buildSchemaInfo() {
    // The 7 matches the seven properties added below. Every string column is added with the same
    // three false flags, and visible alone gets true as its last flag.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Legacy", 7, 0);
    builder.a("legacyTitle", RealmFieldType.STRING, false, false, false);
    builder.a("format", RealmFieldType.STRING, false, false, false);
    builder.a("oldFileName", RealmFieldType.STRING, false, false, false);
    builder.a("visible", RealmFieldType.BOOLEAN, false, false, true);
    // Unlike the other columns, the link takes a target class name instead of flags.
    builder.a("soundcloud", RealmFieldType.OBJECT, "Soundcloud");
    builder.a("http", RealmFieldType.STRING, false, false, false);
    builder.a("resourcestatus", RealmFieldType.STRING, false, false, false);
    return builder.a();
  }

  public static OsObjectSchemaInfo b() {
    return schemaInfo;
  }

  public static LegacyColumnInfo a(OsSchemaInfo schemaInfo) {
    return new LegacyColumnInfo(schemaInfo);
  }

  public static String c() {
    return "class_Legacy";
  }

  public static Legacy a(Realm realm, Legacy object, boolean update,
      Map<RealmModel,RealmObjectProxy> cache) {
    // Objects that are already managed are checked first. One from a Realm with a different c
    // value is rejected. One whose Realm has the same f() as this one is returned unchanged, so
    // nothing is copied twice.
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).d().a() != null) {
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
    // Otherwise an object already copied during this pass is reused from cache; only a miss
    // reaches b().
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (Legacy) cachedRealmObject;
    } else {
      return b(realm, object, update, cache);
    }
  }

  public static Legacy b(Realm realm, Legacy object, boolean update,
      Map<RealmModel,RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (Legacy) cachedRealmObject;
    } else {
      // The new managed object is put in cache before any field is copied. A chain of links that
      // comes back to object then finds this copy in cache instead of starting another one.
      Legacy realmObject = realm.a(Legacy.class, false, Collections.emptyList());
      cache.put(object, (RealmObjectProxy) realmObject);
      ((LegacyRealmProxyInterface) realmObject).realmSet$legacyTitle(((LegacyRealmProxyInterface) object).realmGet$legacyTitle());
      ((LegacyRealmProxyInterface) realmObject).realmSet$format(((LegacyRealmProxyInterface) object).realmGet$format());
      ((LegacyRealmProxyInterface) realmObject).realmSet$oldFileName(((LegacyRealmProxyInterface) object).realmGet$oldFileName());
      ((LegacyRealmProxyInterface) realmObject).realmSet$visible(((LegacyRealmProxyInterface) object).realmGet$visible());

      // For the link, a cached copy is reused; otherwise SoundcloudRealmProxy.a copies it with the
      // same update flag and cache.
      Soundcloud soundcloudObj = ((LegacyRealmProxyInterface) object).realmGet$soundcloud();
      if (soundcloudObj == null) {
        ((LegacyRealmProxyInterface) realmObject).realmSet$soundcloud(null);
      } else {
        Soundcloud cachesoundcloud = (Soundcloud) cache.get(soundcloudObj);
        if (cachesoundcloud != null) {
          ((LegacyRealmProxyInterface) realmObject).realmSet$soundcloud(cachesoundcloud);
        } else {
          ((LegacyRealmProxyInterface) realmObject).realmSet$soundcloud(SoundcloudRealmProxy.a(realm, soundcloudObj, update, cache));
        }
      }

      ((LegacyRealmProxyInterface) realmObject).realmSet$http(((LegacyRealmProxyInterface) object).realmGet$http());
      ((LegacyRealmProxyInterface) realmObject).realmSet$resourcestatus(((LegacyRealmProxyInterface) object).realmGet$resourcestatus());
      return realmObject;
    }
  }

  /**
   * Builds an unmanaged Legacy from realmObject, following links up to maxDepth. The cache maps
   * each source object to its copy and the depth it was made at.
   */
  public static Legacy a(Legacy realmObject, int currentDepth, int maxDepth,
      Map<RealmModel, CacheData<RealmModel>> cache) {
    // Beyond maxDepth, or for a null source, the result is null, which is how the Soundcloud link
    // ends up null at the depth limit.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    Legacy standaloneObject;
    if (cachedObject == null) {
      standaloneObject = new Legacy();
      cache.put(realmObject, new CacheData<RealmModel>(currentDepth, standaloneObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.a) {
        return (Legacy) cachedObject.b;
      } else {
        // Example with maxDepth 1: if this object was first reached at depth 1, its Soundcloud was
        // cut off at depth 2. Reaching it again at depth 0 refills the same instance and copies
        // the Soundcloud at depth 1.
        standaloneObject = (Legacy) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    }
    ((LegacyRealmProxyInterface) standaloneObject).realmSet$legacyTitle(((LegacyRealmProxyInterface) realmObject).realmGet$legacyTitle());
    ((LegacyRealmProxyInterface) standaloneObject).realmSet$format(((LegacyRealmProxyInterface) realmObject).realmGet$format());
    ((LegacyRealmProxyInterface) standaloneObject).realmSet$oldFileName(((LegacyRealmProxyInterface) realmObject).realmGet$oldFileName());
    ((LegacyRealmProxyInterface) standaloneObject).realmSet$visible(((LegacyRealmProxyInterface) realmObject).realmGet$visible());

    // Soundcloud
    ((LegacyRealmProxyInterface) standaloneObject).realmSet$soundcloud(SoundcloudRealmProxy.a(((LegacyRealmProxyInterface) realmObject).realmGet$soundcloud(), currentDepth + 1, maxDepth, cache));

    ((LegacyRealmProxyInterface) standaloneObject).realmSet$http(((LegacyRealmProxyInterface) realmObject).realmGet$http());
    ((LegacyRealmProxyInterface) standaloneObject).realmSet$resourcestatus(((LegacyRealmProxyInterface) realmObject).realmGet$resourcestatus());
    return standaloneObject;
  }

  @Override
  public String toString() {
    // Invalid objects print a fixed text instead of reading columns.
    if (!RealmObject.a(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("Legacy = proxy[");
    stringBuilder.append("{legacyTitle:");
    stringBuilder.append(realmGet$legacyTitle() != null ? realmGet$legacyTitle() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{format:");
    stringBuilder.append(realmGet$format() != null ? realmGet$format() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{oldFileName:");
    stringBuilder.append(realmGet$oldFileName() != null ? realmGet$oldFileName() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{visible:");
    stringBuilder.append(realmGet$visible());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{soundcloud:");
    // Only whether the link is set is shown, not the Soundcloud's contents, so printing does not
    // follow links.
    stringBuilder.append(realmGet$soundcloud() != null ? "Soundcloud" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{http:");
    stringBuilder.append(realmGet$http() != null ? realmGet$http() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{resourcestatus:");
    stringBuilder.append(realmGet$resourcestatus() != null ? realmGet$resourcestatus() : "null");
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
    // Built from the same three values equals compares, so equal proxies get equal hashes.
    String realmName = proxyState.a().f();
    String tableName = proxyState.b().b().i();
    long rowIndex = proxyState.b().c();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit index into an int by XORing its high half into its low half; for rowIndex 5
    // the high half is 0, so 5 is added.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Compares exact classes, so only another LegacyRealmProxy can be equal, never a plain Legacy.
    if (o == null || getClass() != o.getClass()) return false;

    LegacyRealmProxy aLegacy = (LegacyRealmProxy)o;

    String path = proxyState.a().f();
    String otherPath = aLegacy.proxyState.a().f();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.b().b().i();
    String otherTableName = aLegacy.proxyState.b().b().i();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Same Realm path, table name and row index means the same stored record.
    if (proxyState.b().c() != aLegacy.proxyState.b().c()) return false;

    return true;
  }

}
