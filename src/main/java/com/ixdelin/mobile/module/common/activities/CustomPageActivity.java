/*
 * Shows a web page in an embedded WebView under a toolbar, taking the page URL and the title from
 * the launching intent. onCreate sets the layout and then builds the toolbar and the WebView in
 * that order. The WebView client rewrites each page load so its URL carries the app id. It also
 * adds the logged-in user's id and session token when the page is on the same host as the first
 * loaded page. Links go to the module router first, the back key walks the WebView history, and
 * activity results are passed on to the chrome client.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixdelin.mobile.module.common.ResIds;
import com.ixdelin.mobile.module.common.helpers.AccountManager;
import com.ixdelin.mobile.module.common.helpers.CustomWebChromeClient;
import com.ixdelin.mobile.module.common.helpers.ImageUrlBuilder;
import com.ixdelin.mobile.module.common.helpers.ModuleRouter;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;

public class CustomPageActivity extends BaseActivity {

    /**
     * Created in initWebView rather than inflated from the layout, and added to the container
     * there.
     */
    private WebView webView = null;
    private Context context;

    /**
     * Read from the "url" extra, or from "content" when there is no "url" extra; a null or empty
     * value means no page is loaded.
     */
    private String url;
    private String title;
    /**
     * Host of the first loaded page, set in initWebView. It stays null until then, or when the
     * built URL is null, and while null no user id or token is ever appended.
     */
    private String pageHost;
    private CustomWebChromeClient chromeClient;

    /**
     * Compares hosts ignoring case, so "Example.com" matches "example.com". It returns false when
     * either side is null or the URL has no host, such as a relative path.
     */
    private boolean isPageHost(String pageUrl) {
        if (pageHost == null || pageUrl == null) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        return host != null && host.equalsIgnoreCase(pageHost);
    }

    private void initData() {
        context = this;
        url = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
        initToolbar();
        initWebView();
    }

    private void initWebView() {
        final FrameLayout webViewContainer = (FrameLayout) findViewById(ResIds.IdRes.webview_container);

        // The spinner is built in code and centred in the container rather than coming from the
        // layout.
        final ProgressBar progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        progressBar.setLayoutParams(layoutParams);
        webView = new WebView(context);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting only exists from API 21. A secure page loads no insecure subresources,
            // since the page's URL carries the session token.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The spinner is added after the WebView so the FrameLayout draws it on top of the page.
        webViewContainer.addView(webView);
        webViewContainer.addView(progressBar);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A URL that already carries the app id marker, or about:blank, loads normally and
                // shows the spinner. Any other URL triggers a new load of the rewritten URL, which
                // then passes this check, so each page is rewritten once.
                if (url.equals("about:blank") || url.contains("maxleap_appid")) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    // Reload with the app id and, for a logged-in user on the page's own host, the user id and session token appended
                    boolean ownHost = isPageHost(url);
                    if (url.contains("?")) {
                        url = url.concat("&maxleap_appid=").concat(context.getString(ResIds.StringRes.app_id));
                    } else {
                        url = url.concat("?maxleap_appid=").concat(context.getString(ResIds.StringRes.app_id));
                    }
                    String userId = AccountManager.getInstance().getUserId(context);
                    // A query string always exists by this point, so the user parameters can start
                    // with "&". Logged-out users and pages on other hosts get only the app id.
                    if (userId != null && ownHost) {
                        url = url.concat("&maxleap_userid=").concat(userId).concat("&maxleap_sessiontoken=").concat(AccountManager.getInstance().getToken(context));
                    }
                    view.loadUrl(url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself, so whether a link
                // opens in place depends on what the router returns.
                return ModuleRouter.handleUrl(context,url);
            }
        });

        if (!TextUtils.isEmpty(url)) {
            // pageHost is taken from the built URL before loading, so the onPageStarted call for
            // this first load can compare against it.
            String pageUrl = ImageUrlBuilder.buildUrl(url);
            pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
            webView.loadUrl(pageUrl);
        }

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                ToastUtils.log("event.getAction() : " + event.getAction());
                // Only key-down events are handled; key-up falls through to false. Back goes back
                // in history when history exists; otherwise false lets the activity handle back,
                // which closes it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });

        // Must run before any onActivityResult call, because that method uses chromeClient
        // directly.
        initChromeClient();
    }

    private void initChromeClient() {
        chromeClient = new CustomWebChromeClient(this);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Needs the content view already set, since the toolbar is looked up in it. The navigation
     * button finishes the activity instead of navigating up.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ResIds.IdRes.toolbar);
        toolbar.setTitle(title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the chrome client, whatever its request code.
        chromeClient.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes first because initData looks up the toolbar and the WebView
        // container in this layout.
        setContentView(ResIds.LayoutRes.mcommon_activity_custom_page);
        initData();
    }


}
