/*
 * Shares content after getting a share domain from the server, and caches that domain in
 * preferences under "url_file" and "share_url". shareWithDomain fetches the domain, puts the
 * fetched or cached domain in place of the default share URL inside the content's URL, then opens
 * ShareDialog or sends a chooser intent. A static isSharing flag ignores new share requests until
 * one second after the fetch callback runs. getShareDomain falls back to getDefaultShareUrl, which
 * is built from UrlConfig.shareUrlFormat and the app_id string.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.ResIds;
import com.ixdelin.mobile.module.common.models.Domain;
import com.ixdelin.mobile.module.common.models.ShareContent;

public class ShareHelper {

    /**
     * Set when a share starts and cleared by a delayed post in both fetch callbacks.
     */
    private static boolean isSharing = false;

    /**
     * Only updates the cache; a failed fetch leaves the stored value as it is.
     */
    public static void cacheShareDomain(final Context context) {
        ApiClient.getInstance().fetchDomain(new ApiClient.CategoryCallback<Domain>() {

            @Override
            public void onSuccess(Domain domain) {
                // cache share domain
                if (domain == null || TextUtils.isEmpty(domain.getcName()))
                    clearShareDomain(context);
                else
                    saveShareDomain(context, domain.getcName());
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    public static void shareContent(final Context context, final ShareContent content) {
        // The usual path, which shows the in-app share dialog.
        shareWithDomain(context, content, true);
    }

    public static void shareWithDomain(final Context context, final ShareContent content, final boolean isDialog) {
        // A second request while a share is in progress is dropped, not queued.
        if (isSharing) return;
        isSharing = true;
        ApiClient.getInstance().fetchDomain(new ApiClient.CategoryCallback<Domain>() {

            @Override
            public void onSuccess(Domain domain) {
                // cache share domain
                if (domain == null || TextUtils.isEmpty(domain.getcName())) {
                    clearShareDomain(context);
                    // Once the key is cleared, getShareDomain returns the default URL, so this
                    // replace swaps the default for itself and the URL stays the same.
                    content.setShareUrl(content.getShareUrl().replace(getDefaultShareUrl(context), getShareDomain(context)));
                    dispatchShare(context, content, isDialog);
                } else {
                    saveShareDomain(context, domain.getcName());
                    // A URL that begins with the default share URL gets the fetched domain in its
                    // place.
                    content.setShareUrl(content.getShareUrl().replace(getDefaultShareUrl(context), domain.getcName()));
                    dispatchShare(context, content, isDialog);
                }
                // new Handler() binds to the looper of the calling thread, so this callback must
                // run on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSharing = false;
                    }
                }, 1000);
            }

            @Override
            public void onFailure(Throwable e) {
                // If the fetch fails, the cached domain is used, or the default when nothing valid
                // is stored.
                content.setShareUrl(content.getShareUrl().replace(getDefaultShareUrl(context), getShareDomain(context)));
                dispatchShare(context, content, isDialog);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSharing = false;
                    }
                }, 1000);
            }
        });
    }

    public static void dispatchShare(Context context, ShareContent content, boolean isDialog) {
        if (isDialog)
            openShareDialog(context, content);
        else
            sendShareIntent(context, content.getTitle(), content.getShareUrl());
    }

    private static void openShareDialog(Context context, ShareContent content) {
        // The dialog needs a BaseActivity; any other context only logs, and nothing is shown.
        if (context instanceof BaseActivity) {
            new ShareDialog((BaseActivity) context, content).show();
        } else {
            ToastUtils.log("=====share error,current activity should be extends common module BaseActivity !");
        }
    }

    private static void sendShareIntent(Context context, String subject, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The shared text is the URL alone, or the subject, a newline, then the URL.
        if (TextUtils.isEmpty(subject))
            intent.putExtra(Intent.EXTRA_TEXT, url);
        else
            intent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + url);
        intent.setType("text/plain");
        // NEW_TASK on the chooser that is started lets this start from a non-activity context.
        context.startActivity(Intent.createChooser(intent, context.getString(ResIds.StringRes.mcommon_share)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void saveShareDomain(Context context, String shareDomain) {
        // An empty domain stores the default URL instead.
        if (TextUtils.isEmpty(shareDomain))
            PreferenceStore.save(context, "url_file", "share_url", getDefaultShareUrl(context));
        else
            PreferenceStore.save(context, "url_file", "share_url", shareDomain);
    }

    public static void clearShareDomain(Context context) {
        PreferenceStore.remove(context, "url_file", "share_url");
    }

    public static String getShareDomain(Context context) {
        // An empty stored value also falls back to the default.
        String shareDomain = PreferenceStore.load(context, "url_file", "share_url", getDefaultShareUrl(context));
        if (TextUtils.isEmpty(shareDomain)) return getDefaultShareUrl(context);
        else return shareDomain;
    }

    public static String getDefaultShareUrl(Context context) {
        // The app_id string is put into the format.
        return String.format(UrlConfig.shareUrlFormat, context.getString(ResIds.StringRes.app_id));
    }

}
