/*
 * Shows a screen that loads a remote page into a JavaScript-enabled WebView, with a spinner and a
 * "loading" title until the page finishes. The WebViewClient reports load errors as a toast, and
 * the WebChromeClient hides the spinner and swaps in the final title once progress reaches 100.
 * The action bar gets an up arrow that closes the screen and a store icon that logs an analytics
 * event and opens the billing screen. onStart and onStop report the screen's visibility to the
 * analytics helper.
 */
package com.belnelio.recorder.features.tutorial;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.subscription.BillingActivity;
import com.belnelio.recorder.utils.AnalyticsUtils;

public class WhatsNewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The loading title stays until onProgressChanged reports 100, so if the page never
        // completes, the title is never replaced.
        getSupportActionBar().setTitle(R.string.loading_new_features);
        setContentView(R.layout.activity_whats_new);

        webView = findViewById(R.id.activity_whats_new_webview);
        progressBar = findViewById(R.id.activity_whats_new_progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Shows the WebView's own error description as a short toast and leaves the page
                // as it is.
                Toast.makeText(WhatsNewActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only the final value 100 counts; partial values such as 40 or 80 leave the
                // spinner and the loading title in place.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    getSupportActionBar().setTitle(R.string.whats_new);
                }
            }
        });

        webView.loadUrl("https://app.example/letter.html");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always shows the store entry as an icon; the click is consumed by returning true, so
        // onOptionsItemSelected never sees it.
        menu.add(R.string.activity_store_get_all_features)
                .setIcon(R.drawable.baseline_shopping_cart_black_24)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        AnalyticsUtils.logEvent(WhatsNewActivity.this, "whatsNewActivityStore");
                        BillingActivity.start(WhatsNewActivity.this);
                        return true;
                    }
                }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only closes the screen; the call still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtils.trackActivityStart(this, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsUtils.trackActivityStop(this, this);
    }

}
