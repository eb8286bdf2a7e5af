/*
 * Defines the single view call through which the presenter hands over a URL.
 */
package com.belnelio.recorder.features.webpageviewer;

import com.hannesdorfmann.mosby.mvp.MvpView;

public class WebpageViewerContract {
    interface WebpageViewerView extends MvpView {
        void loadUrl(String url);
    }
}
