// Stand-in for Realm Java's storage core (librealm-jni, which cannot load on a desktop JVM): a small
// in-memory object store, one per RealmConfiguration name. It keeps the model instances themselves
// (managed objects are plain instances of the model classes held here) and reads their fields by
// reflection for queries, copies and change notification.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;

final class Store {
    /**
     * Stores live only in this map, in memory, until forgetAll clears them, unlike Realm, which
     * keeps each file on disk across runs.
     */
    private static final Map<String, Store> STORES = new HashMap<>();
    /** Every managed instance, by identity, with the store holding it. */
    private static final Map<Object, Store> MANAGED = new IdentityHashMap<>();
    /** Instances that were managed and have been deleted (RealmObject.isValid answers false). */
    private static final Map<Object, Store> DELETED = new IdentityHashMap<>();
    private static final Map<Class<?>, Meta> METAS = new HashMap<>();

    final String name;
    long schemaVersion;
    final RealmSchema schema = new RealmSchema();
    private final Map<Class<?>, List<RealmModel>> objects = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    /** Grows on every structural change and commit; RealmResults re-run their query when it moved. */
    volatile long version;
    /** The version each looper thread's RealmResults see: it moves on when that looper delivers a change. */
    private final Map<Looper, Long> seen = new HashMap<>();
    private final List<Notifier> notifiers = new CopyOnWriteArrayList<>();
    private Undo undo;

    private Store(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    /** The store of a configuration; a stored schema version below the configured one runs its migration. */
    static Store open(RealmConfiguration configuration) {
        Store store;
        synchronized (Store.class) {
            store = STORES.get(configuration.getRealmFileName());
            if (store == null) {
                store = new Store(configuration.getRealmFileName(), configuration.getSchemaVersion());
                STORES.put(store.name, store);
                return store;
            }
        }
        // A configured version below the stored one is accepted here and the stored version kept,
        // while Realm throws IllegalArgumentException for it.
        if (store.schemaVersion < configuration.getSchemaVersion()) {
            store.writeLock.lock();
            try {
                if (store.schemaVersion < configuration.getSchemaVersion()) {
                    // With no migration the version just moves up here, and model classes are
                    // never compared with the stored schema; Realm throws
                    // RealmMigrationNeededException when they differ and no migration is given.
                    if (configuration.getMigration() != null) {
                        for (Class<?> c : store.classes()) {
                            store.schema.describe(c);
                        }
                        configuration.getMigration().migrate(new DynamicRealm(store),
                                store.schemaVersion, configuration.getSchemaVersion());
                    }
                    store.schemaVersion = configuration.getSchemaVersion();
                }
            } finally {
                store.writeLock.unlock();
            }
        }
        return store;
    }

    static synchronized void forgetAll() {
        STORES.clear();
        MANAGED.clear();
        DELETED.clear();
    }

    static Store of(Object object) {
        synchronized (Store.class) {
            return MANAGED.get(object);
        }
    }

    static boolean isDeleted(Object object) {
        synchronized (Store.class) {
            return DELETED.containsKey(object);
        }
    }

    /** The store that holds or held the object. */
    static Store home(Object object) {
        synchronized (Store.class) {
            Store store = MANAGED.get(object);
            return store != null ? store : DELETED.get(object);
        }
    }

    boolean holds(Object object) {
        return of(object) == this;
    }

    // ---------------------------------------------------------------- transactions

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + name);
        }
        writeLock.lock();
        synchronized (Store.class) {
            undo = new Undo();
        }
    }

    boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    /**
     * Only writes made through the store or a managed RealmList reach this check; a model setter
     * on a managed object is never checked, unlike Realm, which throws IllegalStateException
     * outside a write transaction.
     */
    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException(
                    "Cannot modify managed objects outside of a write transaction.");
        }
    }

    void commit() {
        checkInTransaction();
        try {
            synchronized (Store.class) {
                adoptLinks();
                undo = null;
                version++;
            }
        } finally {
            writeLock.unlock();
        }
        see(Looper.myLooper());
        notifyChanged();
    }

    /**
     * The version that RealmResults read on this thread: the latest on a thread without a looper or
     * inside its own write transaction; on a looper thread, the one its looper last delivered.
     */
    long visibleVersion() {
        Looper looper = Looper.myLooper();
        if (looper == null || writeLock.isHeldByCurrentThread()) {
            return version;
        }
        synchronized (seen) {
            return seen.computeIfAbsent(looper, l -> version);
        }
    }

    /** The looper thread moves on to the latest version, as its own commit or a delivered change does. */
    private void see(Looper looper) {
        if (looper != null) {
            synchronized (seen) {
                seen.put(looper, version);
            }
        }
    }

    void cancel() {
        checkInTransaction();
        try {
            synchronized (Store.class) {
                undo.restore();
                undo = null;
                version++;
            }
        } finally {
            writeLock.unlock();
        }
    }

    /** Links set on managed objects to unmanaged ones are copied in at commit, as Realm does on set. */
    private void adoptLinks() {
        IdentityHashMap<Object, RealmModel> done = new IdentityHashMap<>();
        for (Class<?> c : new ArrayList<>(objects.keySet())) {
            for (RealmModel object : new ArrayList<>(objects.get(c))) {
                Meta meta = meta(c);
                for (Field f : meta.fields) {
                    Object value = get(f, object);
                    if (value instanceof RealmModel && !holds(value)) {
                        set(f, object, copy((RealmModel) value, true, done));
                    } else if (value instanceof RealmList && !((RealmList<?>) value).isManaged()) {
                        set(f, object, managedList((RealmList<?>) value, true, done));
                    } else if (value instanceof RealmList) {
                        RealmList<Object> list = (RealmList<Object>) value;
                        for (int i = 0; i < list.size(); i++) {
                            Object e = list.get(i);
                            if (e instanceof RealmModel && !holds(e)) {
                                list.set(i, copy((RealmModel) e, true, done));
                            }
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- objects

    <E> List<E> all(Class<E> clazz) {
        synchronized (Store.class) {
            List<RealmModel> list = objects.get(clazz);
            return list == null ? new ArrayList<>() : new ArrayList<>((List<E>) list);
        }
    }

    private List<Class<?>> classes() {
        synchronized (Store.class) {
            return new ArrayList<>(objects.keySet());
        }
    }

    boolean isEmpty() {
        synchronized (Store.class) {
            for (List<RealmModel> list : objects.values()) {
                if (!list.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    <E extends RealmModel> E create(Class<E> clazz, Object primaryKey, boolean withKey) {
        checkInTransaction();
        synchronized (Store.class) {
            Meta meta = meta(clazz);
            E object = newInstance(clazz);
            if (meta.primaryKey != null) {
                if (!withKey) {
                    throw new RealmException("'" + clazz.getSimpleName()
                            + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
                }
                if (find(clazz, primaryKey) != null) {
                    throw new RealmPrimaryKeyConstraintException(
                            "Primary key value already exists: " + primaryKey);
                }
                set(meta.primaryKey, object, primaryKey);
            }
            for (Field f : meta.fields) {
                if (RealmList.class.isAssignableFrom(f.getType())) {
                    set(f, object, new RealmList<>(this));
                }
            }
            register(object);
            return object;
        }
    }

    /** Copies an unmanaged object graph in; objects whose primary key is taken are updated or refused. */
    <E extends RealmModel> E copy(E source, boolean update, IdentityHashMap<Object, RealmModel> done) {
        checkInTransaction();
        synchronized (Store.class) {
            if (holds(source)) {
                return source;
            }
            if (home(source) != null) {
                throw new IllegalArgumentException("Objects which belong to another Realm or were deleted cannot be copied in.");
            }
            if (done.containsKey(source)) {
                return (E) done.get(source);
            }
            Class<E> clazz = (Class<E>) source.getClass();
            Meta meta = meta(clazz);
            E target = null;
            if (meta.primaryKey != null) {
                target = (E) find(clazz, get(meta.primaryKey, source));
                if (target != null && !update) {
                    throw new RealmPrimaryKeyConstraintException(
                            "Primary key value already exists: " + get(meta.primaryKey, source));
                }
            }
            boolean fresh = target == null;
            if (fresh) {
                target = newInstance(clazz);
            } else {
                undo.touch(target);
            }
            done.put(source, target);
            for (Field f : meta.fields) {
                Object value = get(f, source);
                if (value instanceof RealmModel) {
                    value = copy((RealmModel) value, update, done);
                } else if (RealmList.class.isAssignableFrom(f.getType())) {
                    value = managedList((RealmList<?>) value, update, done);
                }
                set(f, target, value);
            }
            if (fresh) {
                register(target);
            }
            return target;
        }
    }

    private RealmList<Object> managedList(RealmList<?> source, boolean update, IdentityHashMap<Object, RealmModel> done) {
        RealmList<Object> list = new RealmList<>(this);
        if (source != null) {
            for (Object e : new ArrayList<>(source)) {
                list.addRaw(e instanceof RealmModel ? copy((RealmModel) e, update, done) : e);
            }
        }
        return list;
    }

    private void register(RealmModel object) {
        Meta meta = meta(object.getClass());
        for (Field f : meta.backlinks) {
            set(f, object, backlinks(object, f));
        }
        objects.computeIfAbsent(object.getClass(), k -> new ArrayList<>()).add(object);
        MANAGED.put(object, this);
        undo.created.add(object);
        version++;
    }

    private RealmResults<RealmModel> backlinks(RealmModel target, Field backlink) {
        Class<RealmModel> origin = (Class<RealmModel>) ((ParameterizedType) backlink.getGenericType())
                .getActualTypeArguments()[0];
        String linkName = backlink.getAnnotation(LinkingObjects.class).value();
        return new RealmResults<>(this, () -> {
            List<RealmModel> owners = new ArrayList<>();
            Field link = meta(origin).field(linkName);
            for (RealmModel candidate : all(origin)) {
                Object value = get(link, candidate);
                if (value == target || (value instanceof List && containsSame((List<?>) value, target))) {
                    owners.add(candidate);
                }
            }
            return owners;
        });
    }

    RealmModel find(Class<?> clazz, Object primaryKey) {
        Meta meta = meta(clazz);
        List<RealmModel> list = objects.get(clazz);
        if (list != null) {
            for (RealmModel object : list) {
                if (Objects.equals(get(meta.primaryKey, object), primaryKey)) {
                    return object;
                }
            }
        }
        return null;
    }

    /** Removes the objects and every link and list entry pointing at them. */
    void delete(Collection<?> doomed) {
        checkInTransaction();
        synchronized (Store.class) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            for (Object object : doomed) {
                if (holds(object)) {
                    gone.add(object);
                }
            }
            if (gone.isEmpty()) {
                return;
            }
            for (Object object : gone) {
                objects.get(object.getClass()).removeIf(o -> o == object);
                MANAGED.remove(object);
                DELETED.put(object, this);
                undo.deleted.add(object);
            }
            for (List<RealmModel> list : objects.values()) {
                for (RealmModel object : list) {
                    for (Field f : meta(object.getClass()).fields) {
                        Object value = get(f, object);
                        if (value != null && gone.contains(value)) {
                            undo.touch(object);
                            set(f, object, null);
                        } else if (value instanceof RealmList) {
                            RealmList<?> links = (RealmList<?>) value;
                            if (links.removeIf(gone::contains)) {
                                undo.touch(object);
                            }
                        }
                    }
                }
            }
            version++;
        }
    }

    void deleteAll(Class<?> clazz) {
        delete(clazz == null ? allObjects() : all(clazz));
    }

    private List<Object> allObjects() {
        List<Object> all = new ArrayList<>();
        synchronized (Store.class) {
            for (List<RealmModel> list : objects.values()) {
                all.addAll(list);
            }
        }
        return all;
    }

    /** A detached deep copy, as Realm.copyFromRealm makes (links beyond maxDepth are left null). */
    <E> E detach(E object, int depth, int maxDepth, IdentityHashMap<Object, Object> done) {
        if (object == null) {
            return null;
        }
        if (done.containsKey(object)) {
            return (E) done.get(object);
        }
        Class<E> clazz = (Class<E>) object.getClass();
        Meta meta = meta(clazz);
        E copy = newInstance(clazz);
        done.put(object, copy);
        for (Field f : meta.fields) {
            Object value = get(f, object);
            if (value instanceof RealmModel) {
                value = depth < maxDepth ? detach(value, depth + 1, maxDepth, done) : null;
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                if (depth < maxDepth) {
                    for (Object e : (RealmList<?>) value) {
                        list.add(e instanceof RealmModel ? detach(e, depth + 1, maxDepth, done) : e);
                    }
                }
                value = list;
            }
            set(f, copy, value);
        }
        for (Field f : meta.backlinks) {
            set(f, copy, null);
        }
        return copy;
    }

    void dump(Writer out) throws IOException {
        for (Object object : allObjects()) {
            out.write(object.getClass().getSimpleName());
            List<Field> fields = meta(object.getClass()).fields;
            List<Object> values = state(object);
            for (int i = 0; i < fields.size(); i++) {
                out.write(" " + fields.get(i).getName() + "=" + values.get(i + 1));
            }
            out.write("\n");
        }
    }

    // ---------------------------------------------------------------- change notification

    /** Calls back on the registering thread's looper (inline where it has none) when snapshot() changes. */
    void listen(Object owner, Object listener, Supplier<Object> snapshot, Runnable call) {
        Looper looper = Looper.myLooper();
        visibleVersion(); // its looper now gets every change
        notifiers.add(new Notifier(owner, listener, looper, snapshot, call));
    }

    void unlisten(Object owner, Object listener) {
        for (Notifier n : notifiers) {
            if (n.owner == owner && (listener == null || n.listener == listener)) {
                notifiers.remove(n);
            }
        }
    }

    /** Each looper thread gets the change as one message that moves its results on and calls its listeners. */
    private void notifyChanged() {
        List<Looper> loopers;
        synchronized (seen) {
            loopers = new ArrayList<>(seen.keySet());
        }
        for (Looper looper : loopers) {
            boolean posted;
            try {
                posted = new Handler(looper).post(() -> deliver(looper));
            } catch (IllegalStateException deadLooper) {
                posted = false;
            }
            if (!posted) {
                // Its thread has ended: nobody is left to call back.
                synchronized (seen) {
                    seen.remove(looper);
                }
                notifiers.removeIf(n -> n.looper == looper);
            }
        }
        // Listeners registered on a thread without a looper run here on the committing thread,
        // which may be another thread; Realm refuses to register them at all.
        for (Notifier n : notifiers) {
            if (n.looper == null) {
                n.check();
            }
        }
    }

    private void deliver(Looper looper) {
        see(looper);
        for (Notifier n : notifiers) {
            if (n.looper == looper) {
                n.check();
            }
        }
    }

    private final class Notifier {
        final Object owner;
        final Object listener;
        final Looper looper;
        final Supplier<Object> snapshot;
        final Runnable call;
        Object last;

        Notifier(Object owner, Object listener, Looper looper, Supplier<Object> snapshot, Runnable call) {
            this.owner = owner;
            this.listener = listener;
            this.looper = looper;
            this.snapshot = snapshot;
            this.call = call;
            this.last = snapshot.get();
        }

        void check() {
            if (!notifiers.contains(this)) {
                return;
            }
            Object now = snapshot.get();
            if (!Objects.equals(now, last)) {
                last = now;
                call.run();
            }
        }
    }

    /** The values of an object's stored fields (links by identity), for change detection. */
    static List<Object> state(Object object) {
        List<Object> state = new ArrayList<>();
        synchronized (Store.class) {
            state.add(DELETED.containsKey(object));
            for (Field f : meta(object.getClass()).fields) {
                Object value = get(f, object);
                if (value instanceof RealmModel) {
                    state.add(System.identityHashCode(value));
                } else if (value instanceof RealmList) {
                    List<Object> ids = new ArrayList<>();
                    for (Object e : (RealmList<?>) value) {
                        ids.add(e instanceof RealmModel ? System.identityHashCode(e) : e);
                    }
                    state.add(ids);
                } else {
                    state.add(value);
                }
            }
        }
        return state;
    }

    static List<Object> state(Collection<?> collection) {
        List<Object> state = new ArrayList<>();
        for (Object e : new ArrayList<>(collection)) {
            state.add(e instanceof RealmModel ? state((Object) e) : e);
        }
        return state;
    }

    // ---------------------------------------------------------------- reflection

    static final class Meta {
        final List<Field> fields = new ArrayList<>();
        final List<Field> backlinks = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;

        Field field(String name) {
            Field f = byName.get(name);
            if (f == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found");
            }
            return f;
        }
    }

    static Meta meta(Class<?> clazz) {
        synchronized (METAS) {
            Meta meta = METAS.get(clazz);
            if (meta == null) {
                meta = new Meta();
                for (Class<?> c = clazz; c != null && c != Object.class && c != RealmObject.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int mod = f.getModifiers();
                        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                                || f.isAnnotationPresent(Ignore.class)) {
                            continue;
                        }
                        f.setAccessible(true);
                        meta.byName.put(f.getName(), f);
                        if (f.isAnnotationPresent(LinkingObjects.class)) {
                            meta.backlinks.add(f);
                            continue;
                        }
                        meta.fields.add(f);
                        if (f.isAnnotationPresent(PrimaryKey.class)) {
                            meta.primaryKey = f;
                        }
                    }
                }
                METAS.put(clazz, meta);
            }
            return meta;
        }
    }

    static Object get(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException(f.getName(), e);
        }
    }

    static void set(Field f, Object object, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RealmException(f.getName(), e);
        }
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an instance of " + clazz.getName(), e);
        }
    }

    static boolean containsSame(List<?> list, Object object) {
        for (Object e : list) {
            if (e == object) {
                return true;
            }
        }
        return false;
    }

    /** What a write transaction changed, so cancelTransaction can put it back. */
    private final class Undo {
        final List<Object> created = new ArrayList<>();
        final List<Object> deleted = new ArrayList<>();
        final Map<Object, List<Object>> touched = new IdentityHashMap<>();
        final Map<Object, List<Object>> before = new IdentityHashMap<>();

        Undo() {
            // Managed objects may be changed through their setters without the store seeing it,
            // so every managed object's fields are kept as they were at the start.
            for (List<RealmModel> list : objects.values()) {
                for (RealmModel object : list) {
                    touch(object);
                }
            }
        }

        void touch(Object object) {
            if (!before.containsKey(object)) {
                List<Object> values = new ArrayList<>();
                for (Field f : meta(object.getClass()).fields) {
                    Object value = get(f, object);
                    values.add(value instanceof RealmList ? new ArrayList<>((RealmList<?>) value) : null);
                    values.add(value);
                }
                before.put(object, values);
            }
        }

        void restore() {
            for (Object object : created) {
                objects.get(object.getClass()).removeIf(o -> o == object);
                MANAGED.remove(object);
            }
            for (Object object : deleted) {
                objects.computeIfAbsent(object.getClass(), k -> new ArrayList<>()).add((RealmModel) object);
                MANAGED.put(object, Store.this);
                DELETED.remove(object);
            }
            for (Map.Entry<Object, List<Object>> e : before.entrySet()) {
                List<Field> fields = meta(e.getKey().getClass()).fields;
                for (int i = 0; i < fields.size(); i++) {
                    List<?> items = (List<?>) e.getValue().get(2 * i);
                    Object value = e.getValue().get(2 * i + 1);
                    if (value instanceof RealmList) {
                        RealmList<Object> list = (RealmList<Object>) value;
                        list.clearRaw();
                        for (Object item : items) {
                            list.addRaw(item);
                        }
                    }
                    set(fields.get(i), e.getKey(), value);
                }
            }
        }
    }
}
