/*
 * Screen that checks a claim path taken from the launching URI. onCreate binds views with
 * ButterKnife, reads the claimPath query parameter and starts an asynchronous check through
 * ClaimService, which answers through ClaimCallback. While waiting, the progress bar shows and the
 * status text is hidden; showClaimResult reverses that and fills in a success or error message.
 * The refresh menu item and the go button are handled by their own listener classes, each given
 * this activity.
 */
package com.belnelio.recorder.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.network.ClaimService;
import com.belnelio.recorder.ui.widget.GreyRelativeLayout;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.LocaleHelper;

/**
 * Activity that checks a theme claim
 */
public class JuliusActivity extends ActionBarActivity {
    /**
     * Path
     */
    String claimPath = null;

    /**
     * Progress bar
     */
    @InjectView(R.id.activity_julius_progress)
    ProgressBar progressBar;
    /**
     * Status bar
     */
    @InjectView(R.id.activity_julius_status)
    TextView status;
    /**
     * grey relative layout
     */
    @InjectView(R.id.activity_julius_rl)
    GreyRelativeLayout greyRelativeLayout;
    /**
     * go button
     */
    @InjectView(R.id.activity_julius_go)
    Button goButton;

    /**
     * Reads the claim path from the intent and checks it
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_julius);

        // Must run after setContentView and before any field is used, since the listeners below
        // are attached to the injected views.
        ButterKnife.inject(this);

        greyRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ClaimLayoutListener(this)
        );

        goButton.setOnClickListener(
                new GoClickListener(this)
        );

        getSupportActionBar().setTitle(getString(R.string.checking_claim));

        Uri data = getIntent().getData();
        if (data != null) {
            // For a launch URI ending in ?claimPath=x%2Fy, getQueryParameter decodes the value to
            // x/y. A URI without that parameter gives null, which is still passed on to
            // startClaimCheck.
            claimPath = data.getQueryParameter("claimPath");
            startClaimCheck(claimPath);
        } else {
            // Without a data URI no request is made, and the error result is shown at once with
            // this text filling the error format string.
            showClaimResult(false, "Error: Target Url is null");
        }
    }

    /**
     * Shows loading and checks the claim online
     * @param claimPath online url
     */
    private void startClaimCheck(String claimPath) {
        prepareLoading();
        // The parameter shadows the claimPath field, so whatever path is passed in is the one
        // sent, not necessarily the stored field.
        ClaimService.checkClaim(claimPath, new ClaimCallback(this));
    }

    /**
     * creates the menu
     * @param menu menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_julius, menu);
        MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
        refreshItem.setOnMenuItemClickListener(new RefreshMenuListener(this));
        return true;
    }

    /**
     * help view that is loading
     */
    private void prepareLoading() {
        /* Helper function - hide what we must, show what we must */
        hideStatus();
        showProgress();
    }

    /**
     * Callback for processing data
     * @param wasSuccessful success
     */
    private void reportClaimResult(boolean wasSuccessful) {
        // Passes null as the message; on failure, String.format renders that null as the text null
        // inside the error string.
        showClaimResult(wasSuccessful, null);
    }

    /**
     * Display something to the user
     * @param wasSuccessful was it worth the wait
     * @param errorMessage had issues
     */
    final void showClaimResult(boolean wasSuccessful, String errorMessage) {
        // Both branches make the go button visible; only the status text differs.
        if (wasSuccessful) {
            goButton.setVisibility(View.VISIBLE);
            setStatusText(getString(R.string.congrats_themes_unlocked));
        } else {
            goButton.setVisibility(View.VISIBLE);
            String errorMSg = String.format(LocaleHelper.getLocale(JuliusActivity.this),
                    getString(R.string.error_claim_not_valid), errorMessage);
            setStatusText(errorMSg);
        }

        // Runs after the status text is set, so the progress bar is hidden and the final message
        // shown together.
        hideProgress();
        showStatus();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showStatus() {
        status.setVisibility(View.VISIBLE);
    }

    private void hideStatus() {
        status.setVisibility(View.GONE);
    }

    private void setStatusText(String text) {
        status.setText(text);
    }

    /**
     * tracks
     */
    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.startSession(this, this);
    }

    /**
     * stops tracks
     */
    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.endSession(this, this);
    }

}
