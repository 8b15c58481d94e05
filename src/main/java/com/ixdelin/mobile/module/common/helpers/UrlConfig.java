package com.ixdelin.mobile.module.common.helpers;

/**
 * The field is public and not final, so it can be replaced at run time.
 */
public class UrlConfig {

    /**
     * Where shared pages live until the server names the app's own share domain; %s is the app id.
     */
    public static String shareUrlFormat = "http://%s.share.mallapp.example";
}
