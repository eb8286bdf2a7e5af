/*
 * Backs a DownloadMetadata with a table row: each realmGet$ and realmSet$ method reads or writes
 * the row held by the ProxyState in d, at the column numbers kept in c. Both d and c are filled by
 * a() from the current thread's BaseRealm.f context, so a() must run before any accessor. The
 * static a(Realm, ...) and b(Realm, ...) copy a plain object into a Realm, and a(DownloadMetadata,
 * int, int, Map) copies a row back into a plain object. equals and hashCode identify a proxy by
 * the d.a().f() string, its table name and its row index.
 */
package io.realm;

import com.belnelio.schema.recording.DownloadMetadata;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DownloadMetadataRealmProxy extends DownloadMetadata
    implements RealmObjectProxy, DownloadMetadataRealmProxyInterface {

  static final class DownloadMetadataColumnInfo extends ColumnInfo {
    // Columns of downloaded, downloadedBytes, bufferedBytes and downloadPath
    long a;
    long b;
    long c;
    long d;

    /**
     * Each column field is set from its field name and the "DownloadMetadata" schema entry, so
     * these names must match the ones built in e().
     */
    DownloadMetadataColumnInfo(OsSchemaInfo schemaInfo) {
      super(4);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("DownloadMetadata");
      this.a = a("downloaded", objectSchemaInfo);
      this.b = a("downloadedBytes", objectSchemaInfo);
      this.c = a("bufferedBytes", objectSchemaInfo);
      this.d = a("downloadPath", objectSchemaInfo);
    }

    /**
     * Copies all four column numbers; both arguments must be DownloadMetadataColumnInfo or the
     * casts throw ClassCastException.
     */
    @Override
    protected final void a(ColumnInfo src, ColumnInfo dst) {
      final DownloadMetadataColumnInfo src1 = (DownloadMetadataColumnInfo) src;
      final DownloadMetadataColumnInfo dst1 = (DownloadMetadataColumnInfo) dst;
      dst1.a = src1.a;
      dst1.b = src1.b;
      dst1.c = src1.c;
      dst1.d = src1.d;
    }
  }

  private static final OsObjectSchemaInfo a = e();
  // Names of the managed fields
  private static final List<String> b;

  private DownloadMetadataColumnInfo c;
  private ProxyState<DownloadMetadata> d;

  static {
    List<String> fieldNames = new ArrayList<>(4);
    fieldNames.add("downloaded");
    fieldNames.add("downloadedBytes");
    fieldNames.add("bufferedBytes");
    fieldNames.add("downloadPath");
    b = Collections.unmodifiableList(fieldNames);
  }

  DownloadMetadataRealmProxy() {
    d.g();
  }

  /**
   * Binds the proxy to this thread's BaseRealm.f context once, and the early return keeps the
   * first binding on later calls. c and d are set together because every accessor reads c's column
   * numbers against d's row.
   */
  @Override
  @SuppressWarnings("cast")
  public void a() {
    if (d != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
    c = (DownloadMetadataColumnInfo) context.c();
    d = new ProxyState<>((DownloadMetadata)this);
    d.a(context.a());
    d.a(context.b());
    d.a(context.d());
    d.a(context.e());
  }

  /**
   * Every getter calls d.a().e() before reading its column from the row d.b().
   */
  @SuppressWarnings("cast")
  public boolean realmGet$downloaded() {
    d.a().e();
    return (boolean) d.b().h(c.a);
  }

  /**
   * When d.f() is true, the write goes through the row's b() with the row index from row.c(), and
   * only if d.c() is also true; otherwise the value is dropped. When d.f() is false, d.a().e()
   * runs first and the row is written directly. The other setters follow the same two paths.
   */
  public void realmSet$downloaded(boolean value) {
    if (d.f()) {
      if (d.c()) {
        final Row row = d.b();
        row.b().a(c.a, row.c(), value, true);
      }
    } else {
      d.a().e();
        d.b().a(c.a, value);
    }
  }

  @SuppressWarnings("cast")
  public long realmGet$downloadedBytes() {
    d.a().e();
    return (long) d.b().g(c.b);
  }

  public void realmSet$downloadedBytes(long value) {
    if (d.f()) {
      if (d.c()) {
        final Row row = d.b();
        row.b().a(c.b, row.c(), value, true);
      }
    } else {
      d.a().e();
        d.b().a(c.b, value);
    }
  }

  @SuppressWarnings("cast")
  public long realmGet$bufferedBytes() {
    d.a().e();
    return (long) d.b().g(c.c);
  }

  public void realmSet$bufferedBytes(long value) {
    if (d.f()) {
      if (d.c()) {
        final Row row = d.b();
        row.b().a(c.c, row.c(), value, true);
      }
    } else {
      d.a().e();
        d.b().a(c.c, value);
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$downloadPath() {
    d.a().e();
    return (java.lang.String) d.b().l(c.d);
  }

  /**
   * Null is never passed as a value: both paths send it to a separate call that takes no value.
   * downloadPath is also the only field built in e() with a false last flag.
   */
  public void realmSet$downloadPath(String value) {
    if (d.f()) {
      if (d.c()) {
        final Row row = d.b();
        if (value == null) {
          row.b().a(c.d, row.c(), true);
        } else {
          row.b().a(c.d, row.c(), value, true);
        }
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().c(c.d);
      } else {
        d.b().a(c.d, value);
      }
    }
  }

  /**
   * Schema for "DownloadMetadata" with the same four names, in the same order, as b and the column
   * info.
   */
  private static OsObjectSchemaInfo e() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("DownloadMetadata", 4, 0);
    builder.a("downloaded", RealmFieldType.BOOLEAN, false, false, true);
    builder.a("downloadedBytes", RealmFieldType.INTEGER, false, false, true);
    builder.a("bufferedBytes", RealmFieldType.INTEGER, false, false, true);
    builder.a("downloadPath", RealmFieldType.STRING, false, false, false);
    return builder.a();
  }

  public static OsObjectSchemaInfo b() {
    return a;
  }

  public static DownloadMetadataColumnInfo a(OsSchemaInfo schemaInfo) {
    return new DownloadMetadataColumnInfo(schemaInfo);
  }

  public static String c() {
    return "class_DownloadMetadata";
  }

  /**
   * An object already in a Realm is rejected with IllegalArgumentException when its c differs from
   * realm.c. It is returned unchanged, with nothing copied, when its d().a().f() equals realm.f().
   * Otherwise a copy already in cache is reused, or else b makes one.
   */
  @SuppressWarnings("cast")
  public static DownloadMetadata a(Realm realm, DownloadMetadata object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).d().a() != null && ((RealmObjectProxy)object).d().a().c != realm.c) {
      throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
    }
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).d().a() != null && ((RealmObjectProxy)object).d().a().f().equals(realm.f())) {
      return object;
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (DownloadMetadata) cachedRealmObject;
    } else {
      return b(realm, object, update, cache);
    }
  }

  /**
   * The new object goes into cache before its fields are set, so a later lookup of the same source
   * in this cache returns it instead of making a second copy. newObject must implement
   * DownloadMetadataRealmProxyInterface or the cast throws ClassCastException.
   */
  @SuppressWarnings("cast")
  public static DownloadMetadata b(Realm realm, DownloadMetadata newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (DownloadMetadata) cachedRealmObject;
    } else {
      DownloadMetadata realmObject = realm.a(DownloadMetadata.class, false, Collections.<String>emptyList());
      cache.put(newObject, (RealmObjectProxy) realmObject);

      DownloadMetadataRealmProxyInterface realmObjectSource = (DownloadMetadataRealmProxyInterface) newObject;
      DownloadMetadataRealmProxyInterface realmObjectCopy = (DownloadMetadataRealmProxyInterface) realmObject;

      realmObjectCopy.realmSet$downloaded(realmObjectSource.realmGet$downloaded());
      realmObjectCopy.realmSet$downloadedBytes(realmObjectSource.realmGet$downloadedBytes());
      realmObjectCopy.realmSet$bufferedBytes(realmObjectSource.realmGet$bufferedBytes());
      realmObjectCopy.realmSet$downloadPath(realmObjectSource.realmGet$downloadPath());
      return realmObject;
    }
  }

  /**
   * Returns null for a null input or when currentDepth exceeds maxDepth. A source already cached
   * at the same or a lower depth returns that copy unchanged; one first cached deeper is refilled
   * and its recorded depth lowered. For example, a source cached at depth 3 and met at depth 1 is
   * refilled and recorded at 1; met again at depth 2, 2 >= 1 returns the cached copy.
   */
  public static DownloadMetadata a(DownloadMetadata realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    DownloadMetadata standaloneObject;
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    if (cachedObject == null) {
      standaloneObject = new DownloadMetadata();
      cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, standaloneObject));
    } else {
      if (currentDepth >= cachedObject.a) {
        return (DownloadMetadata) cachedObject.b;
      } else {
        standaloneObject = (DownloadMetadata) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    }
    DownloadMetadataRealmProxyInterface standaloneObjectToUpdate = (DownloadMetadataRealmProxyInterface) standaloneObject;
    DownloadMetadataRealmProxyInterface realmSource = (DownloadMetadataRealmProxyInterface) realmObject;

    standaloneObjectToUpdate.realmSet$downloaded(realmSource.realmGet$downloaded());
    standaloneObjectToUpdate.realmSet$downloadedBytes(realmSource.realmGet$downloadedBytes());
    standaloneObjectToUpdate.realmSet$bufferedBytes(realmSource.realmGet$bufferedBytes());
    standaloneObjectToUpdate.realmSet$downloadPath(realmSource.realmGet$downloadPath());

    return standaloneObject;
  }

  /**
   * Returns "Invalid object" without reading any column when RealmObject.a(this) is false.
   * Otherwise it gives, for example, "DownloadMetadata =
   * proxy[{downloaded:true},{downloadedBytes:2048},{bufferedBytes:512},{downloadPath:null}]" for a
   * null path.
   */
  @Override
  public String toString() {
    if (!RealmObject.a(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("DownloadMetadata = proxy[");
    stringBuilder.append("{downloaded:");
    stringBuilder.append(realmGet$downloaded());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{downloadedBytes:");
    stringBuilder.append(realmGet$downloadedBytes());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{bufferedBytes:");
    stringBuilder.append(realmGet$bufferedBytes());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{downloadPath:");
    stringBuilder.append(realmGet$downloadPath() != null ? realmGet$downloadPath() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> d() {
    return d;
  }

  /**
   * Hashes the same three values that equals compares, so equal proxies hash alike. Null strings
   * count as 0, and the row index is folded by xoring its halves. With both strings null and row
   * index 5, the result goes 17, 527, 16337, then 31 * 16337 + 5 = 506452.
   */
  @Override
  @SuppressWarnings("cast")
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

  /**
   * A plain DownloadMetadata never equals a proxy, since the classes differ. Two proxies with the
   * same d.a().f() string, table name and row index are equal, and a null string matches only
   * null.
   */
  @Override
  @SuppressWarnings("cast")
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DownloadMetadataRealmProxy aDownloadMetadata = (DownloadMetadataRealmProxy)o;

    String path = d.a().f();
    String otherPath = aDownloadMetadata.d.a().f();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = d.b().b().i();
    String otherTableName = aDownloadMetadata.d.b().b().i();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (d.b().c() != aDownloadMetadata.d.b().c()) return false;

    return true;
  }

}
