/*
 * Shows one web page, passed in by URL, with a progress bar while it loads. start puts the URL
 * into the launching intent. onCreate binds the views, configures the WebView and asks the
 * presenter to load the URL read back from that intent. The presenter then calls loadUrl on this
 * activity.
 */
package com.belnelio.recorder.features.webpageviewer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.belnelio.recorder.R;
import com.belnelio.recorder.ui.NoEventMVPActivity;

public class WebpageViewerActivity extends NoEventMVPActivity
        implements WebpageViewerContract.WebpageViewerView {
    @BindView(R.id.activity_webpage_viewer_webview)
    WebView webView;

    @BindView(R.id.activity_webpage_viewer_progressbar)
    ProgressBar progressBar;

    /**
     * Mosby calls this to create the presenter. The cast of getPresenter in onCreate holds because
     * newPresenter returns a WebpageViewerActivityPresenter.
     */
    @Override
    public @NonNull
    MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage_viewer);
        // Binding must run before setupWebView, which uses the webView and progressBar fields.
        ButterKnife.bind(this);
        // The client is installed before the first load so the progress bar also reacts to that
        // page. A missing url extra yields null, which the presenter ignores.
        setupWebView();
        ((WebpageViewerActivityPresenter) getPresenter()).loadUrl(getUrlFromIntent(getIntent()));
    }

    public
    @NonNull
    WebpageViewerActivityPresenter newPresenter() {
        return new WebpageViewerActivityPresenter();
    }

    void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Shows the progress bar whenever a page starts and hides it when the page finishes.
        WebViewClient client = new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebpageViewerActivity.this.progressBar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                WebpageViewerActivity.this.progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        };
        webView.setWebViewClient(client);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    String getUrlFromIntent(Intent intent) {
        return intent.getStringExtra("url");
    }

    /**
     * Stores the URL under the same "url" key that getUrlFromIntent reads back.
     */
    public static void start(@NonNull Context context, @NonNull String url) {
        Intent intent = new Intent(context, WebpageViewerActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
