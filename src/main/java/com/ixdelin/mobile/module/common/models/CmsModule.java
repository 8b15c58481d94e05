package com.ixdelin.mobile.module.common.models;

/**
 * An article (CMS) module with its own list layout.
 */
public class CmsModule extends Module {

    /**
     * Getters only; unset, the fields read false and 0.
     */
    private boolean showCategory;
    private int layout;

    public boolean isShowCategory() {
        return showCategory;
    }

    public int getLayout() {
        return layout;
    }
}
