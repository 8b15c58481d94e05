/*
 * A WebView that overlays a LineProgressBar at its top and drives it from page load progress. The
 * chrome client shows the bar while a page loads, fills it at 100 and hides it 200 ms later
 * through a Handler. The view client loads every followed link in this same view. Both clients are
 * installed in the constructor, after the bar has been added as a child.
 */
package com.ixdelin.mobile.module.order.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ProgressWebView extends WebView{

    /**
     * Created in the constructor, so the delayed hide task runs on the thread that built the view.
     */
    private Handler handler;
    private LineProgressBar progressBar;
    private Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };

    public ProgressWebView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        progressBar = new LineProgressBar(context);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        handler = new Handler();

        setWebChromeClient(new ChromeClient());
        setWebViewClient(new UrlClient());
    }

    private class UrlClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Loads the link here and returns true, so the URL stays in this view.
            loadUrl(url);
            return true;
        }
    }

    private class ChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is shown full, then hidden after 200 ms; below 100 a bar hidden by an
            // earlier load is shown again.
            if (newProgress == 100) {
                progressBar.setProgress(100);
                handler.postDelayed(hideProgressTask, 200);
            }else{
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
            }
            // keep a minimal visible bar while loading starts
            if (newProgress < 5) {
                newProgress = 5;
            }
            // Also runs at 100, where it repeats the full value set above.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

}
