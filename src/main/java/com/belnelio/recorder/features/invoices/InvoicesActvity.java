/*
 * Fills a list of the user's invoices once FirestoreBillingManager returns them, one text row per
 * bill. The list and adapter are built in code, and rows are added only from the ready callback.
 */
package com.belnelio.recorder.features.invoices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belnelio.recorder.features.billing.FirestoreBillingManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.user.Bill;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Lists the user's previous invoices: payment date, plan and amount.
 */
public class InvoicesActvity extends AppCompatActivity {

    private ArrayAdapter<String> adapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, InvoicesActvity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is a bare ListView with no layout file.
        ListView invoiceList = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        invoiceList.setAdapter(adapter);
        setContentView(invoiceList);

        // Rows appear only when the listener fires; on error the list stays empty.
        FirestoreBillingManager.getBills(new FirestoreBillingManager.OnBillingInvoiceReadyListener() {
            @Override
            public void onBillingInvoiceReady(@NonNull List<Bill> invoices) {
                // Day, full month name and year, in the device language.
                SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
                for (Bill bill : invoices) {
                    // Amount rounded to two decimals: 9.5 becomes "9.50", or "9,50" where the
                    // locale uses a comma.
                    adapter.add(String.format(Locale.getDefault(), "%s  %s  %s %.2f",
                            format.format(bill.getPaymentDate()), bill.getPlanName(),
                            bill.getCurrencyCode(), bill.getAmount()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures are only reported; the user sees an empty list.
                ExceptionUtils.reportException(throwable);
            }
        });
    }
}
