// Stand-in for Realm Java's io.realm.Realm: an instance opened on the in-memory store of its
// configuration (see Store), with real write transactions, queries, copies and deletes.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm implements Closeable {
    private static final Object LOCK = new Object();
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    final Store store;
    private boolean closed;
    private boolean writing;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = Store.open(configuration);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        synchronized (LOCK) {
            if (context == null) {
                throw new IllegalArgumentException("Non-null context required.");
            }
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (applicationContext != app) {
                // Another Application is another app process (each Robolectric test starts one), whose files
                // start empty: the stores of the earlier one are gone with it.
                boolean newProcess = applicationContext != null;
                applicationContext = app;
                defaultConfiguration = new RealmConfiguration.Builder().build();
                if (newProcess) {
                    Store.forgetAll();
                }
            }
        }
    }

    static void checkInit() {
        synchronized (LOCK) {
            if (applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (LOCK) {
            defaultConfiguration = configuration;
        }
    }

    /**
     * Each call builds a new instance, while Realm hands out one cached instance per thread and
     * configuration and counts references to it.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (LOCK) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            checkInit();
            throw new IllegalStateException("No default RealmConfiguration was found.");
        }
        return new Realm(configuration);
    }

    /**
     * Only closing is checked, while Realm also throws when an instance is used on a thread other
     * than the one that opened it.
     */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    @Override
    public void close() {
        if (writing && store.inTransaction()) {
            store.cancel();
        }
        writing = false;
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Writes every stored object, one per line with its fields, to a new file. */
    public void writeCopyTo(File destination) {
        // The copy is plain text, not a database file as Realm writes, so it cannot be opened as a
        // Realm.
        checkOpen();
        if (destination == null) {
            throw new IllegalArgumentException("The destination argument cannot be null");
        }
        if (destination.exists()) {
            throw new IllegalArgumentException("The destination file must not exist: " + destination);
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(destination), StandardCharsets.UTF_8)) {
            store.dump(out);
        } catch (IOException e) {
            throw new RealmException("Could not write " + destination, e);
        }
    }

    // ---------------------------------------------------------------- transactions

    public void beginTransaction() {
        checkOpen();
        store.begin();
        writing = true;
    }

    public void commitTransaction() {
        checkOpen();
        store.commit();
        writing = false;
    }

    public boolean isInTransaction() {
        return writing && store.inTransaction();
    }

    public void cancelTransaction() {
        checkOpen();
        store.cancel();
        writing = false;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (store.inTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    // ---------------------------------------------------------------- objects

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, () -> store.all(clazz));
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkOpen();
        return store.create(clazz, null, false);
    }

    private <E extends RealmModel> E copy(E object, boolean update) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return store.copy(object, update, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        if (object != null && Store.meta(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return copy(object, true);
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        checkManaged(realmObject);
        return store.detach(realmObject, 0, Integer.MAX_VALUE, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        List<E> copies = new ArrayList<>();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        // A list is copied from a snapshot of it, so a commit on another thread can't break the walk.
        for (E object : realmObjects instanceof List ? new ArrayList<>((List<E>) realmObjects) : realmObjects) {
            checkManaged(object);
            copies.add(store.detach(object, 0, Integer.MAX_VALUE, done));
        }
        return copies;
    }

    private void checkManaged(RealmModel object) {
        if (object == null || !store.holds(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    public void deleteAll() {
        checkOpen();
        store.deleteAll(null);
    }

    // ---------------------------------------------------------------- notifications

}
