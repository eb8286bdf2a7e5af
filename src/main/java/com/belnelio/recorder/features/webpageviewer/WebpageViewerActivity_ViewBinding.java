/*
 * Connects the webView and progressBar fields of WebpageViewerActivity to the views with matching
 * ids under the given root, and clears them again on unbind. The constructor fails with an
 * exception naming the field if a view is missing or has the wrong type. A second unbind throws.
 */
package com.belnelio.recorder.features.webpageviewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class WebpageViewerActivity_ViewBinding<T extends WebpageViewerActivity> implements Unbinder {
    protected T target;

    @UiThread
    public WebpageViewerActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.activity_webpage_viewer_webview, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.activity_webpage_viewer_progressbar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
        target.progressBar = null;
    }
}
