package com.ixdelin.mobile.module.common.models;

/**
 * A new app version: where its APK is downloaded from.
 */
public class AppUpdateBean {

    /**
     * Null until set, so check it before reading apk_url.
     */
    public Downloads downloads;

    public static class Downloads {
        public String apk_url;
    }
}
