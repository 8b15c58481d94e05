/*
 * Both openers build a module intent through ProductIntentFactory, differing only in route, and
 * hand it to start.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a product of the app's own shop or of a mall.
 */
public class ProductRouter {

    public static void openProduct(Context context, String productId) {
        start(context, ProductIntentFactory.createDetailIntent(context, productId));
    }

    public static void openMallProduct(Context context, String productId) {
        start(context, ProductIntentFactory.moduleIntent(context, "module.business.detail", productId));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
