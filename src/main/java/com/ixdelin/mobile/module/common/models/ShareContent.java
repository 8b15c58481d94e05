/*
 * Holds a share title and URL. The title is fixed at construction, while setShareUrl can replace
 * the URL afterwards.
 */
package com.ixdelin.mobile.module.common.models;

/**
 * What is shared: a title and the page's URL.
 */
public class ShareContent {

    private String title;
    private String shareUrl;

    public ShareContent(String title, String shareUrl) {
        this.title = title;
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
