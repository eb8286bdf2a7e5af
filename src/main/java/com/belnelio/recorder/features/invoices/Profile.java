/*
 * Shows the signed-in user's account screen. On every start it checks sign-in through the view
 * model and either starts sign-in or observes two LiveData values, the user and the bills, binding
 * views only once both are non-null. Until then the progress bar stays up; after binding it is
 * hidden and the app bar and scroll content are revealed with a transition. The collapsing toolbar
 * shows its title only while fully collapsed. onActivityResult reloads when request code 200
 * returns RESULT_OK and calls onBackPressed for any other result.
 */
package com.belnelio.recorder.features.invoices;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.transition.TransitionManager;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnelio.recorder.R;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.referral.ReferralManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.user.Bill;
import com.belnelio.schema.user.User;

import java.util.List;

import timber.log.Timber;

public class Profile extends AppCompatActivity implements AppBarLayout
        .OnOffsetChangedListener {

    private static final String TAG = "Profile";

    private ProfileViewModel viewModel;
    private TextView     lastInvoiceView;
    private ImageView    profilePic;
    private ProgressBar  loadingBar;
    private NestedScrollView scrollContent;

    private TextView referView;
    private TextView invoicesView;

    private CollapsingToolbarLayout toolbarLayout;

    private AppBarLayout    appBar;
    private CoordinatorLayout rootLayout;
    // Collapsing toolbar layout variables
    boolean isTitleShown = false;
    /**
     * Sentinel -1 means the app bar's total scroll range has not been measured yet;
     * onOffsetChanged fills it in on the first callback and reuses it afterwards.
     */
    int     scrollRange  = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Looked up once here because it is used on every bind, while the other text views are
        // looked up inside bindProfileInfo.
        lastInvoiceView = findViewById(R.id.last_invoice_details);
        lastInvoiceView.setTypeface(Typeface.DEFAULT_BOLD);

        rootLayout = findViewById(R.id.root_scene);
        scrollContent = findViewById(R.id.main_profile_content);
        loadingBar = findViewById(R.id.loading);

        // Scoped to this activity, so the same instance survives configuration changes and the
        // loads started in its constructor are not repeated.
        viewModel = ViewModelProviders.of(this)
                .get(ProfileViewModel.class);

        // Must run here because it assigns appBar, which showEverything later makes visible.
        setupToolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just on create, so the login check is repeated each time the
        // screen comes back to the foreground.
        checkLoginAndLoad();
    }

    private void checkLoginAndLoad() {
        Timber.tag(TAG).i("loadEverything");
        // When not signed in, no observers are attached and the screen stays on its progress bar
        // until sign-in returns through onActivityResult.
        if (viewModel.isUserLoggedIn()) {
            Timber.tag(TAG).i("User us logged in");
            // Either change tries to bind the views; binding happens once both bills and user are present.
            viewModel.getBillsLiveData()
                    .observe(this, this::onBillsChanged);

            viewModel.getUserLiveData()
                    .observe(this, this::onUserChanged);

        } else {
            Timber.tag(TAG).i("User is not logged in...Starting Authentication");
            AuthManager.startSignIn(this);
        }
    }

    /**
     * The argument is ignored; showEverything reads the current value of both LiveData objects, so
     * whichever arrives second triggers the bind.
     */
    private void onBillsChanged(List bills) {
        showEverything();
    }

    private void onUserChanged(User user) {
        showEverything();
    }

    private void showEverything() {
        Timber.tag(TAG).d("showEverything");
        // Raw List from the view model; either value may still be null if its async load has not
        // finished.
        List  bills = viewModel.getBillsLiveData().getValue();
        User user = viewModel.getUserLiveData().getValue();
        // Show the data only once both the bills and the user have been loaded.
        if (bills != null & user != null) {
            bindProfileInfo(user, bills);
            // Started before the visibility changes so that the switch from progress bar to
            // content is animated.
            TransitionManager.beginDelayedTransition(rootLayout);
            loadingBar.setVisibility(View.INVISIBLE);
            appBar.setVisibility(View.VISIBLE);
            scrollContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills every text view from the view model's formatters; the bills list is used only for the
     * invoice count, while the other invoice text comes from the user's current bill.
     */
    private void bindProfileInfo(User user, List<Bill> invoices) {
        Timber.tag(TAG).i("bindProfileInfo");

        // Profile Pic
        profilePic = findViewById(R.id.profile_pic);
        Glide.with(this)
                .load(viewModel.getProfilePic())
                .placeholder(R.drawable.thumbnail_placeholder)
                .into(profilePic);


        Timber.tag(TAG).d("Binding Profile Name");
        final TextView profileName = findViewById(R.id.title);
        profileName.setText(viewModel.getName());

        TextView info = findViewById(R.id.info);
        Timber.tag(TAG).d("Binding Info");
        info.setText(viewModel.getRecordingInfo(getString(R.string.profile_recording_info)));

        TextView description = findViewById(R.id.description);
        Timber.tag(TAG).d("Binding minute stored in cloud");
        description.setText(viewModel.getRecordingStoredInfo(user, getString(R.string.profile_cloud_usage)));

        TextView renewalMessage = findViewById(R.id.renewal_message);
        // Only the renewal message is guarded: if building it throws, the exception is reported,
        // that view keeps its previous text and binding continues with the remaining views.
        try {
            Timber.tag(TAG).d("Binding renewal message");
            renewalMessage.setText(viewModel.getSubscriptionEndDateMessage(user, getString(R.string.profile_subscription_end_message)));
        } catch (Exception exception) {
            ExceptionUtils.reportException(exception);
        }

        Timber.tag(TAG).d("binding last invoice");
        lastInvoiceView.setText(viewModel.getCurrentInvoiceInfo(user, getString(R.string.profile_last_invoice)));

        TextView invoiceCount = findViewById(R.id.invoice_count);
        Timber.tag(TAG).i("Binding invoice count");
        invoiceCount.setText(viewModel.getInvoiceCountInfo(invoices, this.getString(R.string.profile_other_invoices)));

        TextView        subEndMessage  = findViewById(R.id.date_of_renewal);
        Timber.tag(TAG).d("bind subscription enddate details");
        subEndMessage.setText(viewModel.getSubscriptionEndDateDetail(user));

        invoicesView = findViewById(R.id.invoices);
        // Click listeners are attached only after data is bound, so the invoices and referral
        // actions are not available while loading.
        invoicesView.setOnClickListener(this::openInvoices);

        referView = findViewById(R.id.refer);
        referView.setOnClickListener(this::openReferral);
    }

    private void openInvoices(View view) {
        InvoicesActvity.launch(this);
    }

    private void openReferral(View view) {
        ReferralManager.shareReferralLink(this);
    }

    private void setupToolbar() {
        toolbarLayout = findViewById(R.id.toolbar_layout);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.app_bar);

        setSupportActionBar(toolbar);
        // A single space instead of the real title keeps the expanded header blank;
        // onOffsetChanged swaps in the real title once the bar is fully collapsed.
        toolbarLayout.setTitle(" ");
        getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);
        getSupportActionBar()
                .setDisplayShowHomeEnabled(true);

        // Registers this activity as the listener, which drives the title toggling in
        // onOffsetChanged.
        appBar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (scrollRange == -1) {
            scrollRange = appBarLayout.getTotalScrollRange();
        }
        // verticalOffset is 0 when expanded and falls to -scrollRange when fully collapsed. With a
        // range of 300, an offset of -300 gives 0 and shows the title; an offset of -120 gives 180
        // and clears it, but only if it was shown, so the title is not reset on every scroll step.
        if (scrollRange + verticalOffset == 0) {
            toolbarLayout.setTitle(getString(R.string.profile_my_account));
            isTitleShown = true;
        } else if (isTitleShown) {
            toolbarLayout.setTitle(" ");
            isTitleShown = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // Returns to the parent activity declared in the manifest rather than simply
            // finishing.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.tag(TAG).d("onActivityResult");
        // Only request code 200 with RESULT_OK reloads; checkLoginAndLoad then rechecks sign-in
        // and attaches the observers.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                Timber.tag(TAG).i("The right results have been received, logging in the user");
                checkLoginAndLoad();
            } else {
                Timber.tag(TAG).i("The incorrect results have been received, finishing - I");
                onBackPressed(); // should also finish the activity.
            }

        } else {
            Timber.tag(TAG).i("The incorrect results have been received, finishing - II");
            onBackPressed(); // should also finish the activity.
        }
    }

    /**
     * Convenience launcher so callers need no knowledge of the intent this screen expects.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, Profile.class);
        context.startActivity(intent);
    }
}
