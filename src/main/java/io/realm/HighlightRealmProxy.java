/*
 * Maps the Highlight model onto a persisted table and routes every property read and write through
 * the row held in proxyState, using column indices cached in HighlightColumnInfo. The static
 * helpers describe the schema: six stored properties plus a computed "highlightsListOwner"
 * property tied to Recording.highlights. copyOrUpdate either refreshes the existing row with the
 * same id through update or inserts a new row through copy, and createDetachedCopy builds plain
 * Highlight objects down to a given depth. An instance's accessors work only after a() has filled
 * columnInfo and proxyState from the current object context.
 */
package io.realm;

import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Recording;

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

/**
 * The proxy to provide access to {@link Highlight} data members through {@link HighlightRealmProxyInterface}
 * accessors and setters.
 */
public class HighlightRealmProxy extends Highlight
  implements HighlightRealmProxyInterface, RealmObjectProxy {

  /**
   * Holds the column index of each stored property, resolved once by property name so that
   * accessors can reach a column without looking up names.
   */
  static final class HighlightColumnInfo extends ColumnInfo {
    long idColumnIndex;
    long startTimeColumnIndex;
    long durationColumnIndex;
    long typeColumnIndex;
    long updatedOnColumnIndex;
    long createdOnColumnIndex;

    /**
     * The 6 passed to super matches the six index fields below, and each index is read from the
     * "Highlight" entry of the given schema.
     */
    HighlightColumnInfo(OsSchemaInfo schemaInfo) {
      super(6);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Highlight");
      this.idColumnIndex = a("id", objectSchemaInfo);
      this.startTimeColumnIndex = a("startTimeInRecording", objectSchemaInfo);
      this.durationColumnIndex = a("duration", objectSchemaInfo);
      this.typeColumnIndex = a("type", objectSchemaInfo);
      this.updatedOnColumnIndex = a("updatedOn", objectSchemaInfo);
      // The property name must be spelled "createdON" exactly as buildSchemaInfo registers it, or
      // this lookup cannot find the column.
      this.createdOnColumnIndex = a("createdON", objectSchemaInfo);

      // Registers the computed property: its values come from the "highlights" property of
      // "Recording" rather than from a column of this table.
      a(schemaInfo, "highlightsListOwner", "Recording", "highlights");
    }

    /**
     * Copies all six indices from src into dst; both arguments must be HighlightColumnInfo, or the
     * casts throw ClassCastException.
     */
    @Override
    protected final void a(ColumnInfo src, ColumnInfo dst) {
      final HighlightColumnInfo src_casted = (HighlightColumnInfo) src;
      final HighlightColumnInfo dst_casted = (HighlightColumnInfo) dst;
      dst_casted.idColumnIndex = src_casted.idColumnIndex;
      dst_casted.startTimeColumnIndex = src_casted.startTimeColumnIndex;
      dst_casted.durationColumnIndex = src_casted.durationColumnIndex;
      dst_casted.typeColumnIndex = src_casted.typeColumnIndex;
      dst_casted.updatedOnColumnIndex = src_casted.updatedOnColumnIndex;
      dst_casted.createdOnColumnIndex = src_casted.createdOnColumnIndex;
    }
  }

  /**
   * Built once when the class is initialised and shared by every caller of getSchemaInfo.
   */
  private static final OsObjectSchemaInfo schemaInfo = buildSchemaInfo();

  private static final List<String> fieldNames;
  static {
    List<String> fieldNameList = new ArrayList<String>(6);
    fieldNameList.add("id");
    fieldNameList.add("startTimeInRecording");
    fieldNameList.add("duration");
    fieldNameList.add("type");
    fieldNameList.add("updatedOn");
    fieldNameList.add("createdON");
    fieldNames = Collections.unmodifiableList(fieldNameList);
  }

  /**
   * columnInfo and proxyState stay null until a() runs, and every accessor below dereferences
   * both.
   */
  private HighlightColumnInfo columnInfo;
  private ProxyState<Highlight> proxyState;
  /**
   * Lazily filled by realmGet$highlightsListOwner and then returned on every later call.
   */
  private RealmResults<Recording> highlightsListCache;

  HighlightRealmProxy() {
    proxyState.g();
  }

  /**
   * Returns at once when proxyState is already set, so repeated calls keep the first context
   * rather than replacing it.
   */
  @Override
  public void a() {
    if (proxyState != null) {
      return;
    }
    // The column info and the four values handed to proxyState all come from the context object
    // returned by BaseRealm.f.get(), so a caller must fill that context before a() runs.
    BaseRealm.RealmObjectContext context = BaseRealm.f.get();
    this.columnInfo = (HighlightColumnInfo) context.c();
    this.proxyState = new ProxyState<Highlight>(this);
    proxyState.a(context.a());
    proxyState.a(context.b());
    proxyState.a(context.d());
    proxyState.a(context.e());
  }

  @SuppressWarnings("cast")
  @Override
  public String realmGet$id() {
    // Every getter calls proxyState.a().e() before it reads the row.
    proxyState.a().e();
    return proxyState.b().l(columnInfo.idColumnIndex);
  }

  /**
   * Writes nothing: it returns silently while proxyState.f() is true and otherwise throws
   * RealmException, because id is the primary key.
   */
  @Override
  public void realmSet$id(String value) {
    if (proxyState.f()) {
      // Primary Key
      return;
    }
    proxyState.a().e();
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  @SuppressWarnings("cast")
  @Override
  public int realmGet$startTimeInRecording() {
    proxyState.a().e();
    // The column is read as a long and narrowed to int, so only the low 32 bits of the stored
    // value come back.
    return (int) proxyState.b().g(columnInfo.startTimeColumnIndex);
  }

  /**
   * While proxyState.f() is true the value is written only if proxyState.c() is also true, through
   * the row's table at index row.c(); otherwise the realm is checked first and the value goes
   * straight into the row.
   */
  @Override
  public void realmSet$startTimeInRecording(int value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        Row row = proxyState.b();
        row.b().a(columnInfo.startTimeColumnIndex, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.startTimeColumnIndex, value);
    }
  }

  @SuppressWarnings("cast")
  @Override
  public int realmGet$duration() {
    proxyState.a().e();
    return (int) proxyState.b().g(columnInfo.durationColumnIndex);
  }

  @Override
  public void realmSet$duration(int value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        Row row = proxyState.b();
        row.b().a(columnInfo.durationColumnIndex, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.durationColumnIndex, value);
    }
  }

  @SuppressWarnings("cast")
  @Override
  public String realmGet$type() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.typeColumnIndex);
  }

  /**
   * type is the only setter with a null branch: null takes a separate call on both paths instead
   * of being passed as a value.
   */
  @Override
  public void realmSet$type(String value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        Row row = proxyState.b();
        if (value == null) {
          row.b().a(columnInfo.typeColumnIndex, row.c(), true);
        } else {
          row.b().a(columnInfo.typeColumnIndex, row.c(), value, true);
        }
      }
    } else {
      proxyState.a().e();
      if (value == null) {
        proxyState.b().c(columnInfo.typeColumnIndex);
      } else {
        proxyState.b().a(columnInfo.typeColumnIndex, value);
      }
    }
  }

  @SuppressWarnings("cast")
  @Override
  public long realmGet$updatedOn() {
    proxyState.a().e();
    return (long) proxyState.b().g(columnInfo.updatedOnColumnIndex);
  }

  @Override
  public void realmSet$updatedOn(long value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        Row row = proxyState.b();
        row.b().a(columnInfo.updatedOnColumnIndex, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.updatedOnColumnIndex, value);
    }
  }

  @SuppressWarnings("cast")
  @Override
  public long realmGet$createdON() {
    proxyState.a().e();
    return (long) proxyState.b().g(columnInfo.createdOnColumnIndex);
  }

  @Override
  public void realmSet$createdON(long value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        Row row = proxyState.b();
        row.b().a(columnInfo.createdOnColumnIndex, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.createdOnColumnIndex, value);
    }
  }

  /**
   * Returns the Recording objects reached through their "highlights" property, as declared by the
   * computed property; the realm and row are checked on every call, but the query is built only
   * once per proxy.
   */
  @Override
  public RealmResults<Recording> realmGet$highlightsListOwner() {
    BaseRealm realm = proxyState.a();
    realm.e();
    proxyState.b().e();
    if (highlightsListCache == null) {
      highlightsListCache = RealmResults.a(realm, proxyState.b(), Recording.class, "highlights");
    }
    return highlightsListCache;
  }

  /**
   * The counts 6 and 1 given to the Builder match the six stored properties and the single
   * computed property added below.
   */
  private static OsObjectSchemaInfo buildSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Highlight", 6, 1);
    builder.a("id", RealmFieldType.STRING, true, true, false);
    builder.a("startTimeInRecording", RealmFieldType.INTEGER, false, false, true);
    builder.a("duration", RealmFieldType.INTEGER, false, false, true);
    builder.a("type", RealmFieldType.STRING, false, false, false);
    builder.a("updatedOn", RealmFieldType.INTEGER, false, false, true);
    builder.a("createdON", RealmFieldType.INTEGER, false, false, true);
    builder.a("highlightsListOwner", "Recording", "highlights");
    return builder.a();
  }

  public static OsObjectSchemaInfo getSchemaInfo() {
    return schemaInfo;
  }

  /**
   * Builds a new HighlightColumnInfo on each call rather than reusing one.
   */
  public static HighlightColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new HighlightColumnInfo(schemaInfo);
  }

  /**
   * The table name is the model name "Highlight" with the prefix "class_".
   */
  public static String getTableName() {
    return "class_Highlight";
  }

  /**
   * Returns an existing object unchanged when it already lives in the target realm, otherwise
   * returns a managed copy; with update true, a row whose id matches is overwritten rather than a
   * new row being inserted.
   */
  public static Highlight copyOrUpdate(Realm realm, Highlight object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy cachedProxy = (RealmObjectProxy) object;
      if (cachedProxy.d().a() != null) {
        BaseRealm realm1 = cachedProxy.d().a();
        // Objects whose realm has a different c value from the target cannot be copied, and the
        // call fails with IllegalArgumentException.
        if (realm1.c != realm.c) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
              " threads cannot be copied into this Realm instance.");
        }
        // Same f() value means the object already belongs to this realm, so it is returned without
        // copying.
        if (realm1.f().equals(realm.f())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
    // The cache maps each source object to its managed counterpart, so an object met twice within
    // one copy is stored only once.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (Highlight) cachedRealmObject;
    } else {
      Highlight realmObject = null;
      boolean canUpdate = update;
      if (canUpdate) {
        Table table = realm.c(Highlight.class);
        long pkColumnIndex = ((HighlightColumnInfo) realm.j().c(Highlight.class)).idColumnIndex;
        String value = ((HighlightRealmProxyInterface) object).realmGet$id();
        long rowIndex;
        // A null id takes a separate lookup call, since the string lookup receives the value
        // itself.
        if (value == null) {
          rowIndex = table.g(pkColumnIndex);
        } else {
          rowIndex = table.a(pkColumnIndex, value);
        }
        // -1 means no row with this primary key exists
        if (rowIndex == -1L) {
          canUpdate = false;
        } else {
          // objectContext.a fills the context that a() reads, and the finally block calls
          // objectContext.f() whether or not the proxy is built.
          try {
            objectContext.a(realm, table.d(rowIndex), realm.j().c(Highlight.class), false, Collections.<String> emptyList());
            realmObject = new HighlightRealmProxy();
            cache.put(object, (RealmObjectProxy) realmObject);
          } finally {
            objectContext.f();
          }
        }
      }
      // canUpdate is false when update was off or when no row had the id; both cases fall through
      // to copy, which creates a new row.
      return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }
  }

  public static Highlight copy(Realm realm, Highlight newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Highlight) cachedRealmObject;
    } else {
      // The id is passed when the row is created rather than set afterwards, since realmSet$id
      // throws unless proxyState.f() is true.
      Highlight realmObject = realm.a(Highlight.class, ((HighlightRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
      // Cached before any field is copied, so a later request for the same source object resolves
      // to this row.
      cache.put(newObject, (RealmObjectProxy) realmObject);

      // Deep copy of startTimeInRecording
      ((HighlightRealmProxyInterface) realmObject).realmSet$startTimeInRecording(((HighlightRealmProxyInterface) newObject).realmGet$startTimeInRecording());

      // Deep copy of duration
      ((HighlightRealmProxyInterface) realmObject).realmSet$duration(((HighlightRealmProxyInterface) newObject).realmGet$duration());

      // Deep copy of type
      ((HighlightRealmProxyInterface) realmObject).realmSet$type(((HighlightRealmProxyInterface) newObject).realmGet$type());

      // Deep copy of updatedOn
      ((HighlightRealmProxyInterface) realmObject).realmSet$updatedOn(((HighlightRealmProxyInterface) newObject).realmGet$updatedOn());

      // Deep copy of createdON
      ((HighlightRealmProxyInterface) realmObject).realmSet$createdON(((HighlightRealmProxyInterface) newObject).realmGet$createdON());
      return realmObject;
    }
  }

  /**
   * Returns null past maxDepth or for a null input. For example, with maxDepth 2, a call at depth
   * 3 returns null, while calls at depths 0 to 2 produce a Highlight whose fields are filled from
   * the managed object.
   */
  public static Highlight createDetachedCopy(Highlight realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
    Highlight unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new Highlight();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse the cached copy unless it was made at a greater depth.
      if (currentDepth >= cachedObject.a) {
        return (Highlight) cachedObject.b;
      } else {
        unmanagedObject = (Highlight) cachedObject.b;
        // Example: a copy first made at depth 2 and met again at depth 1 is refilled and its depth
        // lowered to 1; met again at depth 3 it is returned as is.
        cachedObject.a = currentDepth;
      }
    }
    // Deep copy of id
    ((HighlightRealmProxyInterface) unmanagedObject).realmSet$id(((HighlightRealmProxyInterface) realmObject).realmGet$id());

    // Deep copy of startTimeInRecording
    ((HighlightRealmProxyInterface) unmanagedObject).realmSet$startTimeInRecording(((HighlightRealmProxyInterface) realmObject).realmGet$startTimeInRecording());

    // Deep copy of duration
    ((HighlightRealmProxyInterface) unmanagedObject).realmSet$duration(((HighlightRealmProxyInterface) realmObject).realmGet$duration());

    // Deep copy of type
    ((HighlightRealmProxyInterface) unmanagedObject).realmSet$type(((HighlightRealmProxyInterface) realmObject).realmGet$type());

    // Deep copy of updatedOn
    ((HighlightRealmProxyInterface) unmanagedObject).realmSet$updatedOn(((HighlightRealmProxyInterface) realmObject).realmGet$updatedOn());

    // Deep copy of createdON
    ((HighlightRealmProxyInterface) unmanagedObject).realmSet$createdON(((HighlightRealmProxyInterface) realmObject).realmGet$createdON());

    return unmanagedObject;
  }

  /**
   * Overwrites every stored property except id, which is the key used to find realmObject, and
   * returns the same realmObject.
   */
  static Highlight update(Realm realm, Highlight realmObject, Highlight newObject, Map<RealmModel, RealmObjectProxy> cache) {
    // Deep copy of startTimeInRecording
    ((HighlightRealmProxyInterface) realmObject).realmSet$startTimeInRecording(((HighlightRealmProxyInterface) newObject).realmGet$startTimeInRecording());
    // Deep copy of duration
    ((HighlightRealmProxyInterface) realmObject).realmSet$duration(((HighlightRealmProxyInterface) newObject).realmGet$duration());
    // Deep copy of type
    ((HighlightRealmProxyInterface) realmObject).realmSet$type(((HighlightRealmProxyInterface) newObject).realmGet$type());
    // Deep copy of updatedOn
    ((HighlightRealmProxyInterface) realmObject).realmSet$updatedOn(((HighlightRealmProxyInterface) newObject).realmGet$updatedOn());
    // Deep copy of createdON
    ((HighlightRealmProxyInterface) realmObject).realmSet$createdON(((HighlightRealmProxyInterface) newObject).realmGet$createdON());
    return realmObject;
  }

  @Override
  public String toString() {
    // Returns the fixed text "Invalid object" when RealmObject.a(this) is false, before any field
    // is read.
    if (!RealmObject.a(this)) {
      return "Invalid object";
    }
    // Produces text such as "Highlight = proxy[{id:h1},{startTimeInRecording:5},…]", writing null
    // strings out as "null".
    StringBuilder stringBuilder = new StringBuilder("Highlight = proxy[");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{startTimeInRecording:");
    stringBuilder.append(realmGet$startTimeInRecording());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{duration:");
    stringBuilder.append(realmGet$duration());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{type:");
    stringBuilder.append(realmGet$type() != null ? realmGet$type() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{updatedOn:");
    stringBuilder.append(realmGet$updatedOn());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{createdON:");
    stringBuilder.append(realmGet$createdON());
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
    // Combines realm, table name and row index, so two proxies for the same row in the same realm
    // hash alike.
    String realmName = proxyState.a().f();
    String tableName = proxyState.b().b().i();
    long rowIndex = proxyState.b().c();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into an int by XOR of its halves; for row 5 the high half is 0,
    // so this adds 5.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }
}
