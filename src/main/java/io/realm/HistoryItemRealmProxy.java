/*
 * Binds the HistoryItem model to a stored table of eight columns. It declares the column schema
 * and resolves each column's index by name, and every getter and setter goes through a ProxyState
 * that holds the row. The static helpers move data between objects: copyOrUpdate finds an existing
 * row by id and overwrites it through update, or else falls back to copy, which creates a row
 * keyed by id; createDetachedCopy goes the other way, into a plain HistoryItem. All three take a
 * cache map, so each source object is handled once per operation. equals and hashCode both use the
 * same triple: realm path, table name and row index.
 */
package io.realm;

import com.belnelio.schema.history.HistoryItem;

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
public class HistoryItemRealmProxy extends HistoryItem
    implements RealmObjectProxy, HistoryItemRealmProxyInterface {

  /**
   * Holds one column index per field. Every realmGet$ and realmSet$ call reads its index from
   * here, so these must be resolved before any field access.
   */
  static final class HistoryItemColumnInfo extends ColumnInfo {
    long idIndex;
    long operationTypeIndex;
    long timestampIndex;
    long itemTypeIndex;
    long itemIdIndex;
    long itemTitleAtTimeOfOperationIndex;
    long itemCreatedIndex;
    long itemUpdatedIndex;

    /**
     * Each index is looked up by field name inside the object schema named HistoryItem, so these
     * strings must match the names registered in createSchemaInfo. The 8 passed to super matches
     * the eight columns.
     */
    HistoryItemColumnInfo(OsSchemaInfo schemaInfo) {
      super(8);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("HistoryItem");
      this.idIndex = a("id", objectSchemaInfo);
      this.operationTypeIndex = a("operationType", objectSchemaInfo);
      this.timestampIndex = a("timestamp", objectSchemaInfo);
      this.itemTypeIndex = a("itemType", objectSchemaInfo);
      this.itemIdIndex = a("itemId", objectSchemaInfo);
      this.itemTitleAtTimeOfOperationIndex = a("itemTitleAtTimeOfOperation", objectSchemaInfo);
      this.itemCreatedIndex = a("itemCreated", objectSchemaInfo);
      this.itemUpdatedIndex = a("itemUpdated", objectSchemaInfo);
    }

    /**
     * Copies all eight indexes from src into dst. Both arguments must be HistoryItemColumnInfo or
     * the casts throw ClassCastException, and any added column needs its own line here too.
     */
    @Override
    protected final void a(ColumnInfo src, ColumnInfo dst) {
      final HistoryItemColumnInfo srcInfo = (HistoryItemColumnInfo) src;
      final HistoryItemColumnInfo dstInfo = (HistoryItemColumnInfo) dst;
      dstInfo.idIndex = srcInfo.idIndex;
      dstInfo.operationTypeIndex = srcInfo.operationTypeIndex;
      dstInfo.timestampIndex = srcInfo.timestampIndex;
      dstInfo.itemTypeIndex = srcInfo.itemTypeIndex;
      dstInfo.itemIdIndex = srcInfo.itemIdIndex;
      dstInfo.itemTitleAtTimeOfOperationIndex = srcInfo.itemTitleAtTimeOfOperationIndex;
      dstInfo.itemCreatedIndex = srcInfo.itemCreatedIndex;
      dstInfo.itemUpdatedIndex = srcInfo.itemUpdatedIndex;
    }
  }

  /**
   * Built once when the class loads; getSchemaInfo hands back this same instance every time.
   */
  private static final OsObjectSchemaInfo schemaInfo = createSchemaInfo();

  /**
   * id, itemId and itemTitleAtTimeOfOperation are STRING and the other five are INTEGER, which the
   * getters either narrow to int or return as long. id is the only column given true for the
   * second and third flags.
   */
  private static OsObjectSchemaInfo createSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("HistoryItem", 8, 0);
    builder.a("id", RealmFieldType.STRING, true, true, false);
    builder.a("operationType", RealmFieldType.INTEGER, false, false, true);
    builder.a("timestamp", RealmFieldType.INTEGER, false, false, true);
    builder.a("itemType", RealmFieldType.INTEGER, false, false, true);
    builder.a("itemId", RealmFieldType.STRING, false, false, false);
    builder.a("itemTitleAtTimeOfOperation", RealmFieldType.STRING, false, false, false);
    builder.a("itemCreated", RealmFieldType.INTEGER, false, false, true);
    builder.a("itemUpdated", RealmFieldType.INTEGER, false, false, true);
    return builder.a();
  }

  public static OsObjectSchemaInfo getSchemaInfo() {
    return schemaInfo;
  }

  /**
   * Both stay null until a() runs, and the accessors dereference them without checks, so a() must
   * come before any field access.
   */
  private HistoryItemColumnInfo columnInfo;
  private ProxyState<HistoryItem> proxyState;
  /**
   * Field names in the same order as the schema, wrapped unmodifiable so the shared static list
   * cannot be changed through this reference.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> field_names = new ArrayList<String>(8);
    field_names.add("id");
    field_names.add("operationType");
    field_names.add("timestamp");
    field_names.add("itemType");
    field_names.add("itemId");
    field_names.add("itemTitleAtTimeOfOperation");
    field_names.add("itemCreated");
    field_names.add("itemUpdated");
    FIELD_NAMES = Collections.unmodifiableList(field_names);
  }

  HistoryItemRealmProxy() {
    proxyState.g();
  }

  /**
   * The null check turns later calls into no-ops, so the first call fixes the column info and
   * proxy state for this object's lifetime. Both are taken from the context returned by
   * BaseRealm.f.get().
   */
  @Override
  public void a() {
    if (proxyState != null) {
      return;
    }
    final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
    columnInfo = (HistoryItemColumnInfo) context.c();
    proxyState = new ProxyState<HistoryItem>(this);
    proxyState.a(context.a());
    proxyState.a(context.b());
    proxyState.a(context.d());
    proxyState.a(context.e());
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$id() {
    // Every getter calls e() on the realm first, then reads the row at the column index held in
    // columnInfo.
    proxyState.a().e();
    return proxyState.b().l(columnInfo.idIndex);
  }

  @Override
  public void realmSet$id(String value) {
    // Returns silently when f() is true. In the other branch any value, even the current id,
    // throws, so a stored row gets its id only at creation, where copy passes it to realm.a.
    if (proxyState.f()) {
      // Primary Key
      return;
    }

    proxyState.a().e();
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$operationType() {
    proxyState.a().e();
    // g returns a long, and the int cast keeps only the low 32 bits: a stored 4294967301 (2^32 +
    // 5) reads back as 5. itemType narrows the same way.
    return (int) proxyState.b().g(columnInfo.operationTypeIndex);
  }

  @Override
  public void realmSet$operationType(int value) {
    // Setters split on proxyState.f(). In that branch the value is written through the row's table
    // only when c() is also true, and is otherwise dropped without error. In the other branch e()
    // is called first and the row is then written directly.
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        row.b().a(columnInfo.operationTypeIndex, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.operationTypeIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$timestamp() {
    proxyState.a().e();
    return (long) proxyState.b().g(columnInfo.timestampIndex);
  }

  @Override
  public void realmSet$timestamp(long value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        row.b().a(columnInfo.timestampIndex, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.timestampIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$itemType() {
    proxyState.a().e();
    return (int) proxyState.b().g(columnInfo.itemTypeIndex);
  }

  @Override
  public void realmSet$itemType(int value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        row.b().a(columnInfo.itemTypeIndex, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.itemTypeIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$itemId() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.itemIdIndex);
  }

  @Override
  public void realmSet$itemId(String value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        // Strings need a separate null call because the non-null overload takes the value itself.
        // The direct branch below splits the same way, using c(index) for null.
        if (value == null) {
          row.b().a(columnInfo.itemIdIndex, row.c(), true);
        } else {
          row.b().a(columnInfo.itemIdIndex, row.c(), value, true);
        }
      }
    } else {
      proxyState.a().e();
      if (value == null) {
        proxyState.b().c(columnInfo.itemIdIndex);
      } else {
        proxyState.b().a(columnInfo.itemIdIndex, value);
      }
    }
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$itemTitleAtTimeOfOperation() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.itemTitleAtTimeOfOperationIndex);
  }

  @Override
  public void realmSet$itemTitleAtTimeOfOperation(String value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        if (value == null) {
          row.b().a(columnInfo.itemTitleAtTimeOfOperationIndex, row.c(), true);
        } else {
          row.b().a(columnInfo.itemTitleAtTimeOfOperationIndex, row.c(), value, true);
        }
      }
    } else {
      proxyState.a().e();
      if (value == null) {
        proxyState.b().c(columnInfo.itemTitleAtTimeOfOperationIndex);
      } else {
        proxyState.b().a(columnInfo.itemTitleAtTimeOfOperationIndex, value);
      }
    }
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$itemCreated() {
    proxyState.a().e();
    return (long) proxyState.b().g(columnInfo.itemCreatedIndex);
  }

  @Override
  public void realmSet$itemCreated(long value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        row.b().a(columnInfo.itemCreatedIndex, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.itemCreatedIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$itemUpdated() {
    proxyState.a().e();
    return (long) proxyState.b().g(columnInfo.itemUpdatedIndex);
  }

  @Override
  public void realmSet$itemUpdated(long value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        row.b().a(columnInfo.itemUpdatedIndex, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.itemUpdatedIndex, value);
    }
  }

  /**
   * Thin factory over the constructor, which resolves every index from the HistoryItem entry of
   * schemaInfo.
   */
  public static HistoryItemColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new HistoryItemColumnInfo(schemaInfo);
  }

  /**
   * The table name is the schema name HistoryItem with a class_ prefix.
   */
  public static String getTableName() {
    return "class_HistoryItem";
  }

  @SuppressWarnings("cast")
  public static HistoryItem copyOrUpdate(Realm realm, HistoryItem object, boolean update,
      Map<RealmModel, RealmObjectProxy> cache) {
    // An object already tied to a realm is checked first. A different c value throws, and an equal
    // f() path returns the object unchanged without copying.
    if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).d().a() != null) {
      final BaseRealm otherRealm = ((RealmObjectProxy) object).d().a();
      if (otherRealm.c != realm.c) {
        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
      }
      if (otherRealm.f().equals(realm.f())) {
        return object;
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
    // The cache maps each source object to its stored counterpart, so an object met twice in one
    // operation yields the same result instead of a second row.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (HistoryItem) cachedRealmObject;
    }

    HistoryItem realmObject = null;
    boolean canUpdate = update;
    // With update requested, the row is located by id: a null id goes through table.g and any
    // other through table.a, and -1 means no match.
    if (canUpdate) {
      Table table = realm.c(HistoryItem.class);
      long pkColumnIndex = ((HistoryItemColumnInfo) realm.j().c(HistoryItem.class)).idIndex;
      long rowIndex;
      String primaryKeyValue = ((HistoryItemRealmProxyInterface) object).realmGet$id();
      if (primaryKeyValue == null) {
        rowIndex = table.g(pkColumnIndex);
      } else {
        rowIndex = table.a(pkColumnIndex, primaryKeyValue);
      }
      // -1 means no row with this primary key
      if (rowIndex != -1L) {
        // The proxy is constructed after objectContext.a is given the found row, its table's
        // column info and the realm, because the proxy's a() reads its state from
        // BaseRealm.f.get(). The finally runs f() even if construction throws.
        try {
          objectContext.a(realm, table.d(rowIndex), realm.j().c(HistoryItem.class), false, Collections.<String> emptyList());
          realmObject = new io.realm.HistoryItemRealmProxy();
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          objectContext.f();
        }
      } else {
        canUpdate = false;
      }
    }

    // Only a row that was found goes to update; every other case creates a row through copy.
    if (canUpdate) {
      return update(realm, realmObject, object, cache);
    } else {
      return copy(realm, object, update, cache);
    }
  }

  public static HistoryItem copy(Realm realm, HistoryItem newObject, boolean update,
      Map<RealmModel, RealmObjectProxy> cache) {
    // The cache is checked again here because copy is also reachable without passing through
    // copyOrUpdate's lookup.
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (HistoryItem) cachedRealmObject;
    }

    // The row is created with the source's id already set, which is why realmSet$id is never
    // called below. The new object is cached before the other seven fields are copied.
    HistoryItem realmObject = realm.a(HistoryItem.class, ((HistoryItemRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
    cache.put(newObject, (RealmObjectProxy) realmObject);
    HistoryItemRealmProxyInterface realmObjectSource = (HistoryItemRealmProxyInterface) newObject;
    HistoryItemRealmProxyInterface realmObjectCopy = (HistoryItemRealmProxyInterface) realmObject;
    realmObjectCopy.realmSet$operationType(realmObjectSource.realmGet$operationType());
    realmObjectCopy.realmSet$timestamp(realmObjectSource.realmGet$timestamp());
    realmObjectCopy.realmSet$itemType(realmObjectSource.realmGet$itemType());
    realmObjectCopy.realmSet$itemId(realmObjectSource.realmGet$itemId());
    realmObjectCopy.realmSet$itemTitleAtTimeOfOperation(realmObjectSource.realmGet$itemTitleAtTimeOfOperation());
    realmObjectCopy.realmSet$itemCreated(realmObjectSource.realmGet$itemCreated());
    realmObjectCopy.realmSet$itemUpdated(realmObjectSource.realmGet$itemUpdated());
    return realmObject;
  }

  public static HistoryItem createDetachedCopy(HistoryItem realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    // Returns null past maxDepth or for null input; for example, currentDepth 3 with maxDepth 2
    // gives null.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    HistoryItem unmanagedObject;
    // A cache entry records the shallowest depth the object was copied at. If the new depth is the
    // same or deeper, the existing copy is returned as is; if it is shallower, that same copy is
    // refilled and its depth lowered. Example: an entry cached at depth 2 and reached again at
    // depth 1 gets cachedObject.a set to 1 and all fields copied again.
    if (cachedObject == null) {
      unmanagedObject = new HistoryItem();
      cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      if (currentDepth >= cachedObject.a) {
        return (HistoryItem) cachedObject.b;
      } else {
        unmanagedObject = (HistoryItem) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    }
    HistoryItemRealmProxyInterface unmanagedCopy = (HistoryItemRealmProxyInterface) unmanagedObject;
    HistoryItemRealmProxyInterface realmSource = (HistoryItemRealmProxyInterface) realmObject;
    // Unlike copy and update, id is copied through its setter here, because the target is a new
    // HistoryItem and not a row created with its key.
    unmanagedCopy.realmSet$id(realmSource.realmGet$id());
    unmanagedCopy.realmSet$operationType(realmSource.realmGet$operationType());
    unmanagedCopy.realmSet$timestamp(realmSource.realmGet$timestamp());
    unmanagedCopy.realmSet$itemType(realmSource.realmGet$itemType());
    unmanagedCopy.realmSet$itemId(realmSource.realmGet$itemId());
    unmanagedCopy.realmSet$itemTitleAtTimeOfOperation(realmSource.realmGet$itemTitleAtTimeOfOperation());
    unmanagedCopy.realmSet$itemCreated(realmSource.realmGet$itemCreated());
    unmanagedCopy.realmSet$itemUpdated(realmSource.realmGet$itemUpdated());

    return unmanagedObject;
  }

  /**
   * Overwrites the seven non-key fields of an object that is already stored. id is left alone
   * because copyOrUpdate found the target by that same id.
   */
  static HistoryItem update(Realm realm, HistoryItem realmObject, HistoryItem newObject,
      Map<RealmModel, RealmObjectProxy> cache) {
    HistoryItemRealmProxyInterface realmObjectTarget = (HistoryItemRealmProxyInterface) realmObject;
    HistoryItemRealmProxyInterface realmObjectSource = (HistoryItemRealmProxyInterface) newObject;
    realmObjectTarget.realmSet$operationType(realmObjectSource.realmGet$operationType());
    realmObjectTarget.realmSet$timestamp(realmObjectSource.realmGet$timestamp());
    realmObjectTarget.realmSet$itemType(realmObjectSource.realmGet$itemType());
    realmObjectTarget.realmSet$itemId(realmObjectSource.realmGet$itemId());
    realmObjectTarget.realmSet$itemTitleAtTimeOfOperation(realmObjectSource.realmGet$itemTitleAtTimeOfOperation());
    realmObjectTarget.realmSet$itemCreated(realmObjectSource.realmGet$itemCreated());
    realmObjectTarget.realmSet$itemUpdated(realmObjectSource.realmGet$itemUpdated());
    return realmObject;
  }

  @Override
  @SuppressWarnings("ArrayToString")
  public String toString() {
    // Returns fixed text when RealmObject.a(this) is false, before any getter touches the row.
    if (!RealmObject.a(this)) {
      return "Invalid object";
    }
    // Produces text such as HistoryItem = proxy[{id:abc},{operationType:1},...,{itemUpdated:0}],
    // with null strings printed as null.
    StringBuilder stringBuilder = new StringBuilder("HistoryItem = proxy[");
    stringBuilder.append("{");
    stringBuilder.append("id");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("operationType");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$operationType());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("timestamp");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$timestamp());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("itemType");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$itemType());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("itemId");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$itemId() != null ? realmGet$itemId() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("itemTitleAtTimeOfOperation");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$itemTitleAtTimeOfOperation() != null ? realmGet$itemTitleAtTimeOfOperation() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("itemCreated");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$itemCreated());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{");
    stringBuilder.append("itemUpdated");
    stringBuilder.append(":");
    stringBuilder.append(realmGet$itemUpdated());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Exposes proxyState, which stays null until a() has run.
   */
  @Override
  public ProxyState<?> d() {
    return proxyState;
  }

  @Override
  public int hashCode() {
    // Hashes the same three values that equals compares, so equal proxies share a hash code. The
    // 64-bit row index is folded to 32 bits by xoring its halves; for example, row 5 contributes
    // 5.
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
    // Requires the exact proxy class, so a plain HistoryItem never equals a proxy, even with
    // identical field values.
    if (o == null || getClass() != o.getClass()) return false;

    HistoryItemRealmProxy aHistoryItem = (HistoryItemRealmProxy)o;

    String path = proxyState.a().f();
    String otherPath = aHistoryItem.proxyState.a().f();
    // Path and table name are compared null-safely, so two nulls count as equal.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.b().b().i();
    String otherTableName = aHistoryItem.proxyState.b().b().i();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // The same realm path and table with a different row index is a different object.
    if (proxyState.b().c() != aHistoryItem.proxyState.b().c()) return false;

    return true;
  }

}
