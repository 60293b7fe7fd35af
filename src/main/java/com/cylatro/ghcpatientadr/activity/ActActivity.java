/*
 * Opens the address passed in the "loadURL" intent extra inside a WebView with JavaScript enabled.
 * Page navigation and browser-level events go to two client objects, and each is built around this
 * activity.
 */
package com.cylatro.ghcpatientadr.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.base.BaseActivity;

public class ActActivity extends BaseActivity {

   private String url = null;
   AnimationDrawable animDrawable;
    ImageView animImage;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act);
        url = getIntent().getStringExtra("loadURL");
        webView = (WebView) findViewById(R.id.webView_act);
        animImage = (ImageView) findViewById(R.id.imageView_anim);
        webView.setClickable(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new ActWebViewClient(this));
        // Cached copies are used whenever they exist, even if stale, and the network is used only
        // when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //加缓存
        webView.setWebChromeClient(new ActWebChromeClient(this));



    }


}
