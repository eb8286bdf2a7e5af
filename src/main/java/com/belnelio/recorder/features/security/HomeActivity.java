/*
 * Gate screen that decides on launch whether to ask for device credentials, then shows the
 * checking state, the result, and retry and close buttons. onCreate asks the presenter to check
 * security. Only when a check is possible is the layout inflated, the views bound and
 * authentication requested; otherwise the presenter has already opened HomeViewActivity and asked
 * to finish this one. The presenter drives the UI through the HomeActivityView methods, and the
 * buttons call back into it. A survey extra in the launch intent is handled afterwards in either
 * case.
 */
package com.belnelio.recorder.features.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.survey.SurveyActivity;
import com.belnelio.recorder.features.survey.SurveyConstants;

public class HomeActivity extends AppAccessActivity<HomeActivityView, HomeActivityPresenter>
        implements HomeActivityView {

    @BindView(R.id.activity_home_progress)
    ProgressBar progress;
    @BindView(R.id.activity_home_status)
    TextView status;
    @BindView(R.id.activity_home_buttons)
    LinearLayout homeButtons;

    @NonNull
    @Override
    public HomeActivityPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and bound before requestAuthentication, because the presenter at
        // once calls showProgress, hideHomeButtons and setStatus, which use the bound views.
        if (getPresenter().checkSecurity(this)) {
            initView();
            getPresenter().requestAuthentication();
        }
        // Runs even when checkSecurity returned false and no layout was set, so the survey launch
        // is still attempted from this activity.
        handleIntent(getIntent());
    }

    public void handleIntent(Intent intent) {
        String showSurvey = intent.getStringExtra(SurveyConstants.KEY_SHOW_SURVEY_NOTIFICATION);
        // Only the exact positive value starts the survey; a missing extra gives null and is
        // skipped.
        if (showSurvey != null && showSurvey.equals(SurveyConstants.VALUE_SHOW_SURVEY_POSITIVE)) {
            Intent surveyIntent = SurveyActivity.getIntentForFCM(this, SurveyActivity.getUrlFromIntent(intent));
            startActivityForResult(surveyIntent, SurveyConstants.REQUEST_CODE_SURVEY_FCM);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.activity_home_buttons_try_again)
    public void tryAgain_onClick() {
        getPresenter().requestAuthentication();
    }

    @OnClick(R.id.activity_home_buttons_close)
    public void close_onClick() {
        getPresenter().finishView();
    }

    /**
     * createPresenter delegates here, so overriding this method changes the presenter the activity
     * uses.
     */
    @NonNull
    public HomeActivityPresenter newPresenter() {
        return new HomeActivityPresenter();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        setStatus(message);
    }

    @Override
    public void setStatus(String message) {
        status.setText(message);
    }

    @Override
    public void showHomeButtons() {
        homeButtons.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHomeButtons() {
        homeButtons.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    public static void start(@NonNull Context context) {
        Intent starter = new Intent(context, HomeActivity.class);
        context.startActivity(starter);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Gives the presenter access to authenticate, which this activity inherits from
     * AppAccessActivity.
     */
    @Override
    public AppAccessActivity getAccessActivity() {
        return this;
    }

}
