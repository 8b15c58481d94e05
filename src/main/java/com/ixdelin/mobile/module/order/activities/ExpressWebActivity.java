/*
 * Shows a public tracking web page for a courier type and tracking number taken from the intent
 * extras, with JavaScript on. Every request the page makes passes through the web client. Any URL
 * containing one of the listed substrings gets an empty response, and all others load normally.
 */
package com.ixdelin.mobile.module.order.activities;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.order.R;
import com.ixdelin.mobile.module.order.widgets.ProgressWebView;

public class ExpressWebActivity extends OrderBaseActivity {
    private ProgressWebView webView;
    private String expressType;
    private String postId;
    private Toolbar toolbar;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.activity_express_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = (ProgressWebView) findViewById(R.id.express_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // ad requests are answered with an empty image
        webView.setWebViewClient(new WebViewClient() {
            // Used by platforms before API 21. The match is a plain substring test on the whole
            // URL, so a hit anywhere in it, query included, blocks the request.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                ToastUtils.log("url  " + url);
                if (url.contains("baidustatic") || url.contains("googleads") || url.contains("baidu") || url.contains("doubleclick")) {
                    // The response has no data stream, so the page gets an empty body instead of
                    // the resource.
                    return new WebResourceResponse("image/png", "UTF-8", null);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            // API 21 and later call this overload with a request object, and it applies the same
            // list to the request's URL.
            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.contains("baidustatic") || url.contains("googleads") || url.contains("baidu") || url.contains("doubleclick")) {
                    return new WebResourceResponse("image/png", "UTF-8", null);
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.morder_activity_express_webview);
        expressType = getIntent().getStringExtra("type");
        postId = getIntent().getStringExtra("id");
        initViews();
        // Type and tracking number go into the query string as given.
        String url = "http://m.kuaidi100.com/index_all.html?type=" + expressType + "&postid=" + postId;
        ToastUtils.log("ExpressWebActivity " + url);
        webView.loadUrl(url);
    }

}
