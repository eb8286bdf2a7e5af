/*
 * Builds Firestore references under users/{uid} for a user's audio recordings, history and
 * previous invoices. The uid comes either from the caller or from the signed-in FirebaseAuth user
 * at the moment of the call. It also copies the default Realm database to a file on external
 * storage. scheduleRealmExport wraps writeRealmFile in a Completable on RxHelper's schedulers and
 * sends any error that escapes it to ExceptionUtils.
 */
package com.belnelio.recorder.data.firestore;

import android.os.Environment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.rx.RxHelper;

import io.reactivex.Completable;
import io.realm.Realm;

import java.io.File;

import timber.log.Timber;

public class FirestoreManager {

    /**
     * Returns users/{uid}/AudioRecordings for the given uid; LiveSync passes the uid it read once
     * while registering its listeners.
     */
    public static CollectionReference getAudioRecordingCollection(FirebaseFirestore firebaseFirestore,
                                                                  String uid) {
        Timber.tag("FirestoreManager").d("getPathToAudioRecordingCollection uid%s", uid);
        return firebaseFirestore
                .collection("users")
                .document(uid)
                .collection("AudioRecordings");
    }

    public static CollectionReference getCurrentUserAudioRecordingCollection(FirebaseFirestore firebaseFirestore) {
        Timber.tag("FirestoreManager").d("getPathToAudioRecordingCollection");
        return firebaseFirestore
                .collection("users")
                .document(getCurrentUserId())
                .collection("AudioRecordings");
    }

    /**
     * The uid is read when this runs, so a reference built earlier keeps pointing at the user who
     * was signed in then.
     */
    public static CollectionReference getHistoryCollection(FirebaseFirestore firebaseFirestore) {
        Timber.tag("FirestoreManager").d("getPathToHistoryCollection uid:%s", getCurrentUserId());
        return firebaseFirestore
                .collection("users")
                .document(getCurrentUserId())
                .collection("history");
    }

    public static DocumentReference getUserDocument(FirebaseFirestore firebaseFirestore) {
        Timber.tag("FirestoreManager").d("getPathToUserDocument");
        return firebaseFirestore
                .collection("users")
                .document(getCurrentUserId());
    }


    public static CollectionReference getPreviousInvoicesCollection(FirebaseFirestore firebaseFirestore,
                                                                  String uid) {
        Timber.tag("FirestoreManager").d("getPathToPreviousInvoicesCollection uid%s", uid);
        return firebaseFirestore
                .collection("users")
                .document(uid)
                .collection("PreviousInvoice");
    }

    /**
     * Uses the shared FirebaseFirestore from FirebaseFirestore.getInstance(), so callers cannot pass their
     * own instance as they can with the uid overload.
     */
    public static CollectionReference getCurrentUserPreviousInvoicesCollection() {
        Timber.tag("FirestoreManager").d("getPathToPreviousInvoicesCollection");
        return getPreviousInvoicesCollection(FirebaseFirestore.getInstance(), getCurrentUserId());
    }

    /**
     * FirebaseAuth returns null here when nobody is signed in, and every current-user path in this
     * class is built from this value.
     */
    public static String getCurrentUserId() {
        return FirebaseAuth.getInstance()
                .getUid();
    }

    /**
     * The subscription is not kept and completion is ignored. Only failures outside
     * writeRealmFile's inner try, such as opening or closing the Realm, reach handleError, because
     * exceptions inside it are caught and printed.
     */
    public static void scheduleRealmExport() {
        Completable.fromAction(
                () -> runRealmExport())
                .compose(RxHelper.applyCompletableSchedulers())
                .subscribe(() -> doNothing(),
                        e -> handleError(e));
    }

    private static void doNothing() throws Exception {
    }

    private static void handleError(final Throwable e) throws Exception {
        ExceptionUtils.reportException(e);
    }

    private static void runRealmExport() throws Exception {
        writeRealmFile();
    }


    public static void writeRealmFile() {
        Timber.tag("FirestoreManager").d("writeRealmFileToDisc");
        //Get an instance of realm
        try (Realm realm = Realm.getDefaultInstance();) {
            try {
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/recorder.realm");
                // Realm's writeCopyTo will not overwrite an existing file, so any earlier export
                // at this path is deleted first.
                if (file.exists()) {
                    file.delete();
                }
                //Write a copy of the current Realm to new location
                realm.writeCopyTo(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
