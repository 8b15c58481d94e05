/*
 * Holds the WebView's pending file callback between onShowFileChooser and handleActivityResult,
 * which the host activity must call from its onActivityResult. Only one request is outstanding at
 * a time.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets a page's file inputs pick files: the chooser is started from the activity, which hands its
 * result back through handleActivityResult.
 */
public class CustomWebChromeClient extends WebChromeClient {

    public static final int REQUEST_FILE_CHOOSER = 31;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public CustomWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // An earlier request that was never answered is closed with null, since WebView waits on
        // each callback before allowing another chooser.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // When no app can pick files, the callback is dropped and false tells WebView the
            // chooser was not shown.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with nothing pending, are ignored.
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult gives null on cancel, which tells the page no file was chosen. Clearing
        // afterwards lets the next chooser start fresh.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
