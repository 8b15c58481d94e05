/*
 * Gathers the common module's generated resource ids into nested holders by resource kind, so code
 * can reach an id as, say, ResIds.StringRes.app_id. Each nested class is initialized on its first
 * use and copies its values from R then. The keys repeat across groups: 19 tab keys each name a
 * tab title string, an integer and a hidden-title flag, while the module strings use a partly
 * different set of 20 keys. Every field is an id, not the resource's value; the value comes from
 * Resources or Context with the matching getter.
 */
package com.ixdelin.mobile.module.common;

/**
 * The module's resource ids by kind; each field is the R id of the same name (DrawableRes holds
 * the tab icons, which are mipmaps).
 */
public final class ResIds {

    /**
     * View ids, 13 in all. findViewById with one of these returns null when the inflated layout
     * has no view with that id.
     */
    public static final class IdRes {
        public static final int address_detail = R.id.address_detail;
        public static final int address_name = R.id.address_name;
        public static final int btn_add = R.id.btn_add;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_minus = R.id.btn_minus;
        public static final int buy_no = R.id.buy_no;
        /**
         * Four ids shared by the dialog layouts: cancel, input, ok and title.
         */
        public static final int dialog_cancel = R.id.dialog_cancel;
        public static final int dialog_input = R.id.dialog_input;
        public static final int dialog_ok = R.id.dialog_ok;
        public static final int dialog_title = R.id.dialog_title;
        public static final int toolbar = R.id.toolbar;
        public static final int webview_container = R.id.webview_container;
    }

    /**
     * String ids of three kinds: 19 tab titles, two strings tied to no module key (app_id and
     * mcommon_share), and per-module entries.
     */
    public static final class StringRes {
        /**
         * Tab titles; the text itself comes from getString(id). The same 19 keys appear in
         * IntegerRes and, with the tab_mode_hidden_title_ prefix, in BoolRes.
         */
        public static final int activity_main_tab_account = R.string.activity_main_tab_account;
        public static final int activity_main_tab_bcart = R.string.activity_main_tab_bcart;
        public static final int activity_main_tab_bcategory = R.string.activity_main_tab_bcategory;
        public static final int activity_main_tab_border = R.string.activity_main_tab_border;
        public static final int activity_main_tab_business = R.string.activity_main_tab_business;
        public static final int activity_main_tab_cashier = R.string.activity_main_tab_cashier;
        public static final int activity_main_tab_circle = R.string.activity_main_tab_circle;
        public static final int activity_main_tab_coupon = R.string.activity_main_tab_coupon;
        public static final int activity_main_tab_forum = R.string.activity_main_tab_forum;
        public static final int activity_main_tab_gamble = R.string.activity_main_tab_gamble;
        public static final int activity_main_tab_im = R.string.activity_main_tab_im;
        public static final int activity_main_tab_live = R.string.activity_main_tab_live;
        public static final int activity_main_tab_order = R.string.activity_main_tab_order;
        public static final int activity_main_tab_pcart = R.string.activity_main_tab_pcart;
        public static final int activity_main_tab_pcategory = R.string.activity_main_tab_pcategory;
        public static final int activity_main_tab_product = R.string.activity_main_tab_product;
        public static final int activity_main_tab_reserve = R.string.activity_main_tab_reserve;
        public static final int activity_main_tab_shop = R.string.activity_main_tab_shop;
        public static final int activity_main_tab_support = R.string.activity_main_tab_support;
        /**
         * The only two strings here that belong to no tab or module key.
         */
        public static final int app_id = R.string.app_id;
        public static final int mcommon_share = R.string.mcommon_share;
        /**
         * From here each module key has a full activity class name and a full fragment class name
         * string, and every key except custom also has a name string.
         */
        public static final int module_account_full_activity_class_name = R.string.module_account_full_activity_class_name;
        public static final int module_account_full_fragment_class_name = R.string.module_account_full_fragment_class_name;
        public static final int module_account_name = R.string.module_account_name;
        public static final int module_bcart_full_activity_class_name = R.string.module_bcart_full_activity_class_name;
        public static final int module_bcart_full_fragment_class_name = R.string.module_bcart_full_fragment_class_name;
        public static final int module_bcart_name = R.string.module_bcart_name;
        public static final int module_bcategory_full_activity_class_name = R.string.module_bcategory_full_activity_class_name;
        public static final int module_bcategory_full_fragment_class_name = R.string.module_bcategory_full_fragment_class_name;
        public static final int module_bcategory_name = R.string.module_bcategory_name;
        public static final int module_border_full_activity_class_name = R.string.module_border_full_activity_class_name;
        public static final int module_border_full_fragment_class_name = R.string.module_border_full_fragment_class_name;
        public static final int module_border_name = R.string.module_border_name;
        public static final int module_business_full_activity_class_name = R.string.module_business_full_activity_class_name;
        public static final int module_business_full_fragment_class_name = R.string.module_business_full_fragment_class_name;
        public static final int module_business_name = R.string.module_business_name;
        /**
         * cart has module strings but no tab title, integer or flag under the same key; category
         * and store are the same, and pcart, pcategory and shop have the reverse.
         */
        public static final int module_cart_full_activity_class_name = R.string.module_cart_full_activity_class_name;
        public static final int module_cart_full_fragment_class_name = R.string.module_cart_full_fragment_class_name;
        public static final int module_cart_name = R.string.module_cart_name;
        public static final int module_cashier_full_activity_class_name = R.string.module_cashier_full_activity_class_name;
        public static final int module_cashier_full_fragment_class_name = R.string.module_cashier_full_fragment_class_name;
        public static final int module_cashier_name = R.string.module_cashier_name;
        public static final int module_category_full_activity_class_name = R.string.module_category_full_activity_class_name;
        public static final int module_category_full_fragment_class_name = R.string.module_category_full_fragment_class_name;
        public static final int module_category_name = R.string.module_category_name;
        public static final int module_circle_full_activity_class_name = R.string.module_circle_full_activity_class_name;
        public static final int module_circle_full_fragment_class_name = R.string.module_circle_full_fragment_class_name;
        public static final int module_circle_name = R.string.module_circle_name;
        public static final int module_coupon_full_activity_class_name = R.string.module_coupon_full_activity_class_name;
        public static final int module_coupon_full_fragment_class_name = R.string.module_coupon_full_fragment_class_name;
        public static final int module_coupon_name = R.string.module_coupon_name;
        /**
         * custom has only the two class name strings, with no module_custom_name after them.
         */
        public static final int module_custom_full_activity_class_name = R.string.module_custom_full_activity_class_name;
        public static final int module_custom_full_fragment_class_name = R.string.module_custom_full_fragment_class_name;
        public static final int module_forum_full_activity_class_name = R.string.module_forum_full_activity_class_name;
        public static final int module_forum_full_fragment_class_name = R.string.module_forum_full_fragment_class_name;
        public static final int module_forum_name = R.string.module_forum_name;
        public static final int module_gamble_full_activity_class_name = R.string.module_gamble_full_activity_class_name;
        public static final int module_gamble_full_fragment_class_name = R.string.module_gamble_full_fragment_class_name;
        public static final int module_gamble_name = R.string.module_gamble_name;
        public static final int module_im_full_activity_class_name = R.string.module_im_full_activity_class_name;
        public static final int module_im_full_fragment_class_name = R.string.module_im_full_fragment_class_name;
        public static final int module_im_name = R.string.module_im_name;
        public static final int module_live_full_activity_class_name = R.string.module_live_full_activity_class_name;
        public static final int module_live_full_fragment_class_name = R.string.module_live_full_fragment_class_name;
        public static final int module_live_name = R.string.module_live_name;
        public static final int module_order_full_activity_class_name = R.string.module_order_full_activity_class_name;
        public static final int module_order_full_fragment_class_name = R.string.module_order_full_fragment_class_name;
        public static final int module_order_name = R.string.module_order_name;
        public static final int module_product_full_activity_class_name = R.string.module_product_full_activity_class_name;
        public static final int module_product_full_fragment_class_name = R.string.module_product_full_fragment_class_name;
        public static final int module_product_name = R.string.module_product_name;
        public static final int module_reserve_full_activity_class_name = R.string.module_reserve_full_activity_class_name;
        public static final int module_reserve_full_fragment_class_name = R.string.module_reserve_full_fragment_class_name;
        public static final int module_reserve_name = R.string.module_reserve_name;
        public static final int module_store_full_activity_class_name = R.string.module_store_full_activity_class_name;
        public static final int module_store_full_fragment_class_name = R.string.module_store_full_fragment_class_name;
        public static final int module_store_name = R.string.module_store_name;
        public static final int module_support_full_activity_class_name = R.string.module_support_full_activity_class_name;
        public static final int module_support_full_fragment_class_name = R.string.module_support_full_fragment_class_name;
        public static final int module_support_name = R.string.module_support_name;
    }

    /**
     * Six layout ids, all with the mcommon_ prefix: a custom page, two input dialogs, a progress
     * dialog, an address tip row and an empty-address view.
     */
    public static final class LayoutRes {
        public static final int mcommon_activity_custom_page = R.layout.mcommon_activity_custom_page;
        public static final int mcommon_dialog_input_count = R.layout.mcommon_dialog_input_count;
        public static final int mcommon_dialog_input_info = R.layout.mcommon_dialog_input_info;
        public static final int mcommon_dialog_progress = R.layout.mcommon_dialog_progress;
        public static final int mcommon_item_address_tip = R.layout.mcommon_item_address_tip;
        public static final int mcommon_view_empty_address = R.layout.mcommon_view_empty_address;
    }

    /**
     * The only style here; its id is what a dialog constructor that takes a theme expects.
     */
    public static final class StyleRes {
        public static final int CustomizeDialog = R.style.CustomizeDialog;
    }

    /**
     * Integer ids, one per tab key, plus main_layout; the number itself is read with
     * getResources().getInteger(id).
     */
    public static final class IntegerRes {
        public static final int account = R.integer.account;
        public static final int bcart = R.integer.bcart;
        public static final int bcategory = R.integer.bcategory;
        public static final int border = R.integer.border;
        public static final int business = R.integer.business;
        public static final int cashier = R.integer.cashier;
        public static final int circle = R.integer.circle;
        public static final int coupon = R.integer.coupon;
        public static final int forum = R.integer.forum;
        public static final int gamble = R.integer.gamble;
        public static final int im = R.integer.im;
        public static final int live = R.integer.live;
        /**
         * The one key here with no tab title or hidden-title flag of the same name.
         */
        public static final int main_layout = R.integer.main_layout;
        public static final int order = R.integer.order;
        public static final int pcart = R.integer.pcart;
        public static final int pcategory = R.integer.pcategory;
        public static final int product = R.integer.product;
        public static final int reserve = R.integer.reserve;
        public static final int shop = R.integer.shop;
        public static final int support = R.integer.support;
    }

    /**
     * One flag per tab key, the same 19 as the tab titles; the value is read with
     * getResources().getBoolean(id).
     */
    public static final class BoolRes {
        public static final int tab_mode_hidden_title_account = R.bool.tab_mode_hidden_title_account;
        public static final int tab_mode_hidden_title_bcart = R.bool.tab_mode_hidden_title_bcart;
        public static final int tab_mode_hidden_title_bcategory = R.bool.tab_mode_hidden_title_bcategory;
        public static final int tab_mode_hidden_title_border = R.bool.tab_mode_hidden_title_border;
        public static final int tab_mode_hidden_title_business = R.bool.tab_mode_hidden_title_business;
        public static final int tab_mode_hidden_title_cashier = R.bool.tab_mode_hidden_title_cashier;
        public static final int tab_mode_hidden_title_circle = R.bool.tab_mode_hidden_title_circle;
        public static final int tab_mode_hidden_title_coupon = R.bool.tab_mode_hidden_title_coupon;
        public static final int tab_mode_hidden_title_forum = R.bool.tab_mode_hidden_title_forum;
        public static final int tab_mode_hidden_title_gamble = R.bool.tab_mode_hidden_title_gamble;
        public static final int tab_mode_hidden_title_im = R.bool.tab_mode_hidden_title_im;
        public static final int tab_mode_hidden_title_live = R.bool.tab_mode_hidden_title_live;
        public static final int tab_mode_hidden_title_order = R.bool.tab_mode_hidden_title_order;
        public static final int tab_mode_hidden_title_pcart = R.bool.tab_mode_hidden_title_pcart;
        public static final int tab_mode_hidden_title_pcategory = R.bool.tab_mode_hidden_title_pcategory;
        public static final int tab_mode_hidden_title_product = R.bool.tab_mode_hidden_title_product;
        public static final int tab_mode_hidden_title_reserve = R.bool.tab_mode_hidden_title_reserve;
        public static final int tab_mode_hidden_title_shop = R.bool.tab_mode_hidden_title_shop;
        public static final int tab_mode_hidden_title_support = R.bool.tab_mode_hidden_title_support;
    }

    /**
     * A single raw resource, read as a stream with getResources().openRawResource(id); it shares
     * the key custom with the module strings and btn_custom_normal.
     */
    public static final class RawRes {
        public static final int custom = R.raw.custom;
    }

    /**
     * All of these are mipmap ids despite the class name; methods that take a drawable resource
     * id, such as setImageResource, accept them.
     */
    public static final class DrawableRes {
        public static final int btn_cashier_normal = R.mipmap.btn_cashier_normal;
        public static final int btn_circle_normal = R.mipmap.btn_circle_normal;
        public static final int btn_coupon_normal = R.mipmap.btn_coupon_normal;
        public static final int btn_custom_normal = R.mipmap.btn_custom_normal;
        public static final int btn_forum_normal = R.mipmap.btn_forum_normal;
        public static final int btn_gamble_normal = R.mipmap.btn_gamble_normal;
        public static final int btn_im_normal = R.mipmap.btn_im_normal;
        public static final int btn_live_normal = R.mipmap.btn_live_normal;
        /**
         * Icon names do not follow the tab keys: btn_mall, btn_mcart, btn_mcategory, btn_member,
         * btn_morder and btn_reservation have no tab key of the same name, and account, bcart,
         * bcategory, border, business and reserve have no btn_ icon of their own name.
         */
        public static final int btn_mall_normal = R.mipmap.btn_mall_normal;
        public static final int btn_mcart_normal = R.mipmap.btn_mcart_normal;
        public static final int btn_mcategory_normal = R.mipmap.btn_mcategory_normal;
        public static final int btn_member_normal = R.mipmap.btn_member_normal;
        public static final int btn_morder_normal = R.mipmap.btn_morder_normal;
        public static final int btn_order_normal = R.mipmap.btn_order_normal;
        public static final int btn_pcart_normal = R.mipmap.btn_pcart_normal;
        public static final int btn_pcategory_normal = R.mipmap.btn_pcategory_normal;
        public static final int btn_product_normal = R.mipmap.btn_product_normal;
        public static final int btn_reservation_normal = R.mipmap.btn_reservation_normal;
        public static final int btn_shop_normal = R.mipmap.btn_shop_normal;
        public static final int btn_support_normal = R.mipmap.btn_support_normal;
    }
}
