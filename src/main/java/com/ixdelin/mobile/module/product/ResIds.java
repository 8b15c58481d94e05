/*
 * Groups the product module's resource ids into one nested class per resource kind, so code reads
 * them as ResIds.IdRes, ResIds.LayoutRes and so on rather than from R directly.
 */
package com.ixdelin.mobile.module.product;

/**
 * The module's resource ids by kind; each field is the R id of the same name (DrawableRes holds
 * mipmaps).
 */
public final class ResIds {

    /**
     * View ids for findViewById and similar lookups.
     */
    public static final class IdRes {
        public static final int category_icon = R.id.category_icon;
        public static final int category_name = R.id.category_name;
        public static final int head_indicator_layout = R.id.head_indicator_layout;
        public static final int head_view_pager = R.id.head_view_pager;
        public static final int type_model_select_tag = R.id.type_model_select_tag;
        public static final int type_model_type_name = R.id.type_model_type_name;
    }

    /**
     * Layout resource ids, to be inflated with a LayoutInflater.
     */
    public static final class LayoutRes {
        public static final int mproduct_item_product_small_one = R.layout.mproduct_item_product_small_one;
        public static final int mproduct_item_product_two = R.layout.mproduct_item_product_two;
        public static final int mproduct_item_second_category = R.layout.mproduct_item_second_category;
        public static final int mproduct_item_type_model_banner = R.layout.mproduct_item_type_model_banner;
        public static final int mproduct_item_type_model_type = R.layout.mproduct_item_type_model_type;
    }

    /**
     * Mipmap ids work anywhere a drawable resource id is accepted, e.g. setImageResource.
     */
    public static final class DrawableRes {
        public static final int def_item = R.mipmap.def_item;
        public static final int def_item_details = R.mipmap.def_item_details;
    }

    /**
     * These are color resource ids, not color values; resolve them with getColor before painting.
     */
    public static final class ColorRes {
        public static final int bg_main = R.color.bg_main;
        public static final int r_color_major = R.color.r_color_major;
        public static final int text_color_high_light = R.color.text_color_high_light;
        public static final int white = R.color.white;
    }
}
