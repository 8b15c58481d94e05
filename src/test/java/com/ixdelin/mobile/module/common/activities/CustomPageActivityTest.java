/*
 * Builds CustomPageActivity from an intent that names the page in either the url or the content
 * extra, and inspects the web view it places in its container. The first test checks how the web
 * view client rewrites each page as it starts. It adds the app id on every host, but the stored
 * session only on the app's own host. The second test checks link interception, and how the back
 * key walks the web view's history before leaving the key to the screen.
 */
package com.ixdelin.mobile.module.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixdelin.mobile.TestSupport;
import com.ixdelin.mobile.module.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomPageActivityTest {

    private CustomPageActivity open(String key, String url) {
        // Every page gets the title extra; the key decides which extra holds the page address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomPageActivity.class)
                .putExtra(key, url).putExtra("title", "Help");
        return Robolectric.buildActivity(CustomPageActivity.class, intent).setup().get();
    }

    private static WebView webView(CustomPageActivity activity) {
        // The web view is the container's first child rather than a view with its own id.
        return (WebView) ((FrameLayout) activity.findViewById(R.id.webview_container)).getChildAt(0);
    }

    @Test
    public void pageGetsTheAppIdAndOnItsOwnHostTheSession() {
        TestSupport.signIn("tok-lilei-0001", "10001", "Li Lei");
        CustomPageActivity activity = open("url", "www.mallapp.example/help.html");
        WebView webView = webView(activity);
        // A url without a scheme is loaded with http prefixed.
        assertEquals("http://www.mallapp.example/help.html", shadowOf(webView).getLastLoadedUrl());
        // the page that carries the session loads no insecure parts into a secure page
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // onPageStarted is called by hand; on the app's host the URL gains the app id, user id and
        // token as query parameters.
        client.onPageStarted(webView, "http://www.mallapp.example/help.html", null);
        assertEquals("http://www.mallapp.example/help.html?maxleap_appid=ixdelinapp&maxleap_userid=10001&maxleap_sessiontoken=tok-lilei-0001",
                shadowOf(webView).getLastLoadedUrl());
        client.onPageStarted(webView, "http://example.com/a?x=1", null);
        // Another host gets only the app id, appended with & after its existing query.
        assertEquals("http://example.com/a?x=1&maxleap_appid=ixdelinapp", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void customModulePageLinksAndBack() {
        // The content extra carries a full URL, which is loaded as given.
        CustomPageActivity activity = open("content", "http://www.mallapp.example/help.html");
        WebView webView = webView(activity);
        assertEquals("http://www.mallapp.example/help.html", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A product link on the app's host is taken over and started as a module deep link; other
        // hosts return false and load in the web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.mallapp.example/product/42"));
        assertEquals("ixdelinapp://module.product.detail", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.com/news"));

        // Two history entries give the back key one step to go back.
        shadowOf(webView).pushEntryToHistory("http://www.mallapp.example/help.html");
        shadowOf(webView).pushEntryToHistory("http://example.com/news");
        // the web view's key listener (the fake web view does not pass keys on to it)
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
        // With history available the key is consumed and goBack is called once.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // at the first page the key is left to the screen
        assertFalse(keys.onKey(webView, KeyEvent.KEYCODE_BACK, back));
    }
}
