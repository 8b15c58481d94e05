package com.ixdelin.mobile.module.product.utils;

import android.content.Context;

import com.ixdelin.mobile.module.common.helpers.PriceFormatter;

/**
 * What the product cells of one list share: the space (in dp) kept around each cell.
 */
public class ProductItemConfig {

    private int spacing;

    private ProductItemConfig(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Stored in pixels, not dp: create converts spacingDp once through dpToPx, so callers of
     * getSpacing must not convert it again.
     */
    public static ProductItemConfig create(Context context, int spacingDp) {
        return new ProductItemConfig(PriceFormatter.dpToPx(context, spacingDp));
    }

    public int getSpacing() {
        return spacing;
    }
}
