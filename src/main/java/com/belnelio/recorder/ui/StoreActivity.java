/*
 * Shows the store's list of purchasable items. On creation it shows a progress view, hides the
 * list, wires the list, layout and item-click listeners, and then asks the inherited loadInventory
 * for the SKUs IapManager provides, passing an InventoryListener bound to this activity. The
 * package-visible show and hide helpers let those listeners swap the progress view for the list.
 * The menu offers a feedback email and an app share, and analytics are told about start and stop.
 */
package com.belnelio.recorder.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belnelio.iab.CheckoutActivity;
import com.belnelio.iab.SkuUi;
import com.belnelio.recorder.R;
import com.belnelio.recorder.billing.IapManager;
import com.belnelio.recorder.ui.widget.GreyRelativeLayout;
import com.belnelio.recorder.ui.widget.SkyListView;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.FeedbackUtils;

import java.util.ArrayList;

public class StoreActivity extends CheckoutActivity {

    SkyListView listView;
    GreyRelativeLayout contentLayout;
    ArrayList<SkuUi> skus;
    SkuAdapter skuAdapter;
    private View progressView;
    boolean inventoryLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        finish();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        getActionBar().setTitle(getString(R.string.activity_store_title));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (SkyListView) findViewById(R.id.activity_store_listView);
        contentLayout = (GreyRelativeLayout) findViewById(R.id.activity_store_rl);

        progressView = findViewById(R.id.activity_store_progress);

        // GlobalLayoutListener gets this activity and is called on each layout pass of the content
        // layout.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));

        // Progress stays visible and the list hidden until the inventory result swaps them through
        // these helpers.
        showProgress();
        hideList();

        // A null divider with zero height removes separators between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new ItemClickListener(this));

        loadStoreInventory();
    }

    /**
     * Requests every SKU listed by IapManager; results arrive in InventoryListener rather than as
     * a return value.
     */
    final void loadStoreInventory() {
        loadInventory(IapManager.getSkus(), new InventoryListener(this));

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Always returns true, so every selection counts as handled, including ids not listed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_activity_store_email:
                AnalyticsTracker.logEvent(this, "storeEmail");
                FeedbackUtils.sendFeedbackEmail(this);
                break;
            case R.id.menu_activity_store_share:
                AnalyticsTracker.logEvent(this, "storeShare");
                FeedbackUtils.shareApp(this);
                break;
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_store, menu);
        return true;
    }

    final void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    final void showList() {
        listView.setVisibility(View.VISIBLE);
    }

    final void hideList() {
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.onActivityStart(this, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.onActivityStop(this, this);
    }

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not
     * set here, so callers should pass an Activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, StoreActivity.class);
        context.startActivity(intent);
    }
}
