/*
 * Maps the Share model onto a stored "Share" table with eight columns. A schema is built once at
 * class load, and a column-info holder resolves each field name to a long key. Per-field getters
 * and setters read and write through the proxy state's row, and static helpers copy a Share into a
 * Realm or out into a detached Share. The accessors dereference the column info c and the proxy
 * state d, so a() must run on an instance before any of them; both copy helpers use a
 * caller-supplied map so a source object is copied once per call tree.
 */
package io.realm;

import com.belnelio.schema.recording.Share;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ShareRealmProxy extends Share
    implements RealmObjectProxy, ShareRealmProxyInterface {

  /**
   * Holds one long per field, each the result of the inherited a(name, schema) lookup for the
   * column named in the constructor: a for id, b for webUrl, c for comment, d for views, e for
   * type, f for password, g for sharedOn and h for creadtedBy.
   */
  static final class ShareColumnInfo extends ColumnInfo {
    long a;
    long b;
    long c;
    long d;
    long e;
    long f;
    long g;
    long h;

    ShareColumnInfo(OsSchemaInfo schemaInfo) {
      super(8);
      // Every lookup below reads the "Share" entry, so each name passed here has to be spelled
      // exactly as in e(), including creadtedBy.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Share");
      this.a = a("id", objectSchemaInfo);
      this.b = a("webUrl", objectSchemaInfo);
      this.c = a("comment", objectSchemaInfo);
      this.d = a("views", objectSchemaInfo);
      this.e = a("type", objectSchemaInfo);
      this.f = a("password", objectSchemaInfo);
      this.g = a("sharedOn", objectSchemaInfo);
      this.h = a("creadtedBy", objectSchemaInfo);
    }

    /**
     * Copies all eight keys from src to dst; both arguments are cast to ShareColumnInfo, so any
     * other ColumnInfo subclass throws ClassCastException.
     */
    @Override
    protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final ShareColumnInfo src = (ShareColumnInfo) rawSrc;
      final ShareColumnInfo dst = (ShareColumnInfo) rawDst;
      dst.a = src.a;
      dst.b = src.b;
      dst.c = src.c;
      dst.d = src.d;
      dst.e = src.e;
      dst.f = src.f;
      dst.g = src.g;
      dst.h = src.h;
    }
  }

  /**
   * Built once at class load by e() and handed out unchanged by b().
   */
  private static final OsObjectSchemaInfo a = e();

  /**
   * c and d are assigned only in a(), so both stay null until it runs.
   */
  private ShareColumnInfo c;
  private ProxyState<Share> d;
  /**
   * Field names in the same order as the schema columns; the wrapping list throws
   * UnsupportedOperationException on any change.
   */
  private static final List<String> b;
  static {
    List<String> fieldNames = new ArrayList<String>(8);
    fieldNames.add("id");
    fieldNames.add("webUrl");
    fieldNames.add("comment");
    fieldNames.add("views");
    fieldNames.add("type");
    fieldNames.add("password");
    fieldNames.add("sharedOn");
    fieldNames.add("creadtedBy");
    b = Collections.unmodifiableList(fieldNames);
  }

  ShareRealmProxy() {
    d.g();
  }

  /**
   * Returns at once when d is already set, so later calls keep the first column info and state.
   * Otherwise it reads the context from BaseRealm.f.get(), takes the column info from its c(), and
   * passes four values from the context into a new ProxyState.
   */
  @SuppressWarnings("cast")
  @Override
  public void a() {
    if (d != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
    this.c = (ShareColumnInfo) context.c();
    this.d = new ProxyState<Share>(this);
    d.a(context.a());
    d.a(context.b());
    d.a(context.d());
    d.a(context.e());
  }

  /**
   * d.a().e() runs before every column read; the value from l(c.a) is then cast to String.
   */
  @SuppressWarnings("cast")
  @Override
  public String realmGet$id() {
    d.a().e();
    return (java.lang.String) d.b().l(c.a);
  }

  /**
   * d.f() picks the path. When it is true and d.c() is false, nothing is written; when d.c() is
   * true, the write goes through the row's b() with the row's c() value and a trailing true, null
   * using the three-argument form and other values the four-argument one. When d.f() is false,
   * d.a().e() runs first, then null goes to c(column) and other values to a(column, value).
   */
  @Override
  public void realmSet$id(String value) {
    if (d.f()) {
      if (!d.c()) {
        return;
      }
      Row row = d.b();
      if (value == null) {
        row.b().a(c.a, row.c(), true);
      } else {
        row.b().a(c.a, row.c(), value, true);
      }
      return;
    }
    d.a().e();
    if (value == null) {
      d.b().c(c.a);
      return;
    }
    d.b().a(c.a, value);
  }

  @SuppressWarnings("cast")
  @Override
  public String realmGet$webUrl() {
    d.a().e();
    return (java.lang.String) d.b().l(c.b);
  }

  /**
   * Same paths as realmSet$id, keyed by c.b.
   */
  @Override
  public void realmSet$webUrl(String value) {
    if (d.f()) {
      if (!d.c()) {
        return;
      }
      Row row = d.b();
      if (value == null) {
        row.b().a(c.b, row.c(), true);
      } else {
        row.b().a(c.b, row.c(), value, true);
      }
      return;
    }
    d.a().e();
    if (value == null) {
      d.b().c(c.b);
      return;
    }
    d.b().a(c.b, value);
  }

  @SuppressWarnings("cast")
  @Override
  public String realmGet$comment() {
    d.a().e();
    return (java.lang.String) d.b().l(c.c);
  }

  /**
   * Same paths as realmSet$id, keyed by c.c.
   */
  @Override
  public void realmSet$comment(String value) {
    if (d.f()) {
      if (!d.c()) {
        return;
      }
      Row row = d.b();
      if (value == null) {
        row.b().a(c.c, row.c(), true);
      } else {
        row.b().a(c.c, row.c(), value, true);
      }
      return;
    }
    d.a().e();
    if (value == null) {
      d.b().c(c.c);
      return;
    }
    d.b().a(c.c, value);
  }

  @SuppressWarnings("cast")
  @Override
  public long realmGet$views() {
    d.a().e();
    return (long) d.b().g(c.d);
  }

  /**
   * Same shape as realmSet$id without the null branches, since a primitive long cannot be null.
   */
  @Override
  public void realmSet$views(long value) {
    if (d.f()) {
      if (!d.c()) {
        return;
      }
      Row row = d.b();
      row.b().a(c.d, row.c(), value, true);
      return;
    }
    d.a().e();
    d.b().a(c.d, (long) value);
  }

  @SuppressWarnings("cast")
  @Override
  public String realmGet$type() {
    d.a().e();
    return (java.lang.String) d.b().l(c.e);
  }

  /**
   * Same paths as realmSet$id, keyed by c.e.
   */
  @Override
  public void realmSet$type(String value) {
    if (d.f()) {
      if (!d.c()) {
        return;
      }
      Row row = d.b();
      if (value == null) {
        row.b().a(c.e, row.c(), true);
      } else {
        row.b().a(c.e, row.c(), value, true);
      }
      return;
    }
    d.a().e();
    if (value == null) {
      d.b().c(c.e);
      return;
    }
    d.b().a(c.e, value);
  }

  @Override
  public String realmGet$password()
  {
    d.a().e();
    return (String) d.b().l(this.c.f);
  }

  /**
   * Uses if/else in place of early returns but takes the same paths as realmSet$id, keyed by c.f.
   */
  @Override
  public void realmSet$password(String value)
  {
    if (d.f()) {
      if (!d.c()) {
        return;
      }
      Row row = d.b();
      if (value == null) {
        row.b().a(this.c.f, row.c(), true);
      } else {
        row.b().a(this.c.f, row.c(), value, true);
      }
    }
    else {
      d.a().e();
      if (value == null) {
        d.b().c(this.c.f);
      } else {
        d.b().a(this.c.f, value);
      }
    }
  }

  @SuppressWarnings("cast")
  @Override
  public long realmGet$sharedOn() {
    d.a().e();
    return (long) d.b().g(c.g);
  }

  /**
   * Same shape as realmSet$views, keyed by c.g.
   */
  @Override
  public void realmSet$sharedOn(long value) {
    if (d.f()) {
      if (!d.c()) {
        return;
      }
      Row row = d.b();
      row.b().a(c.g, row.c(), value, true);
      return;
    }
    d.a().e();
    d.b().a(c.g, (long) value);
  }

  @Override
  public String realmGet$creadtedBy()
  {
    d.a().e();
    return (String) d.b().l(this.c.h);
  }

  /**
   * Same structure as realmSet$password, keyed by c.h.
   */
  @Override
  public void realmSet$creadtedBy(String value)
  {
    if (d.f()) {
      if (!d.c()) {
        return;
      }
      Row row = d.b();
      if (value == null) {
        row.b().a(this.c.h, row.c(), true);
      } else {
        row.b().a(this.c.h, row.c(), value, true);
      }
    }
    else {
      d.a().e();
      if (value == null) {
        d.b().c(this.c.h);
      } else {
        d.b().a(this.c.h, value);
      }
    }
  }

  /**
   * Declares the eight properties in the order ShareColumnInfo and b use, matching the builder's
   * count of 8. The last flag is true only for the two INTEGER columns, views and sharedOn, and
   * false for the six STRING ones.
   */
  private static OsObjectSchemaInfo e() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Share", 8, 0);
    builder.a("id", RealmFieldType.STRING, false, false, false);
    builder.a("webUrl", RealmFieldType.STRING, false, false, false);
    builder.a("comment", RealmFieldType.STRING, false, false, false);
    builder.a("views", RealmFieldType.INTEGER, false, false, true);
    builder.a("type", RealmFieldType.STRING, false, false, false);
    builder.a("password", RealmFieldType.STRING, false, false, false);
    builder.a("sharedOn", RealmFieldType.INTEGER, false, false, true);
    builder.a("creadtedBy", RealmFieldType.STRING, false, false, false);
    return builder.a();
  }

  public static OsObjectSchemaInfo b() {
    return a;
  }

  public static ShareColumnInfo a(OsSchemaInfo schemaInfo) {
    return new ShareColumnInfo(schemaInfo);
  }

  /**
   * A fixed string: the model name "Share" with a "class_" prefix.
   */
  public static String c() {
    return "class_Share";
  }

  /**
   * Returns object itself when it is already a proxy whose state's realm has the same f() value as
   * realm. Otherwise it returns the copy already mapped to object in cache, or builds one with
   * b().
   */
  public static Share a(Realm realm, Share object, boolean update,
      Map<RealmModel, RealmObjectProxy> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy cachedProxy = (RealmObjectProxy)object;
      if (cachedProxy.d().a() != null) {
        BaseRealm otherRealm = ((RealmObjectProxy)object).d().a();
        // This check comes before the f() comparison, so a differing c value throws even when f()
        // would match.
        if (otherRealm.c != realm.c) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
              " threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.f().equals(realm.f())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (Share) cachedRealmObject;
    } else {
      return b(realm, object, update, cache);
    }
  }

  /**
   * Creates a new object through realm.a(Share.class, ...), treats it as the managed copy, and
   * sets its eight fields from newObject's getters. The cache entry goes in before the fields are
   * set, so a later lookup of the same source in this map returns this copy instead of making
   * another.
   */
  public static Share b(Realm realm, Share newObject, boolean update,
      Map<RealmModel, RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Share) cachedRealmObject;
    } else {
      Share realmObject = realm.a(Share.class, false, Collections.<String>emptyList());
      cache.put(newObject, (RealmObjectProxy) realmObject);
      ShareRealmProxyInterface realmObjectSource = (ShareRealmProxyInterface) newObject;
      ShareRealmProxyInterface realmObjectCopy = (ShareRealmProxyInterface) realmObject;

      realmObjectCopy.realmSet$id(realmObjectSource.realmGet$id());
      realmObjectCopy.realmSet$webUrl(realmObjectSource.realmGet$webUrl());
      realmObjectCopy.realmSet$comment(realmObjectSource.realmGet$comment());
      realmObjectCopy.realmSet$views(realmObjectSource.realmGet$views());
      realmObjectCopy.realmSet$type(realmObjectSource.realmGet$type());
      realmObjectCopy.realmSet$password(realmObjectSource.realmGet$password());
      realmObjectCopy.realmSet$sharedOn(realmObjectSource.realmGet$sharedOn());
      realmObjectCopy.realmSet$creadtedBy(realmObjectSource.realmGet$creadtedBy());
      return realmObject;
    }
  }

  /**
   * Returns null when currentDepth passes maxDepth or realmObject is null. A source with no cache
   * entry gets a new Share, recorded with currentDepth. An entry whose a is not above currentDepth
   * returns its b unchanged; if it is met at a smaller depth, it is reused, its a lowered, and its
   * fields copied again. Example: an entry stored at depth 3 and met at depth 1 is refilled and
   * stored at 1, while meeting it at depth 3 or 4 returns it as is.
   */
  public static Share a(Share realmObject, int currentDepth, int maxDepth,
      Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
    Share unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new Share();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      if (currentDepth >= cachedObject.a) {
        return (Share) cachedObject.b;
      } else {
        unmanagedObject = (Share) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    }
    ShareRealmProxyInterface unmanagedCopy = (ShareRealmProxyInterface) unmanagedObject;
    ShareRealmProxyInterface realmSource = (ShareRealmProxyInterface) realmObject;
    unmanagedCopy.realmSet$id(realmSource.realmGet$id());
    unmanagedCopy.realmSet$webUrl(realmSource.realmGet$webUrl());
    unmanagedCopy.realmSet$comment(realmSource.realmGet$comment());
    unmanagedCopy.realmSet$views(realmSource.realmGet$views());
    unmanagedCopy.realmSet$type(realmSource.realmGet$type());
    unmanagedCopy.realmSet$password(realmSource.realmGet$password());
    unmanagedCopy.realmSet$sharedOn(realmSource.realmGet$sharedOn());
    unmanagedCopy.realmSet$creadtedBy(realmSource.realmGet$creadtedBy());

    return unmanagedObject;
  }

  /**
   * Returns "Invalid object" when RealmObject.a(this) is false, so no getter runs then. Otherwise
   * it lists the fields in schema order, printing null strings as the text null and the two longs
   * as numbers, e.g. Share = proxy[{id:x},{webUrl:null},...,{creadtedBy:y}].
   */
  @Override
  public String toString() {
    if (!RealmObject.a(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("Share = proxy[");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{webUrl:");
    stringBuilder.append(realmGet$webUrl() != null ? realmGet$webUrl() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{comment:");
    stringBuilder.append(realmGet$comment() != null ? realmGet$comment() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{views:");
    stringBuilder.append(realmGet$views());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{type:");
    stringBuilder.append(realmGet$type() != null ? realmGet$type() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{password:");
    stringBuilder.append(realmGet$password() != null ? realmGet$password() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{sharedOn:");
    stringBuilder.append(realmGet$sharedOn());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{creadtedBy:");
    stringBuilder.append(realmGet$creadtedBy() != null ? realmGet$creadtedBy() : "null");
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * The proxy state, null until a() has run.
   */
  @Override
  public ProxyState<?> d() {
    return d;
  }

  /**
   * Combines the string from d.a().f(), the table's i() name and the row's c() value with the
   * 17/31 scheme; a null string adds 0 and the long is folded by xoring its halves. With both
   * strings null and row 5 the result is 17*31*31 + 5 = 16342, and a row of 2^32+1 folds to 0.
   */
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

  /**
   * True only for the same object, or another instance of exactly this class whose f() string,
   * table i() name and row c() value all match, with null matching null. These are the three
   * inputs hashCode uses, so equal proxies hash alike.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ShareRealmProxy aSchool = (ShareRealmProxy)o;

    String path = d.a().f();
    String otherPath = aSchool.d.a().f();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = d.b().b().i();
    String otherTableName = aSchool.d.b().b().i();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (d.b().c() != aSchool.d.b().c()) return false;

    return true;
  }
}
