/*
 * Screen that shows the app's version line and social cards, wiring each card and the version text
 * to its own click listener class. Action-bar items open the store screen, send a feedback email
 * or share the app. setContentView must run before any findViewById, since every lookup and
 * listener depends on the inflated layout.
 */
package com.belnelio.recorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.ui.widget.GreyRelativeLayout;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.FeedbackUtils;
import com.belnelio.recorder.utils.LocaleHelper;
import com.belnelio.recorder.utils.VersionInfo;

/**
 * This activity shows information about the app and links to its social pages
 */
public class AboutUsActivity extends Activity {
    /**
     * Card view for Google+
     */
    private View gplusCard;
    /**
     * Card view for facebook
     */
    private View facebookCard;
    /**
     * Card view for twitter
     */
    private View twitterCard;
    /**
     * Root layout of the page
     */
    GreyRelativeLayout storeLayout;

    /**
     * Displays the about page
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        getActionBar().setTitle(getString(R.string.activity_about_us_title));
        getActionBar().setDisplayHomeAsUpEnabled(true);

        TextView tv = (TextView) findViewById(R.id.activity_about_us_new_version_details);
        // The welcome string is a format pattern filled with the version name, using the Locale
        // from LocaleHelper for any locale-sensitive formatting.
        tv.setText(String.format(LocaleHelper.getLocale(this),
                getString(R.string.welcome_to_new_version), VersionInfo.getVersionName(this))
        );

        // Each click target gets its own listener object constructed with this activity, so the
        // listeners can start screens or intents from it.
        tv.setOnClickListener(new NewVersionClickListener(this));

        gplusCard = findViewById(R.id.activity_about_us_gplus_cardview);
        gplusCard.setOnClickListener(new GplusClickListener(this));

        facebookCard = findViewById(R.id.activity_about_us_facebook_cardview);
        facebookCard.setOnClickListener(new FacebookClickListener(this));

        twitterCard = findViewById(R.id.activity_about_us_twitter_cardview);
        twitterCard.setOnClickListener(new TwitterClickListener(this));

        storeLayout = (GreyRelativeLayout) findViewById(R.id.activity_store_rl);
        // A global-layout listener is called by the view tree after layout passes, not just once;
        // StoreLayoutListener receives this activity to act on the store layout.
        storeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new StoreLayoutListener(this));
    }

    /**
     * Listener for menu item selection
     * @param featureId id
     * @param item item
     * @return boolean
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Home closes the screen to go back. Every other branch first records its analytics event
        // and then opens its target.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_activity_aboutus_store:
                AnalyticsTracker.trackEvent(this, "aboutUsStore");
                Intent storeIntent = new Intent(this, StoreActivity.class);
                startActivity(storeIntent);
                break;
            case R.id.menu_activity_aboutus_email:
                AnalyticsTracker.trackEvent(this, "aboutUsEmail");
                FeedbackUtils.sendEmail(this);

                break;
            case R.id.menu_activity_aboutus_share:
                AnalyticsTracker.trackEvent(this, "aboutUsShare");
                FeedbackUtils.shareApp(this);
                break;
        }
        // Returns true for every item, including ids not listed, so the selection is always
        // treated as handled here.
        return true;
    }

    /**
     * Action menu on display
     * @param menu menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the store, email and share ids that onMenuItemSelected
        // switches on.
        getMenuInflater().inflate(R.menu.menu_activity_aboutus, menu);
        return true;
    }
}
