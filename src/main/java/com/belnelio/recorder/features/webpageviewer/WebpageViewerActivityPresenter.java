/*
 * Forwards a URL to the attached view, dropping the call when no view is attached or the URL is
 * null.
 */
package com.belnelio.recorder.features.webpageviewer;

import com.belnelio.recorder.ui.NoEventMVPPresenter;

public class WebpageViewerActivityPresenter extends NoEventMVPPresenter<WebpageViewerContract.WebpageViewerView> {
    public void loadUrl(String url) {
        if(isViewAttached() && url != null) {
            getView().loadUrl(url);
        }
    }
}
