/*
 * Keeps link navigation inside the hosting WebView: every URL the page tries to open is loaded
 * into the same view and reported as handled.
 */
package com.cylatro.ghcpatientadr.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActWebViewClient extends WebViewClient {
    final ActActivity activity;

    ActWebViewClient(ActActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
