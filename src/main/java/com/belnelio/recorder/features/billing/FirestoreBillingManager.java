/*
 * Runs one asynchronous query on the user's previous-invoices collection and reports through the
 * listener. Each document is mapped to a Bill in query order, or the failure is passed to onError.
 */
package com.belnelio.recorder.features.billing;

import android.support.annotation.NonNull;

import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.schema.user.Bill;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the signed-in user's previous invoices from Firestore.
 */
public class FirestoreBillingManager {

    public interface OnBillingInvoiceReadyListener {
        void onBillingInvoiceReady(@NonNull List<Bill> invoices);

        void onError(Throwable throwable);
    }

    public static void getBills(@NonNull OnBillingInvoiceReadyListener listener) {
        // The listeners are added without an executor, so Tasks runs them on the main thread.
        FirestoreManager.getCurrentUserPreviousInvoicesCollection()
                .get()
                .addOnSuccessListener(querySnapshot -> {
                    // An empty collection still succeeds and delivers an empty list.
                    List<Bill> bills = new ArrayList<>();
                    for (DocumentSnapshot documentSnapshot : querySnapshot.getDocuments()) {
                        bills.add(documentSnapshot.toObject(Bill.class));
                    }
                    listener.onBillingInvoiceReady(bills);
                })
                .addOnFailureListener(listener::onError);
    }
}
