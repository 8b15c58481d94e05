/*
 * Builds intents for module screens. Each intent carries the custom action, a URI made of the app
 * id and the route, and the item id as the "id" extra.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.ResIds;

public class ProductIntentFactory {

    /**
     * The in-app link to a product's detail screen.
     */
    public static Intent createDetailIntent(Context context, String productId) {
        return moduleIntent(context, "module.product.detail", productId);
    }

    static Intent moduleIntent(Context context, String route, String id) {
        Intent intent = new Intent("ixdelin.action.goto");
        intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://").concat(route)));
        intent.putExtra("id", id);
        return intent;
    }
}
