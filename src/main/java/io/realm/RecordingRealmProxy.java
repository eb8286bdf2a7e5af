/*
 * Maps the Recording model onto a stored table row. Each realmGet$ and realmSet$ accessor reads or
 * writes one column of the row held by the ProxyState in d, using column indices that
 * RecordingColumnInfo looks up once from the schema built in e(). a() must run before any
 * accessor, because it fills c and d from the context in BaseRealm.f, and the constructor already
 * needs d. The static copy methods bring a plain Recording graph in: the first a either finds an
 * existing row by its id and overwrites it, or hands off to b, which creates a row and copies
 * every field, recursing into linked types through their own proxies and a shared identity cache.
 * The depth-limited a builds a detached graph going the other way. toString, hashCode and equals
 * all read the live row.
 */
package io.realm;

import com.belnelio.schema.recording.DownloadMetadata;
import com.belnelio.schema.recording.Edit;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.Share;
import com.belnelio.schema.recording.SpeechToText;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.recording.legacy.Legacy;
import com.belnelio.schema.tag.Tag;
import com.belnelio.schema.upload.UploadMetadata;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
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
 * Extends Recording so an instance can stand in wherever a Recording is expected, while the
 * realmGet$/realmSet$ overrides here go through the row in d. The same 36 fields appear in the
 * name list, in e(), in RecordingColumnInfo, in all three copy methods and in toString, always in
 * the same order. Adding or removing a field means changing every one of those places together.
 */
public class RecordingRealmProxy extends Recording
    implements RealmObjectProxy, RecordingRealmProxyInterface {

  /**
   * Built once when the class loads, by calling e(). b() returns this same instance each time
   * instead of building the schema again.
   */
  private static final OsObjectSchemaInfo a = e();

  private static final List<String> b;
  static {
    // The names go into a temporary list that is wrapped as unmodifiable only once it is full, so
    // the published list cannot be changed. The order matches e() and RecordingColumnInfo entry
    // for entry: 36 names, from id to isRecordingComplete.
    List<String> tmpFieldNames = new ArrayList<String>();
    tmpFieldNames.add("id");
    tmpFieldNames.add("duration");
    tmpFieldNames.add("mimeType");
    tmpFieldNames.add("created");
    tmpFieldNames.add("updated");
    tmpFieldNames.add("updatedRecording");
    tmpFieldNames.add("updatedHighlights");
    tmpFieldNames.add("updatedNotes");
    tmpFieldNames.add("updatedImages");
    tmpFieldNames.add("updatedThumbnail");
    tmpFieldNames.add("title");
    tmpFieldNames.add("url");
    tmpFieldNames.add("description");
    tmpFieldNames.add("tags");
    tmpFieldNames.add("highlights");
    tmpFieldNames.add("notes");
    tmpFieldNames.add("images");
    tmpFieldNames.add("edits");
    tmpFieldNames.add("pausedAt");
    tmpFieldNames.add("size");
    tmpFieldNames.add("speechToTexts");
    tmpFieldNames.add("shares");
    tmpFieldNames.add("audioShareUrl");
    tmpFieldNames.add("password");
    tmpFieldNames.add("uploadMetadata");
    tmpFieldNames.add("downloadMetadata");
    tmpFieldNames.add("legacy");
    tmpFieldNames.add("bucketName");
    tmpFieldNames.add("audioFilePathOnBucket");
    tmpFieldNames.add("thumbnail");
    tmpFieldNames.add("insertedToCloud");
    tmpFieldNames.add("longitude");
    tmpFieldNames.add("latitude");
    tmpFieldNames.add("locality");
    tmpFieldNames.add("address");
    tmpFieldNames.add("isRecordingComplete");
    b = Collections.unmodifiableList(tmpFieldNames);
  }

  /**
   * Column indices for this proxy's table, set once in a() from the context. Every accessor takes
   * its column number from a field of this object.
   */
  private RecordingColumnInfo c;
  /**
   * Holds the row and the realm this proxy reads and writes. It stays null until a() runs, and a()
   * uses that null as its run-once guard.
   */
  private ProxyState<Recording> d;
  /**
   * Lazily created list views, one per list column: e tags, f highlights, g notes, h images, i
   * edits, j speechToTexts, k shares. Each getter builds its view on the first call and returns
   * the same object afterwards.
   */
  private RealmList<Tag> e;
  private RealmList<Highlight> f;
  private RealmList<Note> g;
  private RealmList<Image> h;
  private RealmList<Edit> i;
  private RealmList<SpeechToText> j;
  private RealmList<Share> k;

  /**
   * d must already be non-null when this body runs, because d.g() is called on it directly. d has
   * no field initializer, so a value assigned while the superclass constructor was running is kept
   * here.
   */
  RecordingRealmProxy() {
    d.g();
  }

  /**
   * Runs its body only while d is null, so a second call keeps the first context. c and d are both
   * filled from the same context object, which keeps the column indices in c consistent with the
   * row that d is given. The four d.a(...) calls pass in the context's a(), b(), d() and e()
   * results, in that order.
   */
  @Override
  @SuppressWarnings("cast")
  public void a() {
    if (d == null) {
      final BaseRealm.RealmObjectContext context = BaseRealm.f.get();
      c = (RecordingColumnInfo)context.c();
      d = new ProxyState<Recording>(this);
      d.a(context.a());
      d.a(context.b());
      d.a(context.d());
      d.a(context.e());
    }
  }

  /**
   * Calls d.a().e() before reading the row, as every accessor in this class does; keep that order
   * when adding fields. The id column is a string column, read through l().
   */
  @SuppressWarnings("cast")
  public String realmGet$id() {
    d.a().e();
    return (java.lang.String) d.b().l(c.a);
  }

  /**
   * Never stores a value. On the d.f() branch it returns with no effect. Otherwise it calls
   * d.a().e() and then always throws RealmException. The id can therefore only be supplied when
   * the row is created, which is what b() does by passing it to realm.a.
   */
  public void realmSet$id(String value) {
    if (d.f()) {
      // Primary Key
      return;
    }

    d.a().e();
    throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
  }

  /**
   * g() returns a long for integer columns. The (int) cast keeps only its low 32 bits.
   */
  @SuppressWarnings("cast")
  public int realmGet$duration() {
    d.a().e();
    return (int) d.b().g(c.b);
  }

  /**
   * This is the two-path write shared by every scalar setter below. When d.f() is true, the write
   * happens only if d.c() is also true, and it goes through the row's table with the row index and
   * a trailing true. Otherwise d.a().e() is called and the value goes straight to the row. The int
   * is widened to long on both paths, explicitly on the second.
   */
  public void realmSet$duration(int value) {
    if (d.f()) {
      // When d.c() is false on this path, the call is silently a no-op: there is no exception and
      // no write.
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.b, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.b, (long) value);
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$mimeType() {
    d.a().e();
    return (java.lang.String) d.b().l(c.c);
  }

  /**
   * String setters keep null apart from text. Null goes to a separate call that takes no value:
   * the three-argument table call on the first path, or c() on the row on the second. Any other
   * string, including an empty one, is passed as given.
   */
  public void realmSet$mimeType(String value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        if (value == null) {
          row.b().a(c.c, row.c(), true);
        } else {
          row.b().a(c.c, row.c(), value, true);
        }
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().c(c.c);
      } else {
        d.b().a(c.c, value);
      }
    }
  }

  /**
   * created, updated and the other long columns come back from g() with no narrowing, so the full
   * 64-bit value is returned.
   */
  @SuppressWarnings("cast")
  public long realmGet$created() {
    d.a().e();
    return (long) d.b().g(c.d);
  }

  /**
   * Same two-path write as duration, without widening, because the value is already a long.
   */
  public void realmSet$created(long value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.d, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.d, value);
    }
  }

  /**
   * The updated, updatedRecording, updatedHighlights, updatedNotes, updatedImages and
   * updatedThumbnail pairs below differ only in their column index, c.e through c.j. A change to
   * one write path should be made to all of them.
   */
  @SuppressWarnings("cast")
  public long realmGet$updated() {
    d.a().e();
    return (long) d.b().g(c.e);
  }

  public void realmSet$updated(long value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.e, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.e, value);
    }
  }

  @SuppressWarnings("cast")
  public long realmGet$updatedRecording() {
    d.a().e();
    return (long) d.b().g(c.f);
  }

  public void realmSet$updatedRecording(long value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.f, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.f, value);
    }
  }

  @SuppressWarnings("cast")
  public long realmGet$updatedHighlights() {
    d.a().e();
    return (long) d.b().g(c.g);
  }

  public void realmSet$updatedHighlights(long value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.g, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.g, value);
    }
  }

  @SuppressWarnings("cast")
  public long realmGet$updatedNotes() {
    d.a().e();
    return (long) d.b().g(c.h);
  }

  public void realmSet$updatedNotes(long value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.h, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.h, value);
    }
  }

  @SuppressWarnings("cast")
  public long realmGet$updatedImages() {
    d.a().e();
    return (long) d.b().g(c.i);
  }

  public void realmSet$updatedImages(long value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.i, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.i, value);
    }
  }

  @SuppressWarnings("cast")
  public long realmGet$updatedThumbnail() {
    d.a().e();
    return (long) d.b().g(c.j);
  }

  public void realmSet$updatedThumbnail(long value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.j, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.j, value);
    }
  }

  /**
   * title, url, description, mimeType, audioShareUrl, password, bucketName, audioFilePathOnBucket,
   * locality and address all share this getter shape and the null-splitting setter shape of
   * mimeType.
   */
  @SuppressWarnings("cast")
  public String realmGet$title() {
    d.a().e();
    return (java.lang.String) d.b().l(c.k);
  }

  /**
   * Same null handling as mimeType, applied to column c.k.
   */
  public void realmSet$title(String value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        if (value == null) {
          row.b().a(c.k, row.c(), true);
        } else {
          row.b().a(c.k, row.c(), value, true);
        }
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().c(c.k);
      } else {
        d.b().a(c.k, value);
      }
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$url() {
    d.a().e();
    return (java.lang.String) d.b().l(c.l);
  }

  public void realmSet$url(String value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        if (value == null) {
          row.b().a(c.l, row.c(), true);
        } else {
          row.b().a(c.l, row.c(), value, true);
        }
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().c(c.l);
      } else {
        d.b().a(c.l, value);
      }
    }
  }

  @SuppressWarnings("cast")
  public String realmGet$description() {
    d.a().e();
    return (java.lang.String) d.b().l(c.m);
  }

  public void realmSet$description(String value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        if (value == null) {
          row.b().a(c.m, row.c(), true);
        } else {
          row.b().a(c.m, row.c(), value, true);
        }
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().c(c.m);
      } else {
        d.b().a(c.m, value);
      }
    }
  }

  /**
   * Builds the view only on the first call: it takes the list at c.n from the row and wraps it
   * with Tag.class and d.a(). After that, e is returned directly, so a list obtained earlier and
   * one obtained later are the same object. d.a().e() still runs on every call, cached or not.
   */
  public RealmList<Tag> realmGet$tags() {
    d.a().e();
    if (e != null) {
      return e;
    } else {
      Class clazz = Tag.class;
      OsList osList = d.b().d(c.n);
      e = new RealmList<Tag>(clazz, osList, d.a());
      return e;
    }
  }

  /**
   * Replaces the stored tag links with value. On the d.f() path it may first rebuild value, and
   * then both paths share the same writing steps. A null value empties the list.
   */
  public void realmSet$tags(RealmList<Tag> value) {
    if (d.f()) {
      // Leaves the list untouched when d.c() is false or when "tags" is in d.d(). That string must
      // match the schema name exactly for the check to apply.
      if (!d.c() || d.d().contains("tags")) {
        return;
      }
      // Builds a new list rather than changing the caller's. Each non-null item for which
      // RealmObject.b returns false is replaced by realm.a(item); the other items, nulls included,
      // are kept, and the order is preserved. A list whose d() is true is used as it is.
      if (value != null && !value.d()) {
        Realm realm = (Realm) d.a();
        RealmList<Tag> original = value;
        value = new RealmList<Tag>();
        for (Tag item: original) {
          if (item == null || RealmObject.b(item)) {
            value.add(item);
          } else {
            value.add(realm.a(item));
          }
        }
      }
    }

    // Both paths end here. The d.f() branch falls through after its conversion, unlike the scalar
    // setters, whose two branches exclude each other.
    d.a().e();
    OsList osList = d.b().d(c.n);
    // Example: with 3 stored entries, a 3-item value overwrites positions 0, 1 and 2 in place. A
    // 2-item value clears the list and appends two entries. A null value clears the list and
    // stops.
    if (value != null && value.size() == osList.c()) {
      // Lists of equal length are updated element by element.
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Tag linkedObject = value.get(i);
        // d.a(linkedObject) is called on each element before its row index is read through that
        // element's own proxy state. The cast requires every element to be a RealmObjectProxy at
        // this point.
        d.a(linkedObject);
        osList.b(i, ((RealmObjectProxy) linkedObject).d().b().c());
      }
    } else {
      // A length mismatch or a null value takes this clear-then-append path. The resulting order
      // follows value's order.
      osList.b();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Tag linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(((RealmObjectProxy) linkedObject).d().b().c());
      }
    }
  }

  /**
   * Same lazy, shared view as tags, built over column c.o with Highlight.class and cached in f.
   */
  public RealmList<Highlight> realmGet$highlights() {
    d.a().e();
    if (f != null) {
      return f;
    } else {
      Class clazz = Highlight.class;
      OsList osList = d.b().d(c.o);
      f = new RealmList<Highlight>(clazz, osList, d.a());
      return f;
    }
  }

  /**
   * Same steps as realmSet$tags, applied to column c.o, with "highlights" checked against d.d().
   */
  public void realmSet$highlights(RealmList<Highlight> value) {
    if (d.f()) {
      if (!d.c() || d.d().contains("highlights")) {
        return;
      }
      if (value != null && !value.d()) {
        Realm realm = (Realm) d.a();
        RealmList<Highlight> original = value;
        value = new RealmList<Highlight>();
        for (Highlight item: original) {
          if (item == null || RealmObject.b(item)) {
            value.add(item);
          } else {
            value.add(realm.a(item));
          }
        }
      }
    }

    d.a().e();
    OsList osList = d.b().d(c.o);
    if (value != null && value.size() == osList.c()) {
      // Lists of equal length are updated element by element.
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Highlight linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(i, ((RealmObjectProxy) linkedObject).d().b().c());
      }
    } else {
      osList.b();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Highlight linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(((RealmObjectProxy) linkedObject).d().b().c());
      }
    }
  }

  /**
   * Lazy view over c.p with Note.class, cached in g.
   */
  public RealmList<Note> realmGet$notes() {
    d.a().e();
    if (g != null) {
      return g;
    } else {
      Class clazz = Note.class;
      OsList osList = d.b().d(c.p);
      g = new RealmList<Note>(clazz, osList, d.a());
      return g;
    }
  }

  /**
   * Same steps as realmSet$tags, applied to column c.p, with "notes" checked against d.d().
   */
  public void realmSet$notes(RealmList<Note> value) {
    if (d.f()) {
      if (!d.c() || d.d().contains("notes")) {
        return;
      }
      if (value != null && !value.d()) {
        Realm realm = (Realm) d.a();
        RealmList<Note> original = value;
        value = new RealmList<Note>();
        for (Note item: original) {
          if (item == null || RealmObject.b(item)) {
            value.add(item);
          } else {
            value.add(realm.a(item));
          }
        }
      }
    }

    d.a().e();
    OsList osList = d.b().d(c.p);
    if (value != null && value.size() == osList.c()) {
      // Lists of equal length are updated element by element.
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Note linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(i, ((RealmObjectProxy) linkedObject).d().b().c());
      }
    } else {
      osList.b();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Note linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(((RealmObjectProxy) linkedObject).d().b().c());
      }
    }
  }

  /**
   * Lazy view over c.q with Image.class, cached in h. This list is separate from the single
   * thumbnail link, even though both hold Image.
   */
  public RealmList<Image> realmGet$images() {
    d.a().e();
    if (h != null) {
      return h;
    } else {
      Class clazz = Image.class;
      OsList osList = d.b().d(c.q);
      h = new RealmList<Image>(clazz, osList, d.a());
      return h;
    }
  }

  /**
   * Same steps as realmSet$tags, applied to column c.q, with "images" checked against d.d().
   */
  public void realmSet$images(RealmList<Image> value) {
    if (d.f()) {
      if (!d.c() || d.d().contains("images")) {
        return;
      }
      if (value != null && !value.d()) {
        Realm realm = (Realm) d.a();
        RealmList<Image> original = value;
        value = new RealmList<Image>();
        for (Image item: original) {
          if (item == null || RealmObject.b(item)) {
            value.add(item);
          } else {
            value.add(realm.a(item));
          }
        }
      }
    }

    d.a().e();
    OsList osList = d.b().d(c.q);
    if (value != null && value.size() == osList.c()) {
      // Lists of equal length are updated element by element.
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Image linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(i, ((RealmObjectProxy) linkedObject).d().b().c());
      }
    } else {
      osList.b();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Image linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(((RealmObjectProxy) linkedObject).d().b().c());
      }
    }
  }

  /**
   * Lazy view over c.r with Edit.class, cached in i.
   */
  public RealmList<Edit> realmGet$edits() {
    d.a().e();
    if (i != null) {
      return i;
    } else {
      Class clazz = Edit.class;
      OsList osList = d.b().d(c.r);
      i = new RealmList<Edit>(clazz, osList, d.a());
      return i;
    }
  }

  /**
   * Same steps as realmSet$tags, applied to column c.r, with "edits" checked against d.d().
   */
  public void realmSet$edits(RealmList<Edit> value) {
    if (d.f()) {
      if (!d.c() || d.d().contains("edits")) {
        return;
      }
      if (value != null && !value.d()) {
        Realm realm = (Realm) d.a();
        RealmList<Edit> original = value;
        value = new RealmList<Edit>();
        for (Edit item: original) {
          if (item == null || RealmObject.b(item)) {
            value.add(item);
          } else {
            value.add(realm.a(item));
          }
        }
      }
    }

    d.a().e();
    OsList osList = d.b().d(c.r);
    if (value != null && value.size() == osList.c()) {
      // Lists of equal length are updated element by element.
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Edit linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(i, ((RealmObjectProxy) linkedObject).d().b().c());
      }
    } else {
      osList.b();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Edit linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(((RealmObjectProxy) linkedObject).d().b().c());
      }
    }
  }

  /**
   * Stored in an integer column and read back through g() like duration, so the same narrowing to
   * int applies.
   */
  @SuppressWarnings("cast")
  public int realmGet$pausedAt() {
    d.a().e();
    return (int) d.b().g(c.s);
  }

  /**
   * Same two-path write as duration, including widening to long, applied to column c.s.
   */
  public void realmSet$pausedAt(int value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.s, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.s, (long) value);
    }
  }

  /**
   * size is read as a full long from column c.t, with no narrowing.
   */
  @SuppressWarnings("cast")
  public long realmGet$size() {
    d.a().e();
    return (long) d.b().g(c.t);
  }

  public void realmSet$size(long value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.t, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.t, value);
    }
  }

  /**
   * Lazy view over c.u with SpeechToText.class, cached in j.
   */
  public RealmList<SpeechToText> realmGet$speechToTexts() {
    d.a().e();
    if (j != null) {
      return j;
    } else {
      Class clazz = SpeechToText.class;
      OsList osList = d.b().d(c.u);
      j = new RealmList<SpeechToText>(clazz, osList, d.a());
      return j;
    }
  }

  /**
   * Same steps as realmSet$tags, applied to column c.u, with "speechToTexts" checked against
   * d.d().
   */
  public void realmSet$speechToTexts(RealmList<SpeechToText> value) {
    if (d.f()) {
      if (!d.c() || d.d().contains("speechToTexts")) {
        return;
      }
      if (value != null && !value.d()) {
        Realm realm = (Realm) d.a();
        RealmList<SpeechToText> original = value;
        value = new RealmList<SpeechToText>();
        for (SpeechToText item: original) {
          if (item == null || RealmObject.b(item)) {
            value.add(item);
          } else {
            value.add(realm.a(item));
          }
        }
      }
    }

    d.a().e();
    OsList osList = d.b().d(c.u);
    if (value != null && value.size() == osList.c()) {
      // Lists of equal length are updated element by element.
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        SpeechToText linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(i, ((RealmObjectProxy) linkedObject).d().b().c());
      }
    } else {
      osList.b();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        SpeechToText linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(((RealmObjectProxy) linkedObject).d().b().c());
      }
    }
  }

  /**
   * Lazy view over c.v with Share.class, cached in k.
   */
  public RealmList<Share> realmGet$shares() {
    d.a().e();
    if (k != null) {
      return k;
    } else {
      Class clazz = Share.class;
      OsList osList = d.b().d(c.v);
      k = new RealmList<Share>(clazz, osList, d.a());
      return k;
    }
  }

  /**
   * Same steps as realmSet$tags, applied to column c.v, with "shares" checked against d.d().
   */
  public void realmSet$shares(RealmList<Share> value) {
    if (d.f()) {
      if (!d.c() || d.d().contains("shares")) {
        return;
      }
      if (value != null && !value.d()) {
        Realm realm = (Realm) d.a();
        RealmList<Share> original = value;
        value = new RealmList<Share>();
        for (Share item: original) {
          if (item == null || RealmObject.b(item)) {
            value.add(item);
          } else {
            value.add(realm.a(item));
          }
        }
      }
    }

    d.a().e();
    OsList osList = d.b().d(c.v);
    if (value != null && value.size() == osList.c()) {
      // Lists of equal length are updated element by element.
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Share linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(i, ((RealmObjectProxy) linkedObject).d().b().c());
      }
    } else {
      osList.b();
      if (value == null) {
        return;
      }
      int objects = value.size();
      for (int i = 0; i < objects; i++) {
        Share linkedObject = value.get(i);
        d.a(linkedObject);
        osList.b(((RealmObjectProxy) linkedObject).d().b().c());
      }
    }
  }

  /**
   * Plain string column c.w; the getter returns exactly what l() yields.
   */
  @SuppressWarnings("cast")
  public String realmGet$audioShareUrl() {
    d.a().e();
    return (java.lang.String) d.b().l(c.w);
  }

  public void realmSet$audioShareUrl(String value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        if (value == null) {
          row.b().a(c.w, row.c(), true);
        } else {
          row.b().a(c.w, row.c(), value, true);
        }
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().c(c.w);
      } else {
        d.b().a(c.w, value);
      }
    }
  }

  /**
   * Column c.x, with the same read path and null handling as the other string fields.
   */
  @SuppressWarnings("cast")
  public String realmGet$password() {
    d.a().e();
    return (java.lang.String) d.b().l(c.x);
  }

  public void realmSet$password(String value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        if (value == null) {
          row.b().a(c.x, row.c(), true);
        } else {
          row.b().a(c.x, row.c(), value, true);
        }
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().c(c.x);
      } else {
        d.b().a(c.x, value);
      }
    }
  }

  /**
   * Returns null when d.b().a(c.y) is true. Otherwise it asks d.a() for an UploadMetadata built
   * from the row index d.b().n(c.y), with false and an empty list. Unlike the list getters,
   * nothing is cached in a field, so each call repeats the lookup.
   */
  public UploadMetadata realmGet$uploadMetadata() {
    d.a().e();
    if (d.b().a(c.y)) {
      return null;
    }
    return d.a().a(UploadMetadata.class, d.b().n(c.y), false, Collections.<String>emptyList());
  }

  /**
   * Sets or clears the single uploadMetadata link. The d.f() path returns early on two conditions,
   * converts the value, and then writes through the table with a trailing true. The other path
   * calls d.a().e() and writes straight to the row.
   */
  public void realmSet$uploadMetadata(UploadMetadata value) {
    if (d.f()) {
      // When d.c() is false, nothing is written.
      if (!d.c()) {
        return;
      }
      // A field named in d.d() is skipped, just as the list setters skip theirs.
      if (d.d().contains("uploadMetadata")) {
        return;
      }
      // A value for which RealmObject.b returns false is replaced by the result of realm.a(value)
      // before it is linked. Null is left as it is and clears the link below.
      if (value != null) {
        boolean isManaged = RealmObject.b(value);
        if (!isManaged) {
          value = ((Realm) d.a()).a((value));
        }
      }

      // Null clears the link through o(c.y). Otherwise d.a(value) runs first, and then the
      // target's own row index is stored in column c.y of this row.
      Row row = d.b();
      if (value == null) {
        row.o(c.y);
      } else {
        d.a(value);
        row.b().b(c.y, row.c(), ((RealmObjectProxy) value).d().b().c(), true);
      }
    } else {
      // Same null-or-link choice as above, without the conversion step and after calling
      // d.a().e().
      d.a().e();
      if (value == null) {
        d.b().o(c.y);
      } else {
        d.a(value);
        d.b().b(c.y, ((RealmObjectProxy) value).d().b().c());
      }
    }
  }

  /**
   * Same lookup as uploadMetadata, applied to column c.z with DownloadMetadata.class. It returns
   * null when the row reports that column via a().
   */
  public DownloadMetadata realmGet$downloadMetadata() {
    d.a().e();
    if (d.b().a(c.z)) {
      return null;
    }
    return d.a().a(DownloadMetadata.class, d.b().n(c.z), false, Collections.<String>emptyList());
  }

  /**
   * Same steps as realmSet$uploadMetadata, applied to column c.z, with "downloadMetadata" checked
   * against d.d().
   */
  public void realmSet$downloadMetadata(DownloadMetadata value) {
    if (d.f()) {
      if (!d.c()) {
        return;
      }
      if (d.d().contains("downloadMetadata")) {
        return;
      }
      if (value != null) {
        boolean isManaged = RealmObject.b(value);
        if (!isManaged) {
          value = ((Realm) d.a()).a((value));
        }
      }

      Row row = d.b();
      if (value == null) {
        row.o(c.z);
      } else {
        d.a(value);
        row.b().b(c.z, row.c(), ((RealmObjectProxy) value).d().b().c(), true);
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().o(c.z);
      } else {
        d.a(value);
        d.b().b(c.z, ((RealmObjectProxy) value).d().b().c());
      }
    }
  }

  /**
   * Same lookup as uploadMetadata, applied to column c.A with Legacy.class.
   */
  public Legacy realmGet$legacy() {
    d.a().e();
    if (d.b().a(c.A)) {
      return null;
    }
    return d.a().a(Legacy.class, d.b().n(c.A), false, Collections.<String>emptyList());
  }

  /**
   * Same steps as realmSet$uploadMetadata, applied to column c.A, with "legacy" checked against
   * d.d().
   */
  public void realmSet$legacy(Legacy value) {
    if (d.f()) {
      if (!d.c()) {
        return;
      }
      if (d.d().contains("legacy")) {
        return;
      }
      if (value != null) {
        boolean isManaged = RealmObject.b(value);
        if (!isManaged) {
          value = ((Realm) d.a()).a((value));
        }
      }

      Row row = d.b();
      if (value == null) {
        row.o(c.A);
      } else {
        d.a(value);
        row.b().b(c.A, row.c(), ((RealmObjectProxy) value).d().b().c(), true);
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().o(c.A);
      } else {
        d.a(value);
        d.b().b(c.A, ((RealmObjectProxy) value).d().b().c());
      }
    }
  }

  /**
   * String column c.B, read through l() like the other text fields.
   */
  @SuppressWarnings("cast")
  public String realmGet$bucketName() {
    d.a().e();
    return (java.lang.String) d.b().l(c.B);
  }

  public void realmSet$bucketName(String value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        if (value == null) {
          row.b().a(c.B, row.c(), true);
        } else {
          row.b().a(c.B, row.c(), value, true);
        }
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().c(c.B);
      } else {
        d.b().a(c.B, value);
      }
    }
  }

  /**
   * String column c.C; null and text take separate write calls in the setter below.
   */
  @SuppressWarnings("cast")
  public String realmGet$audioFilePathOnBucket() {
    d.a().e();
    return (java.lang.String) d.b().l(c.C);
  }

  public void realmSet$audioFilePathOnBucket(String value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        if (value == null) {
          row.b().a(c.C, row.c(), true);
        } else {
          row.b().a(c.C, row.c(), value, true);
        }
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().c(c.C);
      } else {
        d.b().a(c.C, value);
      }
    }
  }

  /**
   * Same lookup as uploadMetadata, applied to column c.D with Image.class. It returns null when
   * the row reports that column via a().
   */
  public Image realmGet$thumbnail() {
    d.a().e();
    if (d.b().a(c.D)) {
      return null;
    }
    return d.a().a(Image.class, d.b().n(c.D), false, Collections.<String>emptyList());
  }

  /**
   * Same steps as realmSet$uploadMetadata, applied to column c.D, with "thumbnail" checked against
   * d.d().
   */
  public void realmSet$thumbnail(Image value) {
    if (d.f()) {
      if (!d.c()) {
        return;
      }
      if (d.d().contains("thumbnail")) {
        return;
      }
      if (value != null) {
        boolean isManaged = RealmObject.b(value);
        if (!isManaged) {
          value = ((Realm) d.a()).a((value));
        }
      }

      Row row = d.b();
      if (value == null) {
        row.o(c.D);
      } else {
        d.a(value);
        row.b().b(c.D, row.c(), ((RealmObjectProxy) value).d().b().c(), true);
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().o(c.D);
      } else {
        d.a(value);
        d.b().b(c.D, ((RealmObjectProxy) value).d().b().c());
      }
    }
  }

  /**
   * Integer column c.E, read through g() and narrowed to int like duration.
   */
  @SuppressWarnings("cast")
  public int realmGet$insertedToCloud() {
    d.a().e();
    return (int) d.b().g(c.E);
  }

  public void realmSet$insertedToCloud(int value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.E, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.E, (long) value);
    }
  }

  /**
   * Double columns are read through j() rather than g(). longitude and latitude are independent
   * columns, c.F and c.G.
   */
  public double realmGet$longitude() {
    d.a().e();
    return (double) d.b().j(c.F);
  }

  /**
   * Same two-path write as the integer setters, passing a double, so no widening or narrowing
   * takes place.
   */
  public void realmSet$longitude(double value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.F, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.F, value);
    }
  }

  /**
   * Column c.G, read the same way as longitude.
   */
  public double realmGet$latitude() {
    d.a().e();
    return (double) d.b().j(c.G);
  }

  public void realmSet$latitude(double value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.G, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.G, value);
    }
  }

  /**
   * Column c.H, with the same string handling as mimeType.
   */
  @SuppressWarnings("cast")
  public String realmGet$locality() {
    d.a().e();
    return (java.lang.String) d.b().l(c.H);
  }

  public void realmSet$locality(String value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        if (value == null) {
          row.b().a(c.H, row.c(), true);
        } else {
          row.b().a(c.H, row.c(), value, true);
        }
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().c(c.H);
      } else {
        d.b().a(c.H, value);
      }
    }
  }

  /**
   * Column c.I, with the same string handling as mimeType.
   */
  @SuppressWarnings("cast")
  public String realmGet$address() {
    d.a().e();
    return (java.lang.String) d.b().l(c.I);
  }

  public void realmSet$address(String value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        if (value == null) {
          row.b().a(c.I, row.c(), true);
        } else {
          row.b().a(c.I, row.c(), value, true);
        }
      }
    } else {
      d.a().e();
      if (value == null) {
        d.b().c(c.I);
      } else {
        d.b().a(c.I, value);
      }
    }
  }

  /**
   * Boolean column c.J, read through h().
   */
  public boolean realmGet$isRecordingComplete() {
    d.a().e();
    return (boolean) d.b().h(c.J);
  }

  /**
   * Same two-path write as the other scalar setters, passing a boolean value.
   */
  public void realmSet$isRecordingComplete(boolean value) {
    if (d.f()) {
      if (d.c()) {
        Row row = d.b();
        row.b().a(c.J, row.c(), value, true);
      }
    } else {
      d.a().e();
      d.b().a(c.J, value);
    }
  }

  /**
   * Describes the Recording table to the storage layer. It adds properties in the same order as
   * the name list and RecordingColumnInfo, and it is called once, from the static field
   * initializer.
   */
  private static OsObjectSchemaInfo e() {
    // The 36 passed here equals the number of properties added below and the count passed to
    // RecordingColumnInfo's super call. Adding or removing a property changes all three.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Recording", 36, 0);
    // id is the only property registered with its first two flags set to true. The copy methods
    // rely on it as the lookup key.
    builder.a("id", RealmFieldType.STRING, true, true, false);
    // In this schema, string properties get a false last flag and integer, double and boolean
    // properties get a true one. A new field should follow the pattern of its type.
    builder.a("duration", RealmFieldType.INTEGER, false, false, true);
    builder.a("mimeType", RealmFieldType.STRING, false, false, false);
    builder.a("created", RealmFieldType.INTEGER, false, false, true);
    builder.a("updated", RealmFieldType.INTEGER, false, false, true);
    builder.a("updatedRecording", RealmFieldType.INTEGER, false, false, true);
    builder.a("updatedHighlights", RealmFieldType.INTEGER, false, false, true);
    builder.a("updatedNotes", RealmFieldType.INTEGER, false, false, true);
    builder.a("updatedImages", RealmFieldType.INTEGER, false, false, true);
    builder.a("updatedThumbnail", RealmFieldType.INTEGER, false, false, true);
    builder.a("title", RealmFieldType.STRING, false, false, false);
    builder.a("url", RealmFieldType.STRING, false, false, false);
    builder.a("description", RealmFieldType.STRING, false, false, false);
    // List and link properties name their target type as a string, for example "Tag", instead of
    // taking the three flags used for plain columns.
    builder.a("tags", RealmFieldType.LIST, "Tag");
    builder.a("highlights", RealmFieldType.LIST, "Highlight");
    builder.a("notes", RealmFieldType.LIST, "Note");
    builder.a("images", RealmFieldType.LIST, "Image");
    builder.a("edits", RealmFieldType.LIST, "Edit");
    builder.a("pausedAt", RealmFieldType.INTEGER, false, false, true);
    builder.a("size", RealmFieldType.INTEGER, false, false, true);
    builder.a("speechToTexts", RealmFieldType.LIST, "SpeechToText");
    builder.a("shares", RealmFieldType.LIST, "Share");
    builder.a("audioShareUrl", RealmFieldType.STRING, false, false, false);
    builder.a("password", RealmFieldType.STRING, false, false, false);
    // The four OBJECT properties, uploadMetadata, downloadMetadata, legacy and thumbnail, are
    // single links. Their getters return null when unset.
    builder.a("uploadMetadata", RealmFieldType.OBJECT, "UploadMetadata");
    builder.a("downloadMetadata", RealmFieldType.OBJECT, "DownloadMetadata");
    builder.a("legacy", RealmFieldType.OBJECT, "Legacy");
    builder.a("bucketName", RealmFieldType.STRING, false, false, false);
    builder.a("audioFilePathOnBucket", RealmFieldType.STRING, false, false, false);
    builder.a("thumbnail", RealmFieldType.OBJECT, "Image");
    builder.a("insertedToCloud", RealmFieldType.INTEGER, false, false, true);
    builder.a("longitude", RealmFieldType.DOUBLE, false, false, true);
    builder.a("latitude", RealmFieldType.DOUBLE, false, false, true);
    builder.a("locality", RealmFieldType.STRING, false, false, false);
    builder.a("address", RealmFieldType.STRING, false, false, false);
    builder.a("isRecordingComplete", RealmFieldType.BOOLEAN, false, false, true);
    // Builds the finished schema from everything added above. No further properties can be added
    // after this call.
    return builder.a();
  }

  /**
   * Returns the schema instance built once in the static initializer.
   */
  public static OsObjectSchemaInfo b() {
    return a;
  }

  /**
   * Creates a new RecordingColumnInfo for the given schema on every call. Nothing is cached here.
   */
  public static RecordingColumnInfo a(OsSchemaInfo schemaInfo) {
    return new RecordingColumnInfo(schemaInfo);
  }

  /**
   * Fixed table name for this type: the class name with a "class_" prefix.
   */
  public static String c() {
    return "class_Recording";
  }

  /**
   * Brings object into realm. An object that already belongs to this realm is returned as it is.
   * An object already in cache returns its cached copy. With update set and an existing row whose
   * id matches, that row is overwritten; in every other case b() creates a new row.
   */
  @SuppressWarnings("cast")
  public static Recording a(Realm realm, Recording object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    // Only proxies can already belong to a realm. A plain Recording skips this block and always
    // goes through the cache and copy steps.
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
      if (cachedRealmObject.d().a() != null) {
        BaseRealm otherRealm = cachedRealmObject.d().a();
        // If the c fields of the two realms differ, compared with !=, the copy is refused with
        // IllegalArgumentException before anything is written.
        if (otherRealm.c != realm.c) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
              " threads cannot be copied into this Realm instance.");
        }
        // When the f() strings of the two realms are equal, the very same object is returned, so
        // nothing is copied and the cache is not touched.
        if (otherRealm.f().equals(realm.f())) {
          return object;
        }
      }
    }
    // The same context source that a() reads. It is set up below just before the new proxy is
    // constructed.
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
    // The cache is keyed by source object. A Recording reached twice in one graph yields one copy,
    // and a cycle stops here instead of recursing without end.
    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(object);
    if (cachedRealmObject != null) {
      return (Recording) cachedRealmObject;
    } else {
      RecordingRealmProxy realmObject = null;
      boolean canUpdate = update;
      // canUpdate starts as update and drops to false when no row has the key, so a missing row
      // falls back to creation.
      if (canUpdate) {
        Table table = realm.c(Recording.class);
        // Column a of RecordingColumnInfo holds the id column index, as its constructor shows.
        long pkColumnIndex = ((RecordingColumnInfo) realm.j().c(Recording.class)).a;
        long rowIndex;
        Object primaryKeyValue = ((RecordingRealmProxyInterface) object).realmGet$id();
        // A null id is looked up with table.g on the key column. Any other id is looked up as a
        // string with table.a.
        if (primaryKeyValue == null) {
          rowIndex = table.g(pkColumnIndex);
        } else {
          rowIndex = table.a(pkColumnIndex, (String) primaryKeyValue);
        }
        // -1 signals that no row was found. Example: update is true but the id is new, so
        // canUpdate becomes false and b() creates the row.
        if (rowIndex == -1L) {
          canUpdate = false;
        } else {
          // objectContext gets the realm, the found row and the column info before the constructor
          // runs, because the new proxy's a() fills c and d from that same context. The proxy is
          // cached against the source object immediately.
          try {
            objectContext.a(realm, table.d(rowIndex), realm.j().c(Recording.class), false, Collections.<String> emptyList());
            realmObject = new RecordingRealmProxy();
            cache.put(object, (RealmObjectProxy) realmObject);
          } finally {
            // objectContext.f() runs in finally, so it also runs when construction throws.
            objectContext.f();
          }
        }
      }
      // Example: with update true and a found row, the new proxy is filled by the four-argument
      // a(). Otherwise b() runs with the original update flag, which it passes down to linked
      // objects.
      return canUpdate ? a(realm, realmObject, object, cache) : b(realm, object, update, cache);
    }
  }

  /**
   * Creates a new row and copies every field of newObject into it, recursing into lists and links.
   * It returns the cached copy instead when newObject is already in cache.
   */
  public static Recording b(Realm realm, Recording newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Recording) cachedRealmObject;
    } else {
      // The id goes in when the row is created, because realmSet$id never stores a value. It is
      // therefore not copied again below.
      Recording realmObject = realm.a(Recording.class, ((RecordingRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
      // The copy is cached before any field is copied, so a linked object that leads back to
      // newObject gets this copy instead of starting a second one.
      cache.put(newObject, (RealmObjectProxy) realmObject);
      RecordingRealmProxyInterface realmObjectSource = (RecordingRealmProxyInterface) newObject;
      RecordingRealmProxyInterface realmObjectCopy = (RecordingRealmProxyInterface) realmObject;

      // The scalar fields are copied in schema order through the setters, so each takes that
      // setter's write path on the new row.
      realmObjectCopy.realmSet$duration(realmObjectSource.realmGet$duration());
      realmObjectCopy.realmSet$mimeType(realmObjectSource.realmGet$mimeType());
      realmObjectCopy.realmSet$created(realmObjectSource.realmGet$created());
      realmObjectCopy.realmSet$updated(realmObjectSource.realmGet$updated());
      realmObjectCopy.realmSet$updatedRecording(realmObjectSource.realmGet$updatedRecording());
      realmObjectCopy.realmSet$updatedHighlights(realmObjectSource.realmGet$updatedHighlights());
      realmObjectCopy.realmSet$updatedNotes(realmObjectSource.realmGet$updatedNotes());
      realmObjectCopy.realmSet$updatedImages(realmObjectSource.realmGet$updatedImages());
      realmObjectCopy.realmSet$updatedThumbnail(realmObjectSource.realmGet$updatedThumbnail());
      realmObjectCopy.realmSet$title(realmObjectSource.realmGet$title());
      realmObjectCopy.realmSet$url(realmObjectSource.realmGet$url());
      realmObjectCopy.realmSet$description(realmObjectSource.realmGet$description());

      // When the source list is null, the target's list is left as the new row has it. When it is
      // present, the target list is cleared and then refilled in source order.
      RealmList<Tag> tagsList = realmObjectSource.realmGet$tags();
      if (tagsList != null) {
        RealmList<Tag> tagsRealmList = realmObjectCopy.realmGet$tags();
        tagsRealmList.clear();
        for (int i = 0; i < tagsList.size(); i++) {
          Tag tagsItem = tagsList.get(i);
          // Each item is first looked up in cache, so an item shared between lists, or with
          // another branch of the graph, is added as the same copy.
          Tag cachetags = (Tag) cache.get(tagsItem);
          if (cachetags != null) {
            tagsRealmList.add(cachetags);
          } else {
            // Items not yet copied go through TagRealmProxy.a with the same realm, update flag and
            // cache, so nested objects follow the same copy-or-update rule.
            tagsRealmList.add(TagRealmProxy.a(realm, tagsItem, update, cache));
          }
        }
      }

      RealmList<Highlight> highlightsList = realmObjectSource.realmGet$highlights();
      if (highlightsList != null) {
        RealmList<Highlight> highlightsRealmList = realmObjectCopy.realmGet$highlights();
        highlightsRealmList.clear();
        for (int i = 0; i < highlightsList.size(); i++) {
          Highlight highlightsItem = highlightsList.get(i);
          Highlight cachehighlights = (Highlight) cache.get(highlightsItem);
          if (cachehighlights != null) {
            highlightsRealmList.add(cachehighlights);
          } else {
            highlightsRealmList.add(HighlightRealmProxy.a(realm, highlightsItem, update, cache));
          }
        }
      }

      RealmList<Note> notesList = realmObjectSource.realmGet$notes();
      if (notesList != null) {
        RealmList<Note> notesRealmList = realmObjectCopy.realmGet$notes();
        notesRealmList.clear();
        for (int i = 0; i < notesList.size(); i++) {
          Note notesItem = notesList.get(i);
          Note cachenotes = (Note) cache.get(notesItem);
          if (cachenotes != null) {
            notesRealmList.add(cachenotes);
          } else {
            notesRealmList.add(NoteRealmProxy.a(realm, notesItem, update, cache));
          }
        }
      }

      RealmList<Image> imagesList = realmObjectSource.realmGet$images();
      if (imagesList != null) {
        RealmList<Image> imagesRealmList = realmObjectCopy.realmGet$images();
        imagesRealmList.clear();
        for (int i = 0; i < imagesList.size(); i++) {
          Image imagesItem = imagesList.get(i);
          Image cacheimages = (Image) cache.get(imagesItem);
          if (cacheimages != null) {
            imagesRealmList.add(cacheimages);
          } else {
            imagesRealmList.add(ImageRealmProxy.a(realm, imagesItem, update, cache));
          }
        }
      }

      RealmList<Edit> editsList = realmObjectSource.realmGet$edits();
      if (editsList != null) {
        RealmList<Edit> editsRealmList = realmObjectCopy.realmGet$edits();
        editsRealmList.clear();
        for (int i = 0; i < editsList.size(); i++) {
          Edit editsItem = editsList.get(i);
          Edit cacheedits = (Edit) cache.get(editsItem);
          if (cacheedits != null) {
            editsRealmList.add(cacheedits);
          } else {
            editsRealmList.add(EditRealmProxy.a(realm, editsItem, update, cache));
          }
        }
      }

      // Scalars are interleaved with the lists in the same order as the schema; the order of these
      // copy calls has no effect on the result.
      realmObjectCopy.realmSet$pausedAt(realmObjectSource.realmGet$pausedAt());
      realmObjectCopy.realmSet$size(realmObjectSource.realmGet$size());

      RealmList<SpeechToText> speechToTextsList = realmObjectSource.realmGet$speechToTexts();
      if (speechToTextsList != null) {
        RealmList<SpeechToText> speechToTextsRealmList = realmObjectCopy.realmGet$speechToTexts();
        speechToTextsRealmList.clear();
        for (int i = 0; i < speechToTextsList.size(); i++) {
          SpeechToText speechToTextsItem = speechToTextsList.get(i);
          SpeechToText cachespeechToTexts = (SpeechToText) cache.get(speechToTextsItem);
          if (cachespeechToTexts != null) {
            speechToTextsRealmList.add(cachespeechToTexts);
          } else {
            speechToTextsRealmList.add(SpeechToTextRealmProxy.a(realm, speechToTextsItem, update, cache));
          }
        }
      }

      RealmList<Share> sharesList = realmObjectSource.realmGet$shares();
      if (sharesList != null) {
        RealmList<Share> sharesRealmList = realmObjectCopy.realmGet$shares();
        sharesRealmList.clear();
        for (int i = 0; i < sharesList.size(); i++) {
          Share sharesItem = sharesList.get(i);
          Share cacheshares = (Share) cache.get(sharesItem);
          if (cacheshares != null) {
            sharesRealmList.add(cacheshares);
          } else {
            sharesRealmList.add(ShareRealmProxy.a(realm, sharesItem, update, cache));
          }
        }
      }

      realmObjectCopy.realmSet$audioShareUrl(realmObjectSource.realmGet$audioShareUrl());
      realmObjectCopy.realmSet$password(realmObjectSource.realmGet$password());

      // Single links follow the same pattern as the lists: null clears, a cached copy is reused,
      // and otherwise the target type's proxy copies the object with the same update flag and
      // cache.
      UploadMetadata uploadMetadataObj = realmObjectSource.realmGet$uploadMetadata();
      if (uploadMetadataObj == null) {
        realmObjectCopy.realmSet$uploadMetadata(null);
      } else {
        UploadMetadata cacheuploadMetadata = (UploadMetadata) cache.get(uploadMetadataObj);
        if (cacheuploadMetadata != null) {
          realmObjectCopy.realmSet$uploadMetadata(cacheuploadMetadata);
        } else {
          realmObjectCopy.realmSet$uploadMetadata(UploadMetadataRealmProxy.a(realm, uploadMetadataObj, update, cache));
        }
      }

      DownloadMetadata downloadMetadataObj = realmObjectSource.realmGet$downloadMetadata();
      if (downloadMetadataObj == null) {
        realmObjectCopy.realmSet$downloadMetadata(null);
      } else {
        DownloadMetadata cachedownloadMetadata = (DownloadMetadata) cache.get(downloadMetadataObj);
        if (cachedownloadMetadata != null) {
          realmObjectCopy.realmSet$downloadMetadata(cachedownloadMetadata);
        } else {
          realmObjectCopy.realmSet$downloadMetadata(DownloadMetadataRealmProxy.a(realm, downloadMetadataObj, update, cache));
        }
      }

      Legacy legacyObj = realmObjectSource.realmGet$legacy();
      if (legacyObj == null) {
        realmObjectCopy.realmSet$legacy(null);
      } else {
        Legacy cachelegacy = (Legacy) cache.get(legacyObj);
        if (cachelegacy != null) {
          realmObjectCopy.realmSet$legacy(cachelegacy);
        } else {
          realmObjectCopy.realmSet$legacy(LegacyRealmProxy.a(realm, legacyObj, update, cache));
        }
      }

      realmObjectCopy.realmSet$bucketName(realmObjectSource.realmGet$bucketName());
      realmObjectCopy.realmSet$audioFilePathOnBucket(realmObjectSource.realmGet$audioFilePathOnBucket());

      // The thumbnail is copied through ImageRealmProxy, the same path used for items of the
      // images list. An Image that appears in both places becomes one copy through the cache.
      Image thumbnailObj = realmObjectSource.realmGet$thumbnail();
      if (thumbnailObj == null) {
        realmObjectCopy.realmSet$thumbnail(null);
      } else {
        Image cachethumbnail = (Image) cache.get(thumbnailObj);
        if (cachethumbnail != null) {
          realmObjectCopy.realmSet$thumbnail(cachethumbnail);
        } else {
          realmObjectCopy.realmSet$thumbnail(ImageRealmProxy.a(realm, thumbnailObj, update, cache));
        }
      }

      realmObjectCopy.realmSet$insertedToCloud(realmObjectSource.realmGet$insertedToCloud());
      realmObjectCopy.realmSet$longitude(realmObjectSource.realmGet$longitude());
      realmObjectCopy.realmSet$latitude(realmObjectSource.realmGet$latitude());
      realmObjectCopy.realmSet$locality(realmObjectSource.realmGet$locality());
      realmObjectCopy.realmSet$address(realmObjectSource.realmGet$address());
      realmObjectCopy.realmSet$isRecordingComplete(realmObjectSource.realmGet$isRecordingComplete());
      // Returns the object that realm.a created, with all its fields now filled.
      return realmObject;
    }
  }

  /**
   * Builds a detached Recording graph from realmObject, going no deeper than maxDepth. It returns
   * null for a null source or when currentDepth exceeds maxDepth. Shared sources map to one copy
   * through cache.
   */
  public static Recording a(Recording realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    // Each entry pairs a copy with the depth at which it was filled, so one source seen several
    // times yields one Recording instance.
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    Recording standaloneObject;
    if (cachedObject == null) {
      standaloneObject = new Recording();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.a) {
        return (Recording) cachedObject.b;
      } else {
        // Example: a Recording first reached at depth 3 and later at depth 1 is refilled in place,
        // and its recorded depth drops to 1, so lists that were cut off before now get filled.
        // Reached again at depth 2, it is returned as it is.
        standaloneObject = (Recording) cachedObject.b;
        cachedObject.a = currentDepth;
      }
    }
    RecordingRealmProxyInterface standaloneObjectProxy = (RecordingRealmProxyInterface) standaloneObject;
    RecordingRealmProxyInterface realmObjectSourceProxy = (RecordingRealmProxyInterface) realmObject;
    // The id is copied through the plain Recording's setter, not this proxy's, so it is written
    // like any other field here.
    standaloneObjectProxy.realmSet$id(realmObjectSourceProxy.realmGet$id());
    standaloneObjectProxy.realmSet$duration(realmObjectSourceProxy.realmGet$duration());
    standaloneObjectProxy.realmSet$mimeType(realmObjectSourceProxy.realmGet$mimeType());
    standaloneObjectProxy.realmSet$created(realmObjectSourceProxy.realmGet$created());
    standaloneObjectProxy.realmSet$updated(realmObjectSourceProxy.realmGet$updated());
    standaloneObjectProxy.realmSet$updatedRecording(realmObjectSourceProxy.realmGet$updatedRecording());
    standaloneObjectProxy.realmSet$updatedHighlights(realmObjectSourceProxy.realmGet$updatedHighlights());
    standaloneObjectProxy.realmSet$updatedNotes(realmObjectSourceProxy.realmGet$updatedNotes());
    standaloneObjectProxy.realmSet$updatedImages(realmObjectSourceProxy.realmGet$updatedImages());
    standaloneObjectProxy.realmSet$updatedThumbnail(realmObjectSourceProxy.realmGet$updatedThumbnail());
    standaloneObjectProxy.realmSet$title(realmObjectSourceProxy.realmGet$title());
    standaloneObjectProxy.realmSet$url(realmObjectSourceProxy.realmGet$url());
    standaloneObjectProxy.realmSet$description(realmObjectSourceProxy.realmGet$description());

    // Deep copy of tags
    if (currentDepth == maxDepth) {
      // At the depth limit, lists are set to null rather than to empty lists. Example: with
      // maxDepth 1, the top copy at depth 0 gets filled lists, while a Recording reached at depth
      // 1 has null lists.
      standaloneObjectProxy.realmSet$tags(null);
    } else {
      // Below the limit, a new list is attached before it is filled. Each item is copied by its
      // type's proxy at currentDepth + 1, and the source order is kept.
      RealmList<Tag> managedtagsList = realmObjectSourceProxy.realmGet$tags();
      RealmList<Tag> standalonetagsList = new RealmList<Tag>();
      standaloneObjectProxy.realmSet$tags(standalonetagsList);
      int nextDepth = currentDepth + 1;
      int size = managedtagsList.size();
      for (int i = 0; i < size; i++) {
        // The same cache map is passed down, so depth tracking and item sharing hold across every
        // type in the graph.
        Tag item = TagRealmProxy.a(managedtagsList.get(i), nextDepth, maxDepth, cache);
        standalonetagsList.add(item);
      }
    }

    // Deep copy of highlights
    if (currentDepth == maxDepth) {
      standaloneObjectProxy.realmSet$highlights(null);
    } else {
      RealmList<Highlight> managedhighlightsList = realmObjectSourceProxy.realmGet$highlights();
      RealmList<Highlight> standalonehighlightsList = new RealmList<Highlight>();
      standaloneObjectProxy.realmSet$highlights(standalonehighlightsList);
      int nextDepth = currentDepth + 1;
      int size = managedhighlightsList.size();
      for (int i = 0; i < size; i++) {
        Highlight item = HighlightRealmProxy.a(managedhighlightsList.get(i), nextDepth, maxDepth, cache);
        standalonehighlightsList.add(item);
      }
    }

    // Deep copy of notes
    if (currentDepth == maxDepth) {
      standaloneObjectProxy.realmSet$notes(null);
    } else {
      RealmList<Note> managednotesList = realmObjectSourceProxy.realmGet$notes();
      RealmList<Note> standalonenotesList = new RealmList<Note>();
      standaloneObjectProxy.realmSet$notes(standalonenotesList);
      int nextDepth = currentDepth + 1;
      int size = managednotesList.size();
      for (int i = 0; i < size; i++) {
        Note item = NoteRealmProxy.a(managednotesList.get(i), nextDepth, maxDepth, cache);
        standalonenotesList.add(item);
      }
    }

    // Deep copy of images
    if (currentDepth == maxDepth) {
      standaloneObjectProxy.realmSet$images(null);
    } else {
      RealmList<Image> managedimagesList = realmObjectSourceProxy.realmGet$images();
      RealmList<Image> standaloneimagesList = new RealmList<Image>();
      standaloneObjectProxy.realmSet$images(standaloneimagesList);
      int nextDepth = currentDepth + 1;
      int size = managedimagesList.size();
      for (int i = 0; i < size; i++) {
        Image item = ImageRealmProxy.a(managedimagesList.get(i), nextDepth, maxDepth, cache);
        standaloneimagesList.add(item);
      }
    }

    // Deep copy of edits
    if (currentDepth == maxDepth) {
      standaloneObjectProxy.realmSet$edits(null);
    } else {
      RealmList<Edit> managededitsList = realmObjectSourceProxy.realmGet$edits();
      RealmList<Edit> standaloneeditsList = new RealmList<Edit>();
      standaloneObjectProxy.realmSet$edits(standaloneeditsList);
      int nextDepth = currentDepth + 1;
      int size = managededitsList.size();
      for (int i = 0; i < size; i++) {
        Edit item = EditRealmProxy.a(managededitsList.get(i), nextDepth, maxDepth, cache);
        standaloneeditsList.add(item);
      }
    }
    // pausedAt and size are plain values, copied regardless of depth.
    standaloneObjectProxy.realmSet$pausedAt(realmObjectSourceProxy.realmGet$pausedAt());
    standaloneObjectProxy.realmSet$size(realmObjectSourceProxy.realmGet$size());

    // Deep copy of speechToTexts
    if (currentDepth == maxDepth) {
      standaloneObjectProxy.realmSet$speechToTexts(null);
    } else {
      RealmList<SpeechToText> managedspeechToTextsList = realmObjectSourceProxy.realmGet$speechToTexts();
      RealmList<SpeechToText> standalonespeechToTextsList = new RealmList<SpeechToText>();
      standaloneObjectProxy.realmSet$speechToTexts(standalonespeechToTextsList);
      int nextDepth = currentDepth + 1;
      int size = managedspeechToTextsList.size();
      for (int i = 0; i < size; i++) {
        SpeechToText item = SpeechToTextRealmProxy.a(managedspeechToTextsList.get(i), nextDepth, maxDepth, cache);
        standalonespeechToTextsList.add(item);
      }
    }

    // Deep copy of shares
    if (currentDepth == maxDepth) {
      standaloneObjectProxy.realmSet$shares(null);
    } else {
      RealmList<Share> managedsharesList = realmObjectSourceProxy.realmGet$shares();
      RealmList<Share> standalonesharesList = new RealmList<Share>();
      standaloneObjectProxy.realmSet$shares(standalonesharesList);
      int nextDepth = currentDepth + 1;
      int size = managedsharesList.size();
      for (int i = 0; i < size; i++) {
        Share item = ShareRealmProxy.a(managedsharesList.get(i), nextDepth, maxDepth, cache);
        standalonesharesList.add(item);
      }
    }
    standaloneObjectProxy.realmSet$audioShareUrl(realmObjectSourceProxy.realmGet$audioShareUrl());
    standaloneObjectProxy.realmSet$password(realmObjectSourceProxy.realmGet$password());

    // Deep copy of uploadMetadata
    standaloneObjectProxy.realmSet$uploadMetadata(UploadMetadataRealmProxy.a(realmObjectSourceProxy.realmGet$uploadMetadata(), currentDepth + 1, maxDepth, cache));

    // Deep copy of downloadMetadata
    standaloneObjectProxy.realmSet$downloadMetadata(DownloadMetadataRealmProxy.a(realmObjectSourceProxy.realmGet$downloadMetadata(), currentDepth + 1, maxDepth, cache));

    // Deep copy of legacy
    standaloneObjectProxy.realmSet$legacy(LegacyRealmProxy.a(realmObjectSourceProxy.realmGet$legacy(), currentDepth + 1, maxDepth, cache));
    // The single links above are copied by their own proxies with currentDepth + 1 and the same
    // cache. This method does not check the depth itself for them.
    standaloneObjectProxy.realmSet$bucketName(realmObjectSourceProxy.realmGet$bucketName());
    standaloneObjectProxy.realmSet$audioFilePathOnBucket(realmObjectSourceProxy.realmGet$audioFilePathOnBucket());

    // Deep copy of thumbnail
    standaloneObjectProxy.realmSet$thumbnail(ImageRealmProxy.a(realmObjectSourceProxy.realmGet$thumbnail(), currentDepth + 1, maxDepth, cache));
    standaloneObjectProxy.realmSet$insertedToCloud(realmObjectSourceProxy.realmGet$insertedToCloud());
    standaloneObjectProxy.realmSet$longitude(realmObjectSourceProxy.realmGet$longitude());
    standaloneObjectProxy.realmSet$latitude(realmObjectSourceProxy.realmGet$latitude());
    standaloneObjectProxy.realmSet$locality(realmObjectSourceProxy.realmGet$locality());
    standaloneObjectProxy.realmSet$address(realmObjectSourceProxy.realmGet$address());
    standaloneObjectProxy.realmSet$isRecordingComplete(realmObjectSourceProxy.realmGet$isRecordingComplete());
    // Returns the copy made or refilled here. A copy returned early from the cache is not
    // refilled.
    return standaloneObject;
  }

  /**
   * Overwrites every field of the existing row in realmObject with the values from newObject,
   * except id, and returns realmObject. Every linked object is copied with update fixed to true.
   */
  static Recording a(Realm realm, Recording realmObject, Recording newObject, Map<RealmModel, RealmObjectProxy> cache) {
    RecordingRealmProxyInterface realmObjectTarget = (RecordingRealmProxyInterface) realmObject;
    RecordingRealmProxyInterface realmObjectSource = (RecordingRealmProxyInterface) newObject;
    // Scalars go through the proxy setters, so they take the write path chosen by the target's
    // d.f().
    realmObjectTarget.realmSet$duration(realmObjectSource.realmGet$duration());
    realmObjectTarget.realmSet$mimeType(realmObjectSource.realmGet$mimeType());
    realmObjectTarget.realmSet$created(realmObjectSource.realmGet$created());
    realmObjectTarget.realmSet$updated(realmObjectSource.realmGet$updated());
    realmObjectTarget.realmSet$updatedRecording(realmObjectSource.realmGet$updatedRecording());
    realmObjectTarget.realmSet$updatedHighlights(realmObjectSource.realmGet$updatedHighlights());
    realmObjectTarget.realmSet$updatedNotes(realmObjectSource.realmGet$updatedNotes());
    realmObjectTarget.realmSet$updatedImages(realmObjectSource.realmGet$updatedImages());
    realmObjectTarget.realmSet$updatedThumbnail(realmObjectSource.realmGet$updatedThumbnail());
    realmObjectTarget.realmSet$title(realmObjectSource.realmGet$title());
    realmObjectTarget.realmSet$url(realmObjectSource.realmGet$url());
    realmObjectTarget.realmSet$description(realmObjectSource.realmGet$description());
    // Both lists are read before comparison. The target's getter returns its cached view, so set
    // and clear below act on the stored list.
    RealmList<Tag> tagsList = realmObjectSource.realmGet$tags();
    RealmList<Tag> tagsRealmList = realmObjectTarget.realmGet$tags();
    // Example: 3 source tags against 3 stored ones replaces positions 0 to 2 with set. 4 against 3
    // clears the list and adds all four.
    if (tagsList != null && tagsList.size() == tagsRealmList.size()) {
      // Lists of equal length are updated element by element.
      int objects = tagsList.size();
      for (int i = 0; i < objects; i++) {
        Tag tagsItem = tagsList.get(i);
        Tag cachetags = (Tag) cache.get(tagsItem);
        if (cachetags != null) {
          tagsRealmList.set(i, cachetags);
        } else {
          // Items are copied with update true, so a tag whose key already exists overwrites that
          // row instead of adding another.
          tagsRealmList.set(i, TagRealmProxy.a(realm, tagsItem, true, cache));
        }
      }
    } else {
      // Unlike b(), a null source list still clears the target, so the stored list ends up empty.
      tagsRealmList.clear();
      if (tagsList != null) {
        for (int i = 0; i < tagsList.size(); i++) {
          Tag tagsItem = tagsList.get(i);
          Tag cachetags = (Tag) cache.get(tagsItem);
          if (cachetags != null) {
            tagsRealmList.add(cachetags);
          } else {
            tagsRealmList.add(TagRealmProxy.a(realm, tagsItem, true, cache));
          }
        }
      }
    }

    RealmList<Highlight> highlightsList = realmObjectSource.realmGet$highlights();
    RealmList<Highlight> highlightsRealmList = realmObjectTarget.realmGet$highlights();
    if (highlightsList != null && highlightsList.size() == highlightsRealmList.size()) {
      // Lists of equal length are updated element by element.
      int objects = highlightsList.size();
      for (int i = 0; i < objects; i++) {
        Highlight highlightsItem = highlightsList.get(i);
        Highlight cachehighlights = (Highlight) cache.get(highlightsItem);
        if (cachehighlights != null) {
          highlightsRealmList.set(i, cachehighlights);
        } else {
          highlightsRealmList.set(i, HighlightRealmProxy.a(realm, highlightsItem, true, cache));
        }
      }
    } else {
      highlightsRealmList.clear();
      if (highlightsList != null) {
        for (int i = 0; i < highlightsList.size(); i++) {
          Highlight highlightsItem = highlightsList.get(i);
          Highlight cachehighlights = (Highlight) cache.get(highlightsItem);
          if (cachehighlights != null) {
            highlightsRealmList.add(cachehighlights);
          } else {
            highlightsRealmList.add(HighlightRealmProxy.a(realm, highlightsItem, true, cache));
          }
        }
      }
    }

    RealmList<Note> notesList = realmObjectSource.realmGet$notes();
    RealmList<Note> notesRealmList = realmObjectTarget.realmGet$notes();
    if (notesList != null && notesList.size() == notesRealmList.size()) {
      // Lists of equal length are updated element by element.
      int objects = notesList.size();
      for (int i = 0; i < objects; i++) {
        Note notesItem = notesList.get(i);
        Note cachenotes = (Note) cache.get(notesItem);
        if (cachenotes != null) {
          notesRealmList.set(i, cachenotes);
        } else {
          notesRealmList.set(i, NoteRealmProxy.a(realm, notesItem, true, cache));
        }
      }
    } else {
      notesRealmList.clear();
      if (notesList != null) {
        for (int i = 0; i < notesList.size(); i++) {
          Note notesItem = notesList.get(i);
          Note cachenotes = (Note) cache.get(notesItem);
          if (cachenotes != null) {
            notesRealmList.add(cachenotes);
          } else {
            notesRealmList.add(NoteRealmProxy.a(realm, notesItem, true, cache));
          }
        }
      }
    }

    RealmList<Image> imagesList = realmObjectSource.realmGet$images();
    RealmList<Image> imagesRealmList = realmObjectTarget.realmGet$images();
    if (imagesList != null && imagesList.size() == imagesRealmList.size()) {
      // Lists of equal length are updated element by element.
      int objects = imagesList.size();
      for (int i = 0; i < objects; i++) {
        Image imagesItem = imagesList.get(i);
        Image cacheimages = (Image) cache.get(imagesItem);
        if (cacheimages != null) {
          imagesRealmList.set(i, cacheimages);
        } else {
          imagesRealmList.set(i, ImageRealmProxy.a(realm, imagesItem, true, cache));
        }
      }
    } else {
      imagesRealmList.clear();
      if (imagesList != null) {
        for (int i = 0; i < imagesList.size(); i++) {
          Image imagesItem = imagesList.get(i);
          Image cacheimages = (Image) cache.get(imagesItem);
          if (cacheimages != null) {
            imagesRealmList.add(cacheimages);
          } else {
            imagesRealmList.add(ImageRealmProxy.a(realm, imagesItem, true, cache));
          }
        }
      }
    }

    RealmList<Edit> editsList = realmObjectSource.realmGet$edits();
    RealmList<Edit> editsRealmList = realmObjectTarget.realmGet$edits();
    if (editsList != null && editsList.size() == editsRealmList.size()) {
      // Lists of equal length are updated element by element.
      int objects = editsList.size();
      for (int i = 0; i < objects; i++) {
        Edit editsItem = editsList.get(i);
        Edit cacheedits = (Edit) cache.get(editsItem);
        if (cacheedits != null) {
          editsRealmList.set(i, cacheedits);
        } else {
          editsRealmList.set(i, EditRealmProxy.a(realm, editsItem, true, cache));
        }
      }
    } else {
      editsRealmList.clear();
      if (editsList != null) {
        for (int i = 0; i < editsList.size(); i++) {
          Edit editsItem = editsList.get(i);
          Edit cacheedits = (Edit) cache.get(editsItem);
          if (cacheedits != null) {
            editsRealmList.add(cacheedits);
          } else {
            editsRealmList.add(EditRealmProxy.a(realm, editsItem, true, cache));
          }
        }
      }
    }

    // Scalars between the list blocks are copied in schema order, like in b().
    realmObjectTarget.realmSet$pausedAt(realmObjectSource.realmGet$pausedAt());
    realmObjectTarget.realmSet$size(realmObjectSource.realmGet$size());
    RealmList<SpeechToText> speechToTextsList = realmObjectSource.realmGet$speechToTexts();
    RealmList<SpeechToText> speechToTextsRealmList = realmObjectTarget.realmGet$speechToTexts();
    if (speechToTextsList != null && speechToTextsList.size() == speechToTextsRealmList.size()) {
      // Lists of equal length are updated element by element.
      int objects = speechToTextsList.size();
      for (int i = 0; i < objects; i++) {
        SpeechToText speechToTextsItem = speechToTextsList.get(i);
        SpeechToText cachespeechToTexts = (SpeechToText) cache.get(speechToTextsItem);
        if (cachespeechToTexts != null) {
          speechToTextsRealmList.set(i, cachespeechToTexts);
        } else {
          speechToTextsRealmList.set(i, SpeechToTextRealmProxy.a(realm, speechToTextsItem, true, cache));
        }
      }
    } else {
      speechToTextsRealmList.clear();
      if (speechToTextsList != null) {
        for (int i = 0; i < speechToTextsList.size(); i++) {
          SpeechToText speechToTextsItem = speechToTextsList.get(i);
          SpeechToText cachespeechToTexts = (SpeechToText) cache.get(speechToTextsItem);
          if (cachespeechToTexts != null) {
            speechToTextsRealmList.add(cachespeechToTexts);
          } else {
            speechToTextsRealmList.add(SpeechToTextRealmProxy.a(realm, speechToTextsItem, true, cache));
          }
        }
      }
    }

    RealmList<Share> sharesList = realmObjectSource.realmGet$shares();
    RealmList<Share> sharesRealmList = realmObjectTarget.realmGet$shares();
    if (sharesList != null && sharesList.size() == sharesRealmList.size()) {
      // Lists of equal length are updated element by element.
      int objects = sharesList.size();
      for (int i = 0; i < objects; i++) {
        Share sharesItem = sharesList.get(i);
        Share cacheshares = (Share) cache.get(sharesItem);
        if (cacheshares != null) {
          sharesRealmList.set(i, cacheshares);
        } else {
          sharesRealmList.set(i, ShareRealmProxy.a(realm, sharesItem, true, cache));
        }
      }
    } else {
      sharesRealmList.clear();
      if (sharesList != null) {
        for (int i = 0; i < sharesList.size(); i++) {
          Share sharesItem = sharesList.get(i);
          Share cacheshares = (Share) cache.get(sharesItem);
          if (cacheshares != null) {
            sharesRealmList.add(cacheshares);
          } else {
            sharesRealmList.add(ShareRealmProxy.a(realm, sharesItem, true, cache));
          }
        }
      }
    }

    realmObjectTarget.realmSet$audioShareUrl(realmObjectSource.realmGet$audioShareUrl());
    realmObjectTarget.realmSet$password(realmObjectSource.realmGet$password());

    // Same single-link handling as in b(), but always with update true. A null source link clears
    // the target's link.
    UploadMetadata uploadMetadataObj = realmObjectSource.realmGet$uploadMetadata();
    if (uploadMetadataObj == null) {
      realmObjectTarget.realmSet$uploadMetadata(null);
    } else {
      UploadMetadata cacheuploadMetadata = (UploadMetadata) cache.get(uploadMetadataObj);
      if (cacheuploadMetadata != null) {
        realmObjectTarget.realmSet$uploadMetadata(cacheuploadMetadata);
      } else {
        realmObjectTarget.realmSet$uploadMetadata(UploadMetadataRealmProxy.a(realm, uploadMetadataObj, true, cache));
      }
    }

    DownloadMetadata downloadMetadataObj = realmObjectSource.realmGet$downloadMetadata();
    if (downloadMetadataObj == null) {
      realmObjectTarget.realmSet$downloadMetadata(null);
    } else {
      DownloadMetadata cachedownloadMetadata = (DownloadMetadata) cache.get(downloadMetadataObj);
      if (cachedownloadMetadata != null) {
        realmObjectTarget.realmSet$downloadMetadata(cachedownloadMetadata);
      } else {
        realmObjectTarget.realmSet$downloadMetadata(DownloadMetadataRealmProxy.a(realm, downloadMetadataObj, true, cache));
      }
    }

    Legacy legacyObj = realmObjectSource.realmGet$legacy();
    if (legacyObj == null) {
      realmObjectTarget.realmSet$legacy(null);
    } else {
      Legacy cachelegacy = (Legacy) cache.get(legacyObj);
      if (cachelegacy != null) {
        realmObjectTarget.realmSet$legacy(cachelegacy);
      } else {
        realmObjectTarget.realmSet$legacy(LegacyRealmProxy.a(realm, legacyObj, true, cache));
      }
    }

    realmObjectTarget.realmSet$bucketName(realmObjectSource.realmGet$bucketName());
    realmObjectTarget.realmSet$audioFilePathOnBucket(realmObjectSource.realmGet$audioFilePathOnBucket());

    Image thumbnailObj = realmObjectSource.realmGet$thumbnail();
    if (thumbnailObj == null) {
      realmObjectTarget.realmSet$thumbnail(null);
    } else {
      Image cachethumbnail = (Image) cache.get(thumbnailObj);
      if (cachethumbnail != null) {
        realmObjectTarget.realmSet$thumbnail(cachethumbnail);
      } else {
        realmObjectTarget.realmSet$thumbnail(ImageRealmProxy.a(realm, thumbnailObj, true, cache));
      }
    }

    // The last scalar fields are copied. The target is returned as it is, not a new object.
    realmObjectTarget.realmSet$insertedToCloud(realmObjectSource.realmGet$insertedToCloud());
    realmObjectTarget.realmSet$longitude(realmObjectSource.realmGet$longitude());
    realmObjectTarget.realmSet$latitude(realmObjectSource.realmGet$latitude());
    realmObjectTarget.realmSet$locality(realmObjectSource.realmGet$locality());
    realmObjectTarget.realmSet$address(realmObjectSource.realmGet$address());
    realmObjectTarget.realmSet$isRecordingComplete(realmObjectSource.realmGet$isRecordingComplete());
    // Returns the proxy it was given, now holding newObject's values.
    return realmObject;
  }

  /**
   * Builds "Recording = proxy[{id:...},{duration:...},...]" from the live row, one {name:value}
   * entry per field in schema order.
   */
  @Override
  public String toString() {
    // Returns "Invalid object" when RealmObject.a(this) is false, before any field read.
    if (!RealmObject.a(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("Recording = proxy[");
    stringBuilder.append("{id:");
    // Null strings are printed as the text "null"; the getter is called twice for each non-null
    // value.
    stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{duration:");
    stringBuilder.append(realmGet$duration());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{mimeType:");
    stringBuilder.append(realmGet$mimeType() != null ? realmGet$mimeType() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{created:");
    stringBuilder.append(realmGet$created());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{updated:");
    stringBuilder.append(realmGet$updated());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{updatedRecording:");
    stringBuilder.append(realmGet$updatedRecording());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{updatedHighlights:");
    stringBuilder.append(realmGet$updatedHighlights());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{updatedNotes:");
    stringBuilder.append(realmGet$updatedNotes());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{updatedImages:");
    stringBuilder.append(realmGet$updatedImages());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{updatedThumbnail:");
    stringBuilder.append(realmGet$updatedThumbnail());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{title:");
    stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{url:");
    stringBuilder.append(realmGet$url() != null ? realmGet$url() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{description:");
    stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{tags:");
    // Lists print only their size, for example "RealmList<Tag>[2]" for two tags, and never their
    // contents.
    stringBuilder.append("RealmList<Tag>[").append(realmGet$tags().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{highlights:");
    stringBuilder.append("RealmList<Highlight>[").append(realmGet$highlights().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{notes:");
    stringBuilder.append("RealmList<Note>[").append(realmGet$notes().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{images:");
    stringBuilder.append("RealmList<Image>[").append(realmGet$images().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{edits:");
    stringBuilder.append("RealmList<Edit>[").append(realmGet$edits().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{pausedAt:");
    stringBuilder.append(realmGet$pausedAt());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{size:");
    stringBuilder.append(realmGet$size());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{speechToTexts:");
    stringBuilder.append("RealmList<SpeechToText>[").append(realmGet$speechToTexts().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{shares:");
    stringBuilder.append("RealmList<Share>[").append(realmGet$shares().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{audioShareUrl:");
    stringBuilder.append(realmGet$audioShareUrl() != null ? realmGet$audioShareUrl() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{password:");
    stringBuilder.append(realmGet$password() != null ? realmGet$password() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{uploadMetadata:");
    // Links print only their type name when present, or "null", so printing never walks into
    // linked objects.
    stringBuilder.append(realmGet$uploadMetadata() != null ? "UploadMetadata" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{downloadMetadata:");
    stringBuilder.append(realmGet$downloadMetadata() != null ? "DownloadMetadata" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{legacy:");
    stringBuilder.append(realmGet$legacy() != null ? "Legacy" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{bucketName:");
    stringBuilder.append(realmGet$bucketName() != null ? realmGet$bucketName() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{audioFilePathOnBucket:");
    stringBuilder.append(realmGet$audioFilePathOnBucket() != null ? realmGet$audioFilePathOnBucket() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{thumbnail:");
    stringBuilder.append(realmGet$thumbnail() != null ? "Image" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{insertedToCloud:");
    stringBuilder.append(realmGet$insertedToCloud());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{longitude:");
    stringBuilder.append(realmGet$longitude());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{latitude:");
    stringBuilder.append(realmGet$latitude());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{locality:");
    stringBuilder.append(realmGet$locality() != null ? realmGet$locality() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{address:");
    stringBuilder.append(realmGet$address() != null ? realmGet$address() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{isRecordingComplete:");
    stringBuilder.append(realmGet$isRecordingComplete());
    stringBuilder.append("}");
    // Closes the bracket opened in the header.
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  /**
   * Gives other classes access to this proxy's state, the same d that the accessors use.
   */
  @Override
  public ProxyState<?> d() {
    return d;
  }

  /**
   * Built from the same three parts that equals compares, so equal proxies always produce equal
   * hashes.
   */
  @Override
  public int hashCode() {
    // The f() string of the realm, the table's i() name and the row index together identify the
    // stored row, not the field values.
    String realmName = d.a().f();
    String tableName = d.b().b().i();
    long rowIndex = d.b().c();

    // Standard 17/31 mixing. Example: with null name and null table, result is 31 * 31 * 17 +
    // rowIndex fold, so row 5 gives 16337 + 5 = 16342.
    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into an int by XOR with its upper half. Example: 5 gives 5 ^ 0 =
    // 5.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Two proxies are equal when they point at the same row of the same table in the same realm
   * path, whatever their field values.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires exactly the same runtime class, so a plain Recording is never equal to a proxy.
    if (o == null || getClass() != o.getClass()) return false;

    RecordingRealmProxy aRecording = (RecordingRealmProxy)o;

    String path = d.a().f();
    String otherPath = aRecording.d.a().f();
    // Paths are compared null-safely: two null paths count as equal, and one null and one not do
    // not.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = d.b().b().i();
    String otherTableName = aRecording.d.b().b().i();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Row indices are compared last, after the path and the table name match.
    if (d.b().c() != aRecording.d.b().c()) return false;

    return true;
  }

  /**
   * Holds one column index per Recording field, looked up by name from the schema. Fields a
   * through J follow the schema order: a is id, n to r and u, v are the lists, y, z, A and D are
   * the links, and J is isRecordingComplete.
   */
  static final class RecordingColumnInfo extends ColumnInfo {
    /**
     * Each field is set in the constructor from the matching name and copied as a group by the
     * copy method below.
     */
    long a;
    long b;
    long c;
    long d;
    long e;
    long f;
    long g;
    long h;
    long i;
    long j;
    long k;
    long l;
    long m;
    long n;
    long o;
    long p;
    long q;
    long r;
    long s;
    long t;
    long u;
    long v;
    long w;
    long x;
    long y;
    long z;
    long A;
    long B;
    long C;
    long D;
    long E;
    long F;
    long G;
    long H;
    long I;
    long J;

    /**
     * Looks up all 36 indices from the Recording schema in the given schema info, one name at a
     * time.
     */
    RecordingColumnInfo(OsSchemaInfo schemaInfo) {
      // 36 matches the number of fields resolved below and the property count passed in e().
      super(36);
      // The name "Recording" must match the name given to the schema builder in e(), or the lookup
      // will not find this type.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("Recording");
      // Each name must be spelled exactly as in e() and the field name list. Every accessor
      // depends on the result stored here.
      this.a = a("id", objectSchemaInfo);
      this.b = a("duration", objectSchemaInfo);
      this.c = a("mimeType", objectSchemaInfo);
      this.d = a("created", objectSchemaInfo);
      this.e = a("updated", objectSchemaInfo);
      this.f = a("updatedRecording", objectSchemaInfo);
      this.g = a("updatedHighlights", objectSchemaInfo);
      this.h = a("updatedNotes", objectSchemaInfo);
      this.i = a("updatedImages", objectSchemaInfo);
      this.j = a("updatedThumbnail", objectSchemaInfo);
      this.k = a("title", objectSchemaInfo);
      this.l = a("url", objectSchemaInfo);
      this.m = a("description", objectSchemaInfo);
      this.n = a("tags", objectSchemaInfo);
      this.o = a("highlights", objectSchemaInfo);
      this.p = a("notes", objectSchemaInfo);
      this.q = a("images", objectSchemaInfo);
      this.r = a("edits", objectSchemaInfo);
      this.s = a("pausedAt", objectSchemaInfo);
      this.t = a("size", objectSchemaInfo);
      this.u = a("speechToTexts", objectSchemaInfo);
      this.v = a("shares", objectSchemaInfo);
      this.w = a("audioShareUrl", objectSchemaInfo);
      this.x = a("password", objectSchemaInfo);
      this.y = a("uploadMetadata", objectSchemaInfo);
      this.z = a("downloadMetadata", objectSchemaInfo);
      this.A = a("legacy", objectSchemaInfo);
      this.B = a("bucketName", objectSchemaInfo);
      this.C = a("audioFilePathOnBucket", objectSchemaInfo);
      this.D = a("thumbnail", objectSchemaInfo);
      this.E = a("insertedToCloud", objectSchemaInfo);
      this.F = a("longitude", objectSchemaInfo);
      this.G = a("latitude", objectSchemaInfo);
      this.H = a("locality", objectSchemaInfo);
      this.I = a("address", objectSchemaInfo);
      this.J = a("isRecordingComplete", objectSchemaInfo);
    }

    /**
     * Copies all 36 indices from src into dst.
     */
    @Override
    protected final void a(ColumnInfo src, ColumnInfo dst) {
      // Both arguments are cast to RecordingColumnInfo, so passing column info for another type
      // throws ClassCastException before anything is copied.
      final RecordingColumnInfo srcInfo = (RecordingColumnInfo) src;
      final RecordingColumnInfo dstInfo = (RecordingColumnInfo) dst;
      // Copied field by field in the same order as the constructor. A new field has to be added
      // here too, or dst would keep a stale index.
      dstInfo.a = srcInfo.a;
      dstInfo.b = srcInfo.b;
      dstInfo.c = srcInfo.c;
      dstInfo.d = srcInfo.d;
      dstInfo.e = srcInfo.e;
      dstInfo.f = srcInfo.f;
      dstInfo.g = srcInfo.g;
      dstInfo.h = srcInfo.h;
      dstInfo.i = srcInfo.i;
      dstInfo.j = srcInfo.j;
      dstInfo.k = srcInfo.k;
      dstInfo.l = srcInfo.l;
      dstInfo.m = srcInfo.m;
      dstInfo.n = srcInfo.n;
      dstInfo.o = srcInfo.o;
      dstInfo.p = srcInfo.p;
      dstInfo.q = srcInfo.q;
      dstInfo.r = srcInfo.r;
      dstInfo.s = srcInfo.s;
      dstInfo.t = srcInfo.t;
      dstInfo.u = srcInfo.u;
      dstInfo.v = srcInfo.v;
      dstInfo.w = srcInfo.w;
      dstInfo.x = srcInfo.x;
      dstInfo.y = srcInfo.y;
      dstInfo.z = srcInfo.z;
      dstInfo.A = srcInfo.A;
      dstInfo.B = srcInfo.B;
      dstInfo.C = srcInfo.C;
      dstInfo.D = srcInfo.D;
      dstInfo.E = srcInfo.E;
      dstInfo.F = srcInfo.F;
      dstInfo.G = srcInfo.G;
      dstInfo.H = srcInfo.H;
      dstInfo.I = srcInfo.I;
      dstInfo.J = srcInfo.J;
    }
  }
}
