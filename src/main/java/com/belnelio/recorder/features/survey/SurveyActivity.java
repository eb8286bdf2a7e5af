/*
 * Shows a survey page in a WebView and closes itself when the page navigates to a URL containing
 * REDIRECT_URL. The URL arrives as an intent extra set by the static helpers, and onCreate hands
 * it to SurveyPresenter, which calls back into loadUrl. When the WebViewClient spots the redirect,
 * it cancels that load and tells the presenter. The presenter logs the redirect and calls
 * finish(true), which sets RESULT_OK.
 */
package com.belnelio.recorder.features.survey;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.recorder.R;
import com.belnelio.recorder.ui.NoEventMVPActivity;

import static com.belnelio.recorder.features.survey.SurveyConstants.KEY_SURVEY_URL;
import static com.belnelio.recorder.features.survey.SurveyConstants.REDIRECT_URL;
import static com.belnelio.recorder.features.survey.SurveyConstants.REQUEST_CODE_SURVEY_FCM;

/**
 * This class encompasses the functionality of the Survey presented to the users.
 */
public class SurveyActivity extends NoEventMVPActivity<SurveyContract.SurveyView, SurveyPresenter> implements SurveyContract.SurveyView {
    @BindView(R.id.activity_survey_webview)
    WebView surveyWebView;

    @BindView(R.id.activity_survey_progress)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_survey);
        // Binding must come before initializeWebView, since the bound fields are used there and in
        // the client's callbacks.
        ButterKnife.bind(this);
        initializeWebView();
        // The FCM flag is set before the URL is handled so that the presenter knows the source
        // when a redirect later arrives.
        if (isThisIntentFromFCM(getIntent())) {
            getPresenter().setFromFCM(true);
        }
        String urlFromIntent = getUrlFromIntent(getIntent());
        getPresenter().handleIntentUrl(urlFromIntent);
    }

    @Override
    public
    @NonNull
    SurveyPresenter createPresenter() {
        return new SurveyPresenter();
    }

    @Override
    public void loadUrl(String url) {
        // A missing url extra yields null, in which case the WebView is left empty.
        if(url != null) {
            surveyWebView.loadUrl(url);
        }
    }

    @Override
    public void finish(boolean result) {
        // The result code reaches a caller only when started through startForResult; start and the
        // FCM intent do not request a result.
        if (result) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }

    private void initializeWebView() {
        surveyWebView.getSettings().setJavaScriptEnabled(true);
        configureWebView();
    }

    private void configureWebView() {

        surveyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar stays visible from each page start until that page finishes.
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // WebResourceRequest.getUrl needs API 21, so older releases take the default
                // handling in this overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return checkForRedirectToSkyro(request);
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return checkForRedirectToSkyro(url);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean checkForRedirectToSkyro(WebResourceRequest request) {
        Uri url = request.getUrl();
        String urlString = url.toString();
        return checkForRedirectToSkyro(urlString);
    }

    private boolean checkForRedirectToSkyro(String urlString) {
        // The match is a substring test, so the address may appear anywhere in the URL, including
        // its query. Returning true stops the WebView from loading it and leaves the presenter to
        // close the screen.
        if (urlString.contains(REDIRECT_URL)) {
            getPresenter().redirectFound();
            return true;
        }
        return false;
    }

    public static String getUrlFromIntent(Intent intent) {
        return intent.getStringExtra(KEY_SURVEY_URL);
    }

    boolean isThisIntentFromFCM(Intent intent) {
        // getInt returns 0 when the extra is absent, which does not equal the FCM request code, so
        // only intents from getIntentForFCM count.
        return intent.getExtras().getInt("requestCode") == REQUEST_CODE_SURVEY_FCM;
    }

    public static void startForResult(Activity startingActivity, String urlToLoad, int requestCode) {
        Intent intent = new Intent(startingActivity, SurveyActivity.class);
        putUrlInIntent(intent, urlToLoad);
        startingActivity.startActivityForResult(intent, requestCode);
    }

    public static void putUrlInIntent(Intent intent, String surveyUrl) {
        intent.putExtra(KEY_SURVEY_URL, surveyUrl);
    }

    public static Intent getIntentForFCM(Context context, String urlToLoad) {
        Intent intent = new Intent(context, SurveyActivity.class);
        // CLEAR_TOP closes any activities that sit above an existing SurveyActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        putUrlInIntent(intent, urlToLoad);
        intent.putExtra("requestCode", REQUEST_CODE_SURVEY_FCM);
        return intent;
    }

    public static void start(Context context, String urlToLoad) {
        Intent intent = new Intent(context, SurveyActivity.class);
        putUrlInIntent(intent, urlToLoad);
        context.startActivity(intent);
    }

    @Override
    public Context getContext() {
        // The presenter uses this activity as the context for analytics and stored values.
        return this;
    }
}
