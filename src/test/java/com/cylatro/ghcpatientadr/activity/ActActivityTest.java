/*
 * Checks the banner web page screen. Opened with a banner's topic URL, it loads that URL with
 * JavaScript on and cache-first loading. It shows a running loading animation until progress
 * reaches 100, and it keeps tapped links inside its own WebView.
 */
package com.cylatro.ghcpatientadr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cylatro.ghcpatientadr.AppTestCase;
import com.cylatro.ghcpatientadr.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class ActActivityTest extends AppTestCase {

    @Test
    public void showsTheBannersPageWithItsLinksInside() {
        // HomeCycleFragment opens a banner's topicUrl so.
        String topic = backend.state().banners.getJSONObject(0).getString("topicUrl");
        // The URL goes in under the "loadURL" extra, and the first assertion below expects exactly
        // this string to be the last one loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActActivity.class).putExtra("loadURL", topic);
        ActActivity activity = Robolectric.buildActivity(ActActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.webView_act);
        ShadowWebView web = shadowOf(page);
        assertEquals(topic, web.getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, page.getSettings().getCacheMode());

        // Any progress under 100, here 40, must show the animation and start it; 100 hides it as
        // GONE rather than INVISIBLE.
        web.getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, activity.animImage.getVisibility());
        assertTrue(activity.animDrawable.isRunning());
        web.getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, activity.animImage.getVisibility());

        String link = backend.state().banners.getJSONObject(1).getString("topicUrl");
        // True means the client handled the link itself, and the last loaded URL shows that it
        // opened in this same page.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(link, web.getLastLoadedUrl());
    }
}
