package com.ixdelin.mobile.module.product.models;

/**
 * A quick entry of the home header. quickTypes 1 opens a category (same shape as a banner's
 * category), 2 a custom URL.
 */
public class Quick {
    /**
     * A category goes with 1 and a custom URL with 2. Each field has the same shape as in
     * NewBanner.
     */
    private int quickTypes;
    private String quickName;
    private NewBanner.Category category;
    private NewBanner.Custom custom;

    public int getQuickTypes() {
        return quickTypes;
    }

    public String getQuickName() {
        return quickName;
    }

    public NewBanner.Category getCategory() {
        return category;
    }

    public NewBanner.Custom getCustom() {
        return custom;
    }
}
