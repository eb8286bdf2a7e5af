/*
 * Hosts all settings fragments in one activity. A fresh launch shows the root preference fragment,
 * and a show_pref extra, at creation or in a new intent, can select the sync and share fragment
 * instead. While started, it holds a LiveSync connection and reports the visit to analytics. Its
 * action bar offers Up and an always-visible store item. On API 23 and later it can also run the
 * app access check and route activity results to it.
 */
package com.belnelio.recorder.features.preferences;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.events.preferences.VisitSettingsEvent;
import com.belnelio.recorder.data.firestore.LiveSync;
import com.belnelio.recorder.features.subscription.BillingActivity;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.utils.security.AppAccessCallback;
import com.belnelio.utils.security.AppAccessCredentials;

import io.reactivex.disposables.Disposable;

/**
 * Base activity for preference collection.
 */

public class BasePreferenceActivity extends AppCompatActivity {
    /**
     * Kept so onActivityResult can pass authentication results back. It stays null below API 23.
     */
    private AppAccessCallback accessCallback;
    /**
     * Set in onStart and disposed in onStop, so onStop relies on onStart having run.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  display the home scren as up enabled option.

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The root fragment is added only on a first launch without the extra, because after
        // recreation the fragment manager restores the previous fragment. Otherwise
        // showPreferenceFromIntent decides, and it does nothing when the extra is absent.
        if (savedInstanceState == null && !getIntent().hasExtra("show_pref")) {

            // For the root screen - instantiate and initialize the PrefFragment
            showFragment(RootPreferenceFragment.newInstance(), RootPreferenceFragment.TAG);
        } else {
            showPreferenceFromIntent(getIntent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // We are only handling 'Up' (the arrow icon in action bar)

            case android.R.id.home:
                // Up behaves like the back key, so it pops a fragment entry or falls to the
                // default back handling.
                onBackPressed();
                break;
        }
        // Every item is reported as handled, including ones not matched above.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsUtils.trackActivityStart(this, this);
        VisitSettingsEvent.log(this);
        disposable = LiveSync.connect(this);

    }

    @Override
    protected void onStop() {
        disposable.dispose();
        AnalyticsUtils.trackActivityStop(this, this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The store item is always shown as an action. A click logs an analytics event and opens
        // the billing screen.
        menu.add(R.string.activity_store_get_all_features)
        .setIcon(R.drawable.baseline_shopping_cart_white_24)
        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                AnalyticsUtils.logEvent(BasePreferenceActivity.this, "preferenceActivityStore");
                BillingActivity.start(BasePreferenceActivity.this);

                return true;
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);

    }

    //region = Permission Management =

    public void setAccessCallback(AppAccessCallback callback)
    {
        // Below API 23 the callback is dropped and no authentication starts.
        if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
            this.accessCallback = callback;
            AppAccessCredentials.authenticate(this, accessCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results not handled by the app access check go to the default handling.
        if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
            // AppAccessCredentials returns true when it consumed the result. Otherwise, and on
            // older APIs, the default handling runs.
            if (!AppAccessCredentials.onActivityResult(
                this, requestCode, resultCode, accessCallback)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //endregion

    //region = Navigation =

    @Override
    public void onBackPressed() {
        //  since we navigate from single activity to multiple preference fragments. We need to
        // manage correct back navigation.

        if (getFragmentManager().getBackStackEntryCount() == 0) {
            // With no fragment entries on the back stack, the default back handling takes over.
            super.onBackPressed();
        } else {
            getFragmentManager().
            popBackStackImmediate();
        }
    }

    //endregion

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPreferenceFromIntent(intent);
    }

    private void showPreferenceFromIntent(Intent intent) {
        // Only the sync and share fragment's class name is recognised. A missing or different
        // value leaves the current fragment in place.
        String preferenceExtra = intent.getStringExtra("show_pref");

        if (preferenceExtra == null) {
            return;
        }

        if (preferenceExtra.equals(SyncSharePreferenceFragment.class.getName())) {
            showFragment(SyncSharePreferenceFragment.newInstance(), SyncSharePreferenceFragment.TAG);
        }
    }

    //region = Utility =

    private void showFragment(InitializedPreferenceFragment fragment, String tag) {
        // replace swaps whatever fills the content view and adds no back stack entry.
        getFragmentManager().beginTransaction().replace(
            android.R.id.content, fragment, tag).commit();
    }

    //endregion
}
