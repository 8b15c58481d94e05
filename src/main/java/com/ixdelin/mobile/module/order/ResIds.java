package com.ixdelin.mobile.module.order;

/**
 * The module's resource ids by kind; each field is the R id of the same name.
 */
public final class ResIds {

    public static final class ColorRes {
        /**
         * Must name an existing R.color entry, or the module does not compile.
         */
        public static final int color_primary_selected = R.color.color_primary_selected;
    }
}
