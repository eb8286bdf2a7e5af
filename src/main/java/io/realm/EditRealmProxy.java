/*
 * Backs an Edit with a table row holding two integer columns, startPosition and endPosition.
 * Accessors read and write that row through the ProxyState in d at the column numbers in c. Both
 * are set by a() from the current thread's BaseRealm.f context, so a() must run first. The static
 * a(Realm, ...) and b(Realm, ...) copy into a Realm, and a(Edit, int, int, Map) copies a row back
 * into a plain Edit. equals and hashCode use the d.a().f() string, the table name and the row
 * index.
 */
package io.realm;

import com.belnelio.schema.recording.Edit;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EditRealmProxy extends Edit
    implements RealmObjectProxy, EditRealmProxyInterface {

  static final class EditColumnInfo extends ColumnInfo {
    // Columns of startPosition and endPosition
    long a;
    long b;

    /**
     * Columns are set by name from the "Edit" schema entry, so these names must match e(). The 2
     * passed to super matches the two columns.
     */
    EditColumnInfo(OsSchemaInfo schemaInfo) {
      super(2);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Edit");
      this.a = a("startPosition", objectSchemaInfo);
      this.b = a("endPosition", objectSchemaInfo);
    }

    /**
     * Both arguments must be EditColumnInfo or the casts throw ClassCastException.
     */
    @Override
    protected final void a(ColumnInfo src, ColumnInfo dst) {
      final EditColumnInfo src1 = (EditColumnInfo) src;
      final EditColumnInfo dst1 = (EditColumnInfo) dst;
      dst1.a = src1.a;
      dst1.b = src1.b;
    }
  }

  private static final OsObjectSchemaInfo a = e();
  // Names of the managed fields
  private static final List<String> b;

  private EditColumnInfo c;
  private ProxyState<Edit> d;

  static {
    List<String> fieldNames = new ArrayList<>(2);
    fieldNames.add("startPosition");
    fieldNames.add("endPosition");
    b = Collections.unmodifiableList(fieldNames);
  }

  EditRealmProxy() {
    d.g();
  }

  /**
   * The early return keeps the first binding if a() is called again.
   */
  @Override
  @SuppressWarnings("cast")
  public void a() {
    if (d != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
    c = (EditColumnInfo) context.c();
    d = new ProxyState<>((Edit)this);
    d.a(context.a());
    d.a(context.b());
    d.a(context.d());
    d.a(context.e());
  }

  @SuppressWarnings("cast")
  public int realmGet$startPosition() {
    d.a().e();
    return (int) d.b().g(c.a);
  }

  /**
   * As in every setter here, with d.f() true the write also needs d.c(), or the value is dropped.
   * With d.f() false, d.a().e() runs before the direct row write.
   */
  public void realmSet$startPosition(int value) {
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
  public int realmGet$endPosition() {
    d.a().e();
    return (int) d.b().g(c.b);
  }

  public void realmSet$endPosition(int value) {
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

  /**
   * Both fields are INTEGER, built in the same order as b.
   */
  private static OsObjectSchemaInfo e() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Edit", 2, 0);
    builder.a("startPosition", RealmFieldType.INTEGER, false, false, true);
    builder.a("endPosition", RealmFieldType.INTEGER, false, false, true);
    return builder.a();
  }

  public static OsObjectSchemaInfo b() {
    return a;
  }

  public static EditColumnInfo a(OsSchemaInfo schemaInfo) {
    return new EditColumnInfo(schemaInfo);
  }

  public static String c() {
    return "class_Edit";
  }

  /**
   * Rejects an object from a Realm whose c differs from realm.c. It returns unchanged an object
   * whose d().a().f() equals realm.f(), and otherwise reuses a cached copy or calls b.
   */
  @SuppressWarnings("cast")
  public static Edit a(Realm realm, Edit object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).d().a() != null && ((RealmObjectProxy)object).d().a().c != realm.c) {
      throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
    }
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).d().a() != null && ((RealmObjectProxy)object).d().a().f().equals(realm.f())) {
      return object;
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (Edit) cachedRealmObject;
    } else {
      return b(realm, object, update, cache);
    }
  }

  /**
   * Caches the new object before copying fields, so the same source in this cache maps to one
   * copy. newObject must implement EditRealmProxyInterface or the cast throws ClassCastException.
   */
  @SuppressWarnings("cast")
  public static Edit b(Realm realm, Edit newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Edit) cachedRealmObject;
    } else {
      Edit realmObject = realm.a(Edit.class, false, Collections.<String>emptyList());
      cache.put(newObject, (RealmObjectProxy) realmObject);

      EditRealmProxyInterface realmObjectSource = (EditRealmProxyInterface) newObject;
      EditRealmProxyInterface realmObjectCopy = (EditRealmProxyInterface) realmObject;

      realmObjectCopy.realmSet$startPosition(realmObjectSource.realmGet$startPosition());
      realmObjectCopy.realmSet$endPosition(realmObjectSource.realmGet$endPosition());
      return realmObject;
    }
  }

  /**
   * A source cached at depth 2 and met at depth 4 returns the cached Edit unchanged, since 4 >= 2.
   * Met at depth 0, it is refilled and recorded at 0. A depth above maxDepth or a null source
   * gives null.
   */
  public static Edit a(Edit realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    Edit standaloneObject;
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    if (cachedObject == null) {
      standaloneObject = new Edit();
      cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, standaloneObject));
    } else {
      if (currentDepth >= cachedObject.a) {
        return (Edit) cachedObject.b;
      } else {
        standaloneObject = (Edit) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    }
    EditRealmProxyInterface standaloneObjectToUpdate = (EditRealmProxyInterface) standaloneObject;
    EditRealmProxyInterface realmSource = (EditRealmProxyInterface) realmObject;

    standaloneObjectToUpdate.realmSet$startPosition(realmSource.realmGet$startPosition());
    standaloneObjectToUpdate.realmSet$endPosition(realmSource.realmGet$endPosition());

    return standaloneObject;
  }

  /**
   * A valid proxy gives, for example, "Edit = proxy[{startPosition:0},{endPosition:1500}]"; one
   * failing RealmObject.a gives "Invalid object".
   */
  @Override
  public String toString() {
    if (!RealmObject.a(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("Edit = proxy[");
    stringBuilder.append("{startPosition:");
    stringBuilder.append(realmGet$startPosition());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{endPosition:");
    stringBuilder.append(realmGet$endPosition());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> d() {
    return d;
  }

  /**
   * Mixes the same three values that equals compares. A row index of 2^32 + 1 folds to 1 ^ 1 = 0,
   * so it hashes like index 0.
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
   * Only another EditRealmProxy can be equal, and only with the same d.a().f() string, table name
   * and row index.
   */
  @Override
  @SuppressWarnings("cast")
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    EditRealmProxy aEdit = (EditRealmProxy)o;

    String path = d.a().f();
    String otherPath = aEdit.d.a().f();
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = d.b().b().i();
    String otherTableName = aEdit.d.b().b().i();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    if (d.b().c() != aEdit.d.b().c()) return false;

    return true;
  }

}
