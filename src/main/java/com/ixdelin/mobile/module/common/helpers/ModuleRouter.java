/*
 * Builds the app's list of modules from resource values and turns in-app links into Android
 * activity launches. buildModules reads one integer resource per built-in module and adds a Module
 * only when that value is below 1001. It also merges in the article, custom and extra module lists
 * from helper providers, each at a fixed point in the order. handleUrl splits links on the app's
 * web host by path-segment count and dispatches on the first segment, usually starting an implicit
 * intent whose data URI is the app_id string plus a "://module..." host; some branches first ask
 * ApiClient for a category to choose between two screens. Account paths go through
 * handleAccountPath, which needs a stored token, and single-segment links search the module list,
 * which is cached in a static field after it is first built.
 */
package com.ixdelin.mobile.module.common.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.ResIds;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Category;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.CustomModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so callers use it without an instance; the module cache is the one
 * piece of shared state.
 */
public class ModuleRouter {

    /**
     * Filled lazily by the single-segment branch of handleUrl and kept for the life of the
     * process. It is rebuilt only while null or empty, so resource-driven changes made after the
     * first build are not seen through that path.
     */
    private static ArrayList<Module> cachedModules;

    /**
     * Returns a new list on every call and never touches cachedModules. Entries appear in the
     * fixed order of the blocks below, not sorted by their integer values, so a caller that needs
     * another order must sort the list itself.
     */
    public static ArrayList<Module> buildModules(Context context) {
        // Built-in modules, provider lists and the trailing cart, category and business modules
        // all go into this single list, in the order the code reaches them.
        ArrayList<Module> modules = new ArrayList<>();
        // Per-module hidden-title booleans take effect only when the main_layout integer is 0. For
        // any other layout the last Module argument is false for every built-in module; for
        // example, main_layout 1 with tab_mode_hidden_title_product true still gives false.
        final boolean mayHideTitles = context.getResources().getInteger(ResIds.IntegerRes.main_layout) == 0;
        // Threshold rule shared by every built-in block here and by several branches of
        // handleAccountPath: an integer below 1001 enables the module, and the same number is
        // passed as the Module's second argument. For example, product = 3 adds a product module
        // carrying 3, while product = 1001 leaves it out entirely.
        if (context.getResources().getInteger(ResIds.IntegerRes.product) < 1001) {
            // Argument order: key string, the integer, fragment class name, activity class name,
            // module name, tab title, tab icon drawable, and the hidden-title flag. The key is
            // what a single-segment link is compared against.
            modules.add(new Module(
                    "product",
                    context.getResources().getInteger(ResIds.IntegerRes.product),
                    context.getString(ResIds.StringRes.module_product_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_product_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_product_name),
                    context.getString(ResIds.StringRes.activity_main_tab_product),
                    ResIds.DrawableRes.btn_product_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_product)
            ));
        }

        // Same pattern as product; each block reads its integer twice, once for the check and once
        // for the constructor.
        if (context.getResources().getInteger(ResIds.IntegerRes.order) < 1001) {
            modules.add(new Module(
                    "order",
                    context.getResources().getInteger(ResIds.IntegerRes.order),
                    context.getString(ResIds.StringRes.module_order_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_order_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_order_name),
                    context.getString(ResIds.StringRes.activity_main_tab_order),
                    ResIds.DrawableRes.btn_order_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_order)));
        }

        // The key passed here is "member", while the integer, strings and boolean read are the
        // account resources.
        if (context.getResources().getInteger(ResIds.IntegerRes.account) < 1001) {
            modules.add(new Module(
                    "member",
                    context.getResources().getInteger(ResIds.IntegerRes.account),
                    context.getString(ResIds.StringRes.module_account_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_account_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_account_name),
                    context.getString(ResIds.StringRes.activity_main_tab_account),
                    ResIds.DrawableRes.btn_member_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_account))
            );
        }

        // The key "shop" is paired with the store class-name and name strings but the shop integer
        // and tab title.
        if (context.getResources().getInteger(ResIds.IntegerRes.shop) < 1001) {
            modules.add(new Module(
                    "shop",
                    context.getResources().getInteger(ResIds.IntegerRes.shop),
                    context.getString(ResIds.StringRes.module_store_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_store_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_store_name),
                    context.getString(ResIds.StringRes.activity_main_tab_shop),
                    ResIds.DrawableRes.btn_shop_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_shop))
            );
        }

        // Coupon follows the same enable-and-build pattern with its own resources.
        if (context.getResources().getInteger(ResIds.IntegerRes.coupon) < 1001) {
            modules.add(new Module(
                    "coupon",
                    context.getResources().getInteger(ResIds.IntegerRes.coupon),
                    context.getString(ResIds.StringRes.module_coupon_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_coupon_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_coupon_name),
                    context.getString(ResIds.StringRes.activity_main_tab_coupon),
                    ResIds.DrawableRes.btn_coupon_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_coupon))
            );
        }

        // The key "reservation" is paired with the reserve resources.
        if (context.getResources().getInteger(ResIds.IntegerRes.reserve) < 1001) {
            modules.add(new Module(
                    "reservation",
                    context.getResources().getInteger(ResIds.IntegerRes.reserve),
                    context.getString(ResIds.StringRes.module_reserve_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_reserve_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_reserve_name),
                    context.getString(ResIds.StringRes.activity_main_tab_reserve),
                    ResIds.DrawableRes.btn_reservation_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_reserve))
            );
        }

        // Support is added under the same below-1001 rule.
        if (context.getResources().getInteger(ResIds.IntegerRes.support) < 1001) {
            modules.add(new Module(
                    "support",
                    context.getResources().getInteger(ResIds.IntegerRes.support),
                    context.getString(ResIds.StringRes.module_support_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_support_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_support_name),
                    context.getString(ResIds.StringRes.activity_main_tab_support),
                    ResIds.DrawableRes.btn_support_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_support))
            );
        }

        // Live is added under the same below-1001 rule.
        if (context.getResources().getInteger(ResIds.IntegerRes.live) < 1001) {
            modules.add(new Module(
                    "live",
                    context.getResources().getInteger(ResIds.IntegerRes.live),
                    context.getString(ResIds.StringRes.module_live_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_live_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_live_name),
                    context.getString(ResIds.StringRes.activity_main_tab_live),
                    ResIds.DrawableRes.btn_live_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_live))
            );
        }

        // Cashier closes the first run of built-in modules; handleAccountPath also gates its
        // "cashierorder" path on this integer.
        if (context.getResources().getInteger(ResIds.IntegerRes.cashier) < 1001) {
            modules.add(new Module(
                    "cashier",
                    context.getResources().getInteger(ResIds.IntegerRes.cashier),
                    context.getString(ResIds.StringRes.module_cashier_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_cashier_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_cashier_name),
                    context.getString(ResIds.StringRes.activity_main_tab_cashier),
                    ResIds.DrawableRes.btn_cashier_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_cashier))
            );
        }

        // Article modules from ArticleModuleProvider are appended as a block between cashier and
        // gamble. A null or empty result adds nothing, and whether each entry is included is
        // decided by the provider, not by the 1001 check.
        ArrayList<Module> articleModules = ArticleModuleProvider.getArticleModules(context);
        // Logs the provider result before the null check, so a null list shows up in the log as
        // "null".
        ToastUtils.log("articleModules : " + articleModules);
        if (articleModules != null && (!articleModules.isEmpty())) {
            modules.addAll(articleModules);
        }

        // Gamble comes after the article block; handleAccountPath gates its "gamble" path on this
        // same integer.
        if (context.getResources().getInteger(ResIds.IntegerRes.gamble) < 1001) {
            modules.add(new Module(
                    "gamble",
                    context.getResources().getInteger(ResIds.IntegerRes.gamble),
                    context.getString(ResIds.StringRes.module_gamble_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_gamble_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_gamble_name),
                    context.getString(ResIds.StringRes.activity_main_tab_gamble),
                    ResIds.DrawableRes.btn_gamble_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_gamble))
            );
        }

        // The key "im" is added under the same below-1001 rule.
        if (context.getResources().getInteger(ResIds.IntegerRes.im) < 1001) {
            modules.add(new Module(
                    "im",
                    context.getResources().getInteger(ResIds.IntegerRes.im),
                    context.getString(ResIds.StringRes.module_im_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_im_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_im_name),
                    context.getString(ResIds.StringRes.activity_main_tab_im),
                    ResIds.DrawableRes.btn_im_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_im))
            );
        }

        // Circle's integer also gates the "timeline" account path in handleAccountPath.
        if (context.getResources().getInteger(ResIds.IntegerRes.circle) < 1001) {
            modules.add(new Module(
                    "circle",
                    context.getResources().getInteger(ResIds.IntegerRes.circle),
                    context.getString(ResIds.StringRes.module_circle_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_circle_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_circle_name),
                    context.getString(ResIds.StringRes.activity_main_tab_circle),
                    ResIds.DrawableRes.btn_circle_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_circle))
            );
        }

        // Forum's integer also gates the "forum" account path in handleAccountPath.
        if (context.getResources().getInteger(ResIds.IntegerRes.forum) < 1001) {
            modules.add(new Module(
                    "forum",
                    context.getResources().getInteger(ResIds.IntegerRes.forum),
                    context.getString(ResIds.StringRes.module_forum_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_forum_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_forum_name),
                    context.getString(ResIds.StringRes.activity_main_tab_forum),
                    ResIds.DrawableRes.btn_forum_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_forum))
            );
        }

        // Custom modules from ModuleConfigLoader follow forum under the same null-or-empty guard.
        // handleUrl adds extra fields for any entry that is a CustomModule or CmsModule, whichever
        // list it came from.
        ArrayList<Module> customModules = ModuleConfigLoader.loadCustomModules(context);
        ToastUtils.log("customModules : " + customModules);
        if (customModules != null && (!customModules.isEmpty())) {
            modules.addAll(customModules);
        }

        // Extra modules are appended after the custom ones under the same guard.
        ArrayList<Module> extraModules = ExtraModuleProvider.getExtraModules(context);
        ToastUtils.log("customModules : " + extraModules);
        if (extraModules != null && (!extraModules.isEmpty())) {
            modules.addAll(extraModules);
        }

        // The cart, category and business modules come last, after all three provider lists.
        if (context.getResources().getInteger(ResIds.IntegerRes.pcart) < 1001) {
            modules.add(new Module(
                    "pcart",
                    context.getResources().getInteger(ResIds.IntegerRes.pcart),
                    context.getString(ResIds.StringRes.module_cart_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_cart_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_cart_name),
                    context.getString(ResIds.StringRes.activity_main_tab_pcart),
                    ResIds.DrawableRes.btn_pcart_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_pcart)));
        }

        // Product category uses the key "pcategory" with the category resources.
        if (context.getResources().getInteger(ResIds.IntegerRes.pcategory) < 1001) {
            modules.add(new Module(
                    "pcategory",
                    context.getResources().getInteger(ResIds.IntegerRes.pcategory),
                    context.getString(ResIds.StringRes.module_category_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_category_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_category_name),
                    context.getString(ResIds.StringRes.activity_main_tab_pcategory),
                    ResIds.DrawableRes.btn_pcategory_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_pcategory))
            );
        }

        // The business module uses the key "mall", the same text handleUrl looks for in the first
        // segment of multi-segment links.
        if (context.getResources().getInteger(ResIds.IntegerRes.business) < 1001) {
            modules.add(new Module(
                    "mall",
                    context.getResources().getInteger(ResIds.IntegerRes.business),
                    context.getString(ResIds.StringRes.module_business_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_business_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_business_name),
                    context.getString(ResIds.StringRes.activity_main_tab_business),
                    ResIds.DrawableRes.btn_mall_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_business)));
        }

        // The key "morder" is paired with the border resources; handleAccountPath also gates its
        // "morder" path on the border integer.
        if (context.getResources().getInteger(ResIds.IntegerRes.border) < 1001) {
            modules.add(new Module(
                    "morder",
                    context.getResources().getInteger(ResIds.IntegerRes.border),
                    context.getString(ResIds.StringRes.module_border_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_border_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_border_name),
                    context.getString(ResIds.StringRes.activity_main_tab_border),
                    ResIds.DrawableRes.btn_morder_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_border)));
        }

        // The key "mcart" is paired with the bcart resources.
        if (context.getResources().getInteger(ResIds.IntegerRes.bcart) < 1001) {
            modules.add(new Module(
                    "mcart",
                    context.getResources().getInteger(ResIds.IntegerRes.bcart),
                    context.getString(ResIds.StringRes.module_bcart_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_bcart_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_bcart_name),
                    context.getString(ResIds.StringRes.activity_main_tab_bcart),
                    ResIds.DrawableRes.btn_mcart_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_bcart)));
        }

        // The key "mcategory" is paired with the bcategory resources.
        if (context.getResources().getInteger(ResIds.IntegerRes.bcategory) < 1001) {
            modules.add(new Module(
                    "mcategory",
                    context.getResources().getInteger(ResIds.IntegerRes.bcategory),
                    context.getString(ResIds.StringRes.module_bcategory_full_fragment_class_name),
                    context.getString(ResIds.StringRes.module_bcategory_full_activity_class_name),
                    context.getString(ResIds.StringRes.module_bcategory_name),
                    context.getString(ResIds.StringRes.activity_main_tab_bcategory),
                    ResIds.DrawableRes.btn_mcategory_normal,
                    mayHideTitles && context.getResources().getBoolean(ResIds.BoolRes.tab_mode_hidden_title_bcategory)));
        }

        // The result is empty if every integer is 1001 or more and all three providers return
        // nothing.
        return modules;
    }

    /**
     * 处理链接跳转，已处理时返回true
     */
    public static boolean handleUrl(Context context, String url) {
        // Logs every incoming link before any check, null included.
        ToastUtils.log("shouldOverrideUrlLoading url : " + url);
        // A null link is reported as not handled without touching the context.
        if (url == null) {
            return false;
        }
        // The host test is a substring match on the whole string, so the host text anywhere in the
        // link, the query included, routes it into segment dispatch. A link on the host that
        // matches no branch falls through to return false and never reaches the tel: or intent:
        // handling.
        if (url.contains("www.mallapp.example")) {

            Uri uri = Uri.parse(url);
            // getPathSegments skips empty pieces between slashes, so "/product/12/" and
            // "/product/12" both give two segments.
            final List<String> segments = uri.getPathSegments();
            ToastUtils.log("shouldOverrideUrlLoading segments : " + segments);

            // Any exception inside, such as an ActivityNotFoundException when no activity handles
            // a built data URI or an index error, is printed, and the method then returns false.
            try {
                // A link with no path gives an empty list and falls straight through to return
                // false.
                if (segments != null && (!segments.isEmpty())) {
                    // Four segments are handled only when the first contains "mall"; the last
                    // segment is read as a numeric category id. Other four-segment links fall
                    // through to false.
                    if (segments.size() == 4) {
                        // Every routed intent uses this action plus a data URI built from the
                        // app_id string and a "://module..." host, so Android resolves the target
                        // from intent filters rather than from a class name.
                        final Intent intent = new Intent();
                        intent.setAction("ixdelin.action.goto");
                        // The raw last segment is the default "id" extra; a successful lookup
                        // replaces it with category.getId().
                        intent.putExtra("id", segments.get(3));
                        if (segments.get(0).contains("mall")) {
                            try {
                                // Integer.valueOf throws NumberFormatException for a non-numeric
                                // id such as "abc"; the catch below turns that into the plain
                                // category screen with the string id still in "id". The callback
                                // captures this call's intent and context.
                                ApiClient.getInstance().getCategory(Integer.valueOf(segments.get(3)), new ApiClient.CategoryCallback<Category>() {
                                    @Override
                                    public void onSuccess(Category category) {
                                        if (category != null) {
                                            intent.putExtra("id", category.getId());
                                            // A category with a second level opens the
                                            // second-category screen. A category without one, a
                                            // null category, a failed request or an exception
                                            // while issuing it all open the plain business
                                            // category screen.
                                            if (category.hasSecond()) {
                                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.second.category")));
                                                context.startActivity(intent);
                                            } else {
                                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.category")));
                                                context.startActivity(intent);
                                            }
                                        } else {
                                            // A null category keeps the raw segment string as
                                            // "id".
                                            intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.category")));
                                            context.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        // On failure the intent still carries the raw segment as
                                        // "id".
                                        intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.category")));
                                        context.startActivity(intent);
                                    }
                                });
                            } catch (Exception e) {
                                // Reached when the request could not even be issued, for example
                                // because of a non-numeric id.
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.category")));
                                context.startActivity(intent);
                            }
                            // True is returned once the request is issued, whatever the callback
                            // does afterwards.
                            return true;
                        }
                    } else if (segments.size() == 3) {
                        // Three-segment links carry a sub-type in the second segment and an id or
                        // query in the third, which also becomes the default "id" extra.
                        Intent intent = new Intent();
                        intent.setAction("ixdelin.action.goto");
                        intent.putExtra("id", segments.get(2));
                        // First-segment checks use contains() and run in this order: member,
                        // article, product, mall, forum. A segment such as "membermall" is
                        // therefore routed as member.
                        if (segments.get(0).contains("member")) {
                            // Joins the last two segments with no separator before matching. For
                            // example, "/member/cashier/order" becomes "cashierorder", and
                            // "/member/m/service" becomes "mservice".
                            return handleAccountPath(context, segments.get(1).concat(segments.get(2)));
                        } else if (segments.get(0).contains("article")) {
                            if (segments.get(1).equals("search")) {
                                // The module key extra is the first segment itself, for example
                                // "article".
                                intent.putExtra("intent_key_module_key", segments.get(0));
                                // Path segments come decoded already, so "%20" in the link is a
                                // space here.
                                intent.putExtra("intent_key_search_key", segments.get(2));
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.cms.search")));
                                context.startActivity(intent);
                            } else {
                                // Any second segment other than "search" is treated as a CMS
                                // category listing, with the third segment as its id.
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.cms.category")));
                                context.startActivity(intent);
                            }
                            return true;
                        } else if (segments.get(0).contains("product")) {
                            // Product search passes the query under "search", a different extra
                            // name from the CMS search key.
                            if (segments.get(1).equals("search")) {
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.product.search")));
                                intent.putExtra("search", segments.get(2));
                                context.startActivity(intent);
                            } else {
                                // Any non-search second segment is read as a product category id.
                                try {
                                    // Same lookup-and-fallback pattern as the four-segment mall
                                    // case, but with product screens. A non-numeric id such as a
                                    // slug lands on the product category screen.
                                    ApiClient.getInstance().getCategory(Integer.valueOf(segments.get(2)), new ApiClient.CategoryCallback<Category>() {
                                        @Override
                                        public void onSuccess(Category category) {
                                            if (category != null) {
                                                intent.putExtra("id", category.getId());
                                                if (category.hasSecond()) {
                                                    intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.product.second.category")));
                                                    context.startActivity(intent);
                                                } else {
                                                    intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.product.category")));
                                                    context.startActivity(intent);
                                                }
                                            } else {
                                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.product.category")));
                                                context.startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable throwable) {
                                            intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.product.category")));
                                            context.startActivity(intent);
                                        }
                                    });
                                } catch (Exception e) {
                                    intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.product.category")));
                                    context.startActivity(intent);
                                }
                            }
                            return true;
                        } else if (segments.get(0).contains("mall")) {
                            // Mall links take three forms: a search query, "product" with the
                            // third segment as a detail id in "id", or anything else read as a
                            // numeric mall category id.
                            if (segments.get(1).equals("search")) {
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.search")));
                                intent.putExtra("search", segments.get(2));
                                context.startActivity(intent);
                            } else if (segments.get(1).equals("product")) {
                                // The detail screen relies only on the default "id" extra, the
                                // third segment.
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.detail")));
                                context.startActivity(intent);
                            } else {
                                try {
                                    // Uses getMallCategory, not getCategory, for this lookup.
                                    ApiClient.getInstance().getMallCategory(Integer.valueOf(segments.get(2)), new ApiClient.CategoryCallback<Category>() {
                                        @Override
                                        public void onSuccess(Category category) {
                                            if (category != null) {
                                                intent.putExtra("id", category.getId());
                                                // Only a category with a second level opens the
                                                // platform second-category screen; every other
                                                // outcome opens the plain business category screen.
                                                if (category.hasSecond()) {
                                                    intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.platform.second.category")));
                                                    // The platform second-category screen gets the mall
                                                    // object id, the category id as a string and the
                                                    // category name in separate extras, on top of the
                                                    // "id" extra.
                                                    intent.putExtra("intent_key_mall_id", category.getMallObjectId());
                                                    intent.putExtra("intent_key_category_id", String.valueOf(category.getId()));
                                                    intent.putExtra("intent_key_category_name", category.getName());
                                                    context.startActivity(intent);
                                                } else {
                                                    intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.category")));
                                                    // Every fallback to the plain business category in
                                                    // this branch sets "from_shop" to true, which the
                                                    // four-segment mall path does not.
                                                    intent.putExtra("from_shop", true);
                                                    context.startActivity(intent);
                                                }
                                            } else {
                                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.category")));
                                                intent.putExtra("from_shop", true);
                                                context.startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable throwable) {
                                            intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.category")));
                                            intent.putExtra("from_shop", true);
                                            context.startActivity(intent);
                                        }
                                    });
                                } catch (Exception e) {
                                    intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.category")));
                                    intent.putExtra("from_shop", true);
                                    context.startActivity(intent);
                                }
                            }
                            return true;
                        } else if (segments.get(0).contains("forum")) {
                            // Forum links need a non-empty token; without one the login screen
                            // opens and the link still counts as handled.
                            if (TextUtils.isEmpty(AccountManager.getInstance().getToken(context))) {
                                LoginNavigator.navigateToLogin(context);
                                return true;
                            }

                            // Board, post and search each pass the third segment under their own
                            // extra name. An unknown second segment starts nothing but still
                            // returns true.
                            if (segments.get(1).equals("board")) {
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.forum.board")));
                                intent.putExtra("intent_key_board_id", segments.get(2));
                                context.startActivity(intent);
                            } else if (segments.get(1).equals("post")) {
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.forum.post")));
                                intent.putExtra("postId", segments.get(2));
                                context.startActivity(intent);
                            } else if (segments.get(1).equals("search")) {
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.forum.search")));
                                intent.putExtra("query", segments.get(2));
                                context.startActivity(intent);
                            }
                            return true;
                        }
                    } else if (segments.size() == 2) {
                        // Two-segment links carry a single id, or the word "search", in the second
                        // segment.
                        Intent intent = new Intent();
                        intent.setAction("ixdelin.action.goto");
                        intent.putExtra("id", segments.get(1));
                        // Checks run in this order: article, product, member, mall, shop, forum,
                        // reservation, mreservation; contains() means the first match wins.
                        if (segments.get(0).contains("article")) {
                            // Here search opens CMS search with no query extra, unlike the
                            // three-segment form.
                            if (segments.get(1).equals("search")) {
                                intent.putExtra("intent_key_module_key", segments.get(0));
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.cms.search")));
                                context.startActivity(intent);
                            } else {
                                // Any other second segment opens CMS detail, with that segment as
                                // "id".
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.cms.detail")));
                                context.startActivity(intent);
                            }
                            return true;
                        } else if (segments.get(0).contains("product")) {
                            if (segments.get(1).equals("search")) {
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.product.search")));
                                // The empty search string opens product search without a preset
                                // query.
                                intent.putExtra("search", "");
                                context.startActivity(intent);
                            } else {
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.product.detail")));
                                context.startActivity(intent);
                            }
                            return true;
                        } else if (segments.get(0).contains("member")) {
                            // The second segment goes to handleAccountPath unchanged; for example,
                            // "/member/balance" gives "balance".
                            return handleAccountPath(context, segments.get(1));
                        } else if (segments.get(0).contains("mall")) {

                            if (segments.get(1).equals("search")) {
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.search")));
                                intent.putExtra("search", "");
                                context.startActivity(intent);
                            } else {
                                // Any non-search second segment is taken as a mall id for the
                                // business shop screen through the "id" extra.
                                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.business.shop")));
                                context.startActivity(intent);
                            }
                            return true;
                        } else if (segments.get(0).contains("shop")) {
                            // Checked after "mall", so a first segment containing both words goes
                            // to the business shop branch instead.
                            intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.shop.detail")));
                            context.startActivity(intent);
                            return true;
                        } else if (segments.get(0).contains("forum")) {
                            // Every two-segment forum link opens forum search with the second
                            // segment in "id", without the login check the three-segment form
                            // applies.
                            intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.forum.search")));
                            context.startActivity(intent);
                            return true;
                        } else if (segments.get(0).contains("reservation") && !segments.get(0).contains("mreservation")) {
                            intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.reserve.detail")));
                            context.startActivity(intent);
                            return true;
                        } else if (segments.get(0).contains("mreservation")) {
                            intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.reserve.detail")));
                            intent.putExtra(
                                    "mallId",
                                    "fakeId"
                            );
                            context.startActivity(intent);
                            return true;
                        }
                    } else if (segments.size() == 1) {
                        // The first single-segment link builds and caches the module list; later
                        // ones reuse it.
                        if (cachedModules == null || cachedModules.isEmpty()) {
                            cachedModules = buildModules(context);
                        }
                        // The single segment must equal a module key exactly, with no contains();
                        // for example, "/product" matches the built-in product module.
                        String moduleKey = segments.get(0);
                        // The first matching module wins if several share a key, for example a
                        // custom module reusing a built-in key.
                        for (Module module : cachedModules) {
                            if (module.getModule().equals(moduleKey)) {
                                String activityClassName = module.getActivityClassFullName();
                                try {
                                    // Launches the module's activity by explicit class name rather
                                    // than through an intent filter; module, title and content
                                    // travel as extras.
                                    Class<?> activityClass = Class.forName(activityClassName);
                                    Intent intent = new Intent(context, activityClass);
                                    intent.putExtra("module", module.getModule());
                                    intent.putExtra("title", module.getTitle());
                                    intent.putExtra("content", module.getContent());
                                    // CustomModule and CmsModule entries each add their own flags,
                                    // and the two checks are independent.
                                    if (module instanceof CustomModule) {
                                        intent.putExtra("is_hide_bar", ((CustomModule) module).isHideBar());
                                        intent.putExtra("need_identify", ((CustomModule) module).isNeedIdentify());
                                    }
                                    if (module instanceof CmsModule) {
                                        intent.putExtra("show_category", ((CmsModule) module).isShowCategory());
                                        intent.putExtra("layout", ((CmsModule) module).getLayout());
                                    }
                                    context.startActivity(intent);
                                } catch (ClassNotFoundException e) {
                                    // A class name that cannot be loaded is only printed; no
                                    // activity starts.
                                    e.printStackTrace();
                                }
                                // A matched key returns true even if the class could not be
                                // loaded. An unmatched key leaves the loop and returns false.
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // After a printed exception, execution continues to the final return false.
                e.printStackTrace();
            }

        } else {
            // Links without the app host are handled only for the tel: and intent: schemes;
            // anything else returns false.
            if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                context.startActivity(intent);
                return true;
            } else if (url.startsWith("intent:")) {
                try {
                    // URI_INTENT_SCHEME parses the "intent:" form into an Intent carrying its
                    // action, data, package and extras.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the explicit component and selector means the
                    // intent can reach only activities whose filters accept browsable intents,
                    // never a named component.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // resolveActivity returns null when nothing on the device handles the intent,
                    // which decides between launching it and trying the store link.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                        return true;
                    } else {
                        // The right-hand side is evaluated before the assignment, so getPackage()
                        // still reads the parsed intent's package.
                        intent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://details?id="
                                        + intent.getPackage()));
                        // If the market URI resolves to nothing either, control falls through to
                        // return false.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                            return true;
                        }
                    }
                } catch (URISyntaxException e) {
                    // A malformed intent: URI is reported as not handled.
                    return false;
                }
            }
        }
        // Reached for unmatched host links, caught exceptions, and other schemes or unresolved
        // intent: links.
        return false;
    }

    /**
     * Returns false only for a path that matches no branch or whose module is disabled by the 1001
     * rule; otherwise it returns true after starting either the login screen or an account screen.
     */
    private static boolean handleAccountPath(Context context, String path) {
        // The login check runs first, so without a token every path, even an unknown one, opens
        // login and returns true.
        if (TextUtils.isEmpty(AccountManager.getInstance().getToken(context))) {
            LoginNavigator.navigateToLogin(context);
            return true;
        } else {
            // Uses the same goto action as handleUrl; only the balance branch replaces it.
            Intent intent = new Intent();
            intent.setAction("ixdelin.action.goto");
            // Paths are compared exactly and case-sensitively, so "Info" reaches the final else.
            if (path.equals("info")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.info")));
                context.startActivity(intent);
            } else if (path.equals("balance")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.mybalance")));
                // Overrides the goto action set above, so balance is the one account screen
                // launched with a different action.
                intent.setAction("ixdelin.action.balance");
                context.startActivity(intent);
            } else if (path.equals("integral")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.integral")));
                context.startActivity(intent);
            } else if (path.equals("favor")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.favor")));
                context.startActivity(intent);
            } else if (path.equals("reserve")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.reserve")));
                context.startActivity(intent);
            } else if (path.equals("mreserve")) {
                // mreserve targets its own account screen and adds the "mallId" extra.
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.mreserve")));
                intent.putExtra(
                        "mallId",
                        "fakeId"
                );
                context.startActivity(intent);
            } else if (path.equals("card")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.card")));
                context.startActivity(intent);
            } else if (path.equals("income")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.income")));
                context.startActivity(intent);
            } else if (path.equals("service")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.service")));
                context.startActivity(intent);
            } else if (path.equals("mservice")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.service")));
                // Opens the same service screen as "service", told apart only by the is_bbc extra.
                intent.putExtra("is_bbc", true);
                context.startActivity(intent);
            } else if (path.equals("setting")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.setting")));
                context.startActivity(intent);
            } else if (path.equals("voucher")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.voucher")));
                context.startActivity(intent);
            } else if (path.equals("timeline") && context.getResources().getInteger(ResIds.IntegerRes.circle) < 1001) {
                // This branch and the gated ones after it apply the same below-1001 rule as
                // buildModules. For example, "timeline" with circle = 1001 skips this branch,
                // reaches the final else and returns false.
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.timeline")));
                context.startActivity(intent);
            } else if (path.equals("gamble") && context.getResources().getInteger(ResIds.IntegerRes.gamble) < 1001) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.gamble")));
                context.startActivity(intent);
            } else if (path.equals("order") && context.getResources().getInteger(ResIds.IntegerRes.order) < 1001) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.order")));
                context.startActivity(intent);
            } else if (path.equals("morder") && context.getResources().getInteger(ResIds.IntegerRes.border) < 1001) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.morder")));
                context.startActivity(intent);
            } else if (path.equals("forum") && context.getResources().getInteger(ResIds.IntegerRes.forum) < 1001) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.forum")));
                context.startActivity(intent);
            } else if (path.equals("formset")) {
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.formset")));
                context.startActivity(intent);
            }else if (path.equals("cashierorder") && context.getResources().getInteger(ResIds.IntegerRes.cashier) < 1001) {
                // Gated on the cashier integer.
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.cashierorder")));
                context.startActivity(intent);
            }else if (path.equals("mcashierorder") && context.getResources().getInteger(ResIds.IntegerRes.business) < 1001) {
                // Gated on the business integer, not the cashier one.
                intent.setData(Uri.parse(context.getString(ResIds.StringRes.app_id).concat("://module.account.mcashierorder")));
                context.startActivity(intent);
            } else {
                // Reached for unknown paths and disabled modules; no activity is started.
                return false;
            }
        }
        // Every branch that launched a screen, like the login branch, ends here as handled.
        return true;
    }
}
