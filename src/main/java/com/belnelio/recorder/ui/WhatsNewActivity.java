/*
 * Shows a remote what's-new web page in a WebView with JavaScript enabled. PageClient and
 * ProgressChromeClient receive page events and loading progress, and the action bar title starts
 * with a loading string. The menu adds an always-visible cart item handled by
 * GetFeaturesClickListener, and Up finishes the activity.
 */
package com.belnelio.recorder.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belnelio.recorder.R;
import com.belnelio.recorder.utils.AnalyticsTracker;

public class WhatsNewActivity extends ActionBarActivity {

    ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.loading_new_features);

        setContentView(R.layout.activity_whats_new);

        webView = (WebView) findViewById(R.id.activity_whats_new_webview);
        progressBar = (ProgressBar) findViewById(R.id.activity_whats_new_progress);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Both clients are attached before loadUrl so the first page's callbacks reach them.
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.loadUrl("https://whatsnew.example/whatsnew.html");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.activity_store_get_all_features)
                .setIcon(R.drawable.ic_shopping_cart_black_24dp)
                .setOnMenuItemClickListener(new GetFeaturesClickListener(this))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        // Home finishes the activity but still passes the item to super; other items go only to
        // super.
        return super.onOptionsItemSelected(item);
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

}
