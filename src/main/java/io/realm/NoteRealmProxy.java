/*
 * Maps the Note model onto the table "class_Note", with five stored fields (id,
 * positionInRecording, content, updated, created) and a computed backlink, notesListOwner, that
 * comes from Recording.notes. NoteColumnInfo finds each field's column index in the "Note" schema.
 * A proxy's a() takes that column info and its state from the context returned by
 * BaseRealm.f.get(), and the realmGet$/realmSet$ accessors then go through proxyState to its row.
 * copyOrUpdate looks up a row by primary key and hands off to update or copy, and both record each
 * source-to-managed pair in the cache map. createDetachedCopy goes the other way, into plain Note
 * objects, limited by depth.
 */
package io.realm;

import com.belnelio.schema.recording.Note;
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

public class NoteRealmProxy extends Note
    implements RealmObjectProxy, NoteRealmProxyInterface {

  /**
   * Holds one column index per stored field, looked up by name in the "Note" object schema. The
   * count of 5 passed to super matches those five fields. The last constructor call passes the
   * backlink's name, its source class and its source field to a(...), which gives notesListOwner
   * no index field of its own.
   */
  static final class NoteColumnInfo extends ColumnInfo {
    long idIndex;
    long positionInRecordingIndex;
    long contentIndex;
    long updatedIndex;
    long createdIndex;

    NoteColumnInfo(OsSchemaInfo schemaInfo) {
      super(5);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Note");
      this.idIndex = a("id", objectSchemaInfo);
      this.positionInRecordingIndex = a("positionInRecording", objectSchemaInfo);
      this.contentIndex = a("content", objectSchemaInfo);
      this.updatedIndex = a("updated", objectSchemaInfo);
      this.createdIndex = a("created", objectSchemaInfo);
      a(schemaInfo, "notesListOwner", "Recording", "notes");
    }

    /**
     * Copies all five indexes from src into dst. Both arguments must be NoteColumnInfo instances,
     * or the casts throw ClassCastException.
     */
    @Override
    protected final void a(ColumnInfo src, ColumnInfo dst) {
      final NoteColumnInfo src1 = (NoteColumnInfo) src;
      final NoteColumnInfo dst1 = (NoteColumnInfo) dst;
      dst1.idIndex = src1.idIndex;
      dst1.positionInRecordingIndex = src1.positionInRecordingIndex;
      dst1.contentIndex = src1.contentIndex;
      dst1.updatedIndex = src1.updatedIndex;
      dst1.createdIndex = src1.createdIndex;
    }
  }

  /**
   * columnInfo and proxyState stay null until a() runs. Every accessor dereferences them, so a()
   * must come first.
   */
  private NoteColumnInfo columnInfo;
  private ProxyState<Note> proxyState;
  /**
   * Built on the first call to realmGet$notesListOwner and returned as the same instance on every
   * later call.
   */
  private RealmResults<Recording> notesListOwner;

  NoteRealmProxy() {
    proxyState.g();
  }

  @Override
  public void a() {
    // A second call returns here, so a proxy's state is set only once.
    if (proxyState != null) {
      return;
    }
    BaseRealm.RealmObjectContext context = BaseRealm.f.get();
    columnInfo = (NoteColumnInfo) context.c();
    proxyState = new ProxyState<Note>(this);
    proxyState.a(context.a());
    proxyState.a(context.b());
    proxyState.a(context.d());
    proxyState.a(context.e());
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$id() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.idIndex);
  }

  /**
   * When proxyState.f() is true, this returns without writing anything. On the other path it
   * always throws, so the id is only ever set when the row is created, as in copy.
   */
  @Override
  public void realmSet$id(String value) {
    if (proxyState.f()) {
      return;
    }
    proxyState.a().e();
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  @Override
  @SuppressWarnings("cast")
  public int realmGet$positionInRecording() {
    proxyState.a().e();
    return (int) proxyState.b().g(columnInfo.positionInRecordingIndex);
  }

  @Override
  public void realmSet$positionInRecording(int value) {
    // There are two write paths. When f() is true, the value is written only if c() is also true,
    // through the row's table at row index row.c() with a trailing true flag. Otherwise the value
    // goes straight to the row after e() is called on the realm. The other setters follow the same
    // pattern.
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        row.b().a(columnInfo.positionInRecordingIndex, row.c(),
            value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.positionInRecordingIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$content() {
    proxyState.a().e();
    return proxyState.b().l(columnInfo.contentIndex);
  }

  @Override
  public void realmSet$content(String value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        // The schema declares content with all three flags false, unlike the int and long fields,
        // whose last flag is true. A null value therefore goes through its own write calls,
        // without a value argument, on both paths.
        if (value == null) {
          row.b().a(columnInfo.contentIndex, row.c(), true);
        } else {
          row.b().a(columnInfo.contentIndex, row.c(), value, true);
        }
      }
    } else {
      proxyState.a().e();
      if (value == null) {
        proxyState.b().c(columnInfo.contentIndex);
      } else {
        proxyState.b().a(columnInfo.contentIndex, value);
      }
    }
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$updated() {
    proxyState.a().e();
    return (long) proxyState.b().g(columnInfo.updatedIndex);
  }

  @Override
  public void realmSet$updated(long value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        row.b().a(columnInfo.updatedIndex, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.updatedIndex, value);
    }
  }

  @Override
  @SuppressWarnings("cast")
  public long realmGet$created() {
    proxyState.a().e();
    return (long) proxyState.b().g(columnInfo.createdIndex);
  }

  @Override
  public void realmSet$created(long value) {
    if (proxyState.f()) {
      if (proxyState.c()) {
        final Row row = proxyState.b();
        row.b().a(columnInfo.createdIndex, row.c(), value, true);
      }
    } else {
      proxyState.a().e();
      proxyState.b().a(columnInfo.createdIndex, value);
    }
  }

  /**
   * Calls e() on both the realm and the row before building the results. The results are made from
   * Recording rows through their "notes" field.
   */
  @Override
  public RealmResults<Recording> realmGet$notesListOwner() {
    BaseRealm realm = proxyState.a();
    realm.e();
    proxyState.b().e();
    if (notesListOwner == null) {
      notesListOwner = RealmResults.a(realm, proxyState.b(), Recording.class, "notes");
    }
    return notesListOwner;
  }

  public static OsObjectSchemaInfo getSchemaInfo() {
    return schemaInfo;
  }

  public static String getTableName() {
    return "class_Note";
  }

  /**
   * The builder is sized for 5 fields and 1 computed property. Only id has its first two flags set
   * to true.
   */
  private static OsObjectSchemaInfo createSchemaInfo() {
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Note", 5, 1);
    builder.a("id", RealmFieldType.STRING, true, true, false);
    builder.a("positionInRecording", RealmFieldType.INTEGER, false, false, true);
    builder.a("content", RealmFieldType.STRING, false, false, false);
    builder.a("updated", RealmFieldType.INTEGER, false, false, true);
    builder.a("created", RealmFieldType.INTEGER, false, false, true);
    builder.a("notesListOwner", "Recording", "notes");
    return builder.a();
  }

  /**
   * Static initialisers run in text order. createSchemaInfo reads no other static field, so this
   * line can come before fieldNames.
   */
  private static final OsObjectSchemaInfo schemaInfo = createSchemaInfo();

  /**
   * Lists only the five stored fields, not the backlink. Callers cannot change it.
   */
  private static final List<String> fieldNames;
  static {
    List<String> names = new ArrayList<String>(5);
    names.add("id");
    names.add("positionInRecording");
    names.add("content");
    names.add("updated");
    names.add("created");
    fieldNames = Collections.unmodifiableList(names);
  }

  public static NoteColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new NoteColumnInfo(schemaInfo);
  }

  @SuppressWarnings("cast")
  public static Note copyOrUpdate(Realm realm, Note object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
    // An object that already has a realm throws if that realm's c differs from this one's. If f()
    // matches as well, the object is returned unchanged, without copying.
    if (object instanceof RealmObjectProxy) {
      if (((RealmObjectProxy) object).d().a() != null) {
        BaseRealm otherRealm = ((RealmObjectProxy) object).d().a();
        if (otherRealm.c != realm.c) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (otherRealm.f().equals(realm.f())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
    // A source already handled in this pass returns its earlier copy, which stops a second row
    // from being made for the same object.
    Object realmObject = cache.get(object);
    if (realmObject != null) {
      return (Note) realmObject;
    }

    Note realmObjectCopy = null;
    boolean canUpdate = update;
    if (canUpdate) {
      Table table = realm.c(Note.class);
      final long pkColumnIndex = ((NoteColumnInfo) realm.j().c(Note.class)).idIndex;
      String primaryKeyValue = ((NoteRealmProxyInterface) object).realmGet$id();
      final long rowIndex;
      // A null primary key is looked up with table.g, and any other value with table.a. A result
      // of -1 means no row exists. For example, with update=true and id "x" absent, the call falls
      // through to copy, which creates a row with id "x".
      if (primaryKeyValue == null) {
        rowIndex = table.g(pkColumnIndex);
      } else {
        rowIndex = table.a(pkColumnIndex, primaryKeyValue);
      }
      if (rowIndex == -1) {
        canUpdate = false;
      } else {
        try {
          // The row and the column info are placed on the context while the proxy is built. The
          // finally block calls f() so the context is reset even if construction throws.
          objectContext.a(realm, table.d(rowIndex), realm.j().c(Note.class), false, Collections.<String> emptyList());
          realmObjectCopy = new NoteRealmProxy();
          // The proxy is cached before update runs, so a repeat of the same source during this
          // copy gets this proxy back.
          cache.put(object, (RealmObjectProxy) realmObjectCopy);
        } finally {
          objectContext.f();
        }
      }
    }

    return (canUpdate) ? update(realm, realmObjectCopy, object, cache) :
        copy(realm, object, update, cache);
  }

  public static Note copy(Realm realm, Note newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
    Object cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Note) cachedRealmObject;
    } else {

      // The row is created with the source's id already given, because realmSet$id on a managed
      // proxy would throw. The pair is cached before any field is copied.
      Note realmObject = realm.a(Note.class, ((NoteRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
      cache.put(newObject, (RealmObjectProxy) realmObject);

      NoteRealmProxyInterface realmObjectSource = (NoteRealmProxyInterface) newObject;
      NoteRealmProxyInterface realmObjectCopy = (NoteRealmProxyInterface) realmObject;


      realmObjectCopy.realmSet$positionInRecording(realmObjectSource.realmGet$positionInRecording());
      realmObjectCopy.realmSet$content(realmObjectSource.realmGet$content());
      realmObjectCopy.realmSet$updated(realmObjectSource.realmGet$updated());
      realmObjectCopy.realmSet$created(realmObjectSource.realmGet$created());

      return realmObject;
    }
  }

  /**
   * Returns null for a null object or once currentDepth goes past maxDepth. The cache records the
   * depth at which each copy was made. A copy made at the same or a shallower depth is returned as
   * it stands. If the object is now reached at a shallower depth, for example cached at 2 and now
   * at 1, the same instance is filled again and its depth is set to 1.
   */
  public static Note createDetachedCopy(Note realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    Note unmanagedObject;
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    if (cachedObject == null) {
      unmanagedObject = new Note();
      cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      if (currentDepth >= cachedObject.a) {
        return (Note) cachedObject.b;
      } else {
        unmanagedObject = (Note) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    }
    NoteRealmProxyInterface unmanagedCopy = (NoteRealmProxyInterface) unmanagedObject;
    NoteRealmProxyInterface realmSource = (NoteRealmProxyInterface) realmObject;


    unmanagedCopy.realmSet$id(realmSource.realmGet$id());
    unmanagedCopy.realmSet$positionInRecording(realmSource.realmGet$positionInRecording());
    unmanagedCopy.realmSet$content(realmSource.realmGet$content());
    unmanagedCopy.realmSet$updated(realmSource.realmGet$updated());
    unmanagedCopy.realmSet$created(realmSource.realmGet$created());

    return unmanagedObject;
  }

  /**
   * Copies every field except id. The id was used to find the target row and cannot change. The
   * target proxy is returned.
   */
  static Note update(Realm realm, Note realmObject, Note newObject, Map<RealmModel, RealmObjectProxy> cache) {
    NoteRealmProxyInterface realmObjectTarget = (NoteRealmProxyInterface) realmObject;
    NoteRealmProxyInterface realmObjectSource = (NoteRealmProxyInterface) newObject;
    realmObjectTarget.realmSet$positionInRecording(realmObjectSource.realmGet$positionInRecording());
    realmObjectTarget.realmSet$content(realmObjectSource.realmGet$content());
    realmObjectTarget.realmSet$updated(realmObjectSource.realmGet$updated());
    realmObjectTarget.realmSet$created(realmObjectSource.realmGet$created());
    return realmObject;
  }

  @Override
  public String toString() {
    // When RealmObject.a(this) is false, the method returns "Invalid object" and reads no field.
    // Otherwise it builds output such as Note =
    // proxy[{id:x},{positionInRecording:3},{content:null},{updated:10},{created:5}], printing null
    // strings as "null".
    if (!RealmObject.a(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("Note = proxy[");
    stringBuilder.append("{id:");
    stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{positionInRecording:");
    stringBuilder.append(realmGet$positionInRecording());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{content:");
    stringBuilder.append(realmGet$content() != null ? realmGet$content() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{updated:");
    stringBuilder.append(realmGet$updated());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{created:");
    stringBuilder.append(realmGet$created());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> d() {
    return proxyState;
  }

  /**
   * Combines the realm's f() value, the table name and the row index, starting from 17 and
   * multiplying by 31 at each step. The long row index is folded by XOR-ing its high and low 32
   * bits; for example, index 5 gives 5 ^ 0 = 5.
   */
  @Override
  public int hashCode() {
    String realmName = proxyState.a().f();
    String tableName = proxyState.b().b().i();
    long rowIndex = proxyState.b().c();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }
}
