package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.text.TextUtils;

/**
 * Makes the URLs of pictures and pages loadable: an address without a scheme gets http, and a
 * picture can be asked for at the size it is shown (width and height in dp, 0 or less: any). A
 * picture that has no address gives null, which Picasso loads as its placeholder alone.
 */
public class ImageUrlBuilder {

    public static String buildUrl(String url) {
        // Null or "" comes back unchanged, and so does any URL that already has a scheme.
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return url.startsWith("//") ? "http:" + url : "http://" + url;
    }

    public static String buildUrl(Context context, String url, int width, int height) {
        url = buildUrl(url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url);
        if (width > 0) {
            // The size goes in pixels from dpToPx. "a.png?v=1" gets "&w=…" and "a.png" gets
            // "?w=…".
            builder.append(builder.indexOf("?") < 0 ? '?' : '&').append("w=").append(PriceFormatter.dpToPx(context, width));
        }
        if (height > 0) {
            builder.append(builder.indexOf("?") < 0 ? '?' : '&').append("h=").append(PriceFormatter.dpToPx(context, height));
        }
        return builder.toString();
    }
}
