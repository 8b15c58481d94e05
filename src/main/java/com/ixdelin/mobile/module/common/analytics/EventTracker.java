/*
 * Sends analytics events to MLAnalytics2, one static method per event, each packing its arguments
 * into a map of properties. Every method except logHomePageView passes through logEvent. That
 * method adds the current user id, or "" when nobody is logged in, and turns orderId and productId
 * values into strings before sending. logHomePageView sends directly and adds a distribution
 * channel read from the app's manifest meta-data. logProductEvent holds the shared property layout
 * for the per-product payment events; the class keeps no state.
 */
package com.ixdelin.mobile.module.common.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.maxleap.MLAnalytics2;
import com.ixdelin.mobile.module.common.helpers.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTracker {
    /**
     * Unlike the other events, this one goes straight to MLAnalytics2, so the id-to-string
     * conversion in logEvent does not apply. userId is still set the same way, "" when logged out.
     */
    public static void logHomePageView(Context context) {
        Map<String, Object> prop = new HashMap<>();
        String userId = AccountManager.getInstance().getUserId(context);
        prop.put("userId", userId == null ? "" : userId);
        Bundle metaData;
        try {
            // The app's own ApplicationInfo may come without its meta-data; ask for it.
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
        }
        // A missing meta-data bundle, a missing key or a failed lookup all give "" as the channel.
        String channel = (metaData != null && metaData.containsKey("ml_channel")) ? metaData.getString("ml_channel", "") : "";
        prop.put("channel", channel);
        MLAnalytics2.logEvent("ViewHomePage", prop);
    }

    /**
     * The phone number is sent as given; logEvent adds userId.
     */
    public static void logSignUp(Context context, String tel){
        Map<String, Object> prop = new HashMap<>();
        prop.put("tel",tel);
        logEvent(context,"SignUp",prop);
    }

    /**
     * Records one product line of a cancelled order. It builds its own map, with no allowance
     * type, unlike the payment variants. Price and amount values are sent as the longs and ints
     * passed in.
     */
    public static void logCancelOrderDetail(Context context, String orderId, int productId, String productName,
                                          String productType, long productUnitPrice, int productAmount,
                                          long productTotalPrice, long productAllowanceAmount, long productPaymentAmount,
                                          int paymentMethod, String cancelReason,String cancelTiming) {
        Map<String, Object> prop = new HashMap<>();
        prop.put("orderId",orderId);
        prop.put("productId",productId);
        prop.put("productName",productName);
        prop.put("productType",productType);
        prop.put("productUnitPrice",productUnitPrice);
        prop.put("productAmount",productAmount);
        prop.put("productTotalPrice",productTotalPrice);
        prop.put("productAllowanceAmount",productAllowanceAmount);
        prop.put("productPaymentAmount",productPaymentAmount);
        prop.put("paymentMethod",paymentMethod);
        prop.put("cancelReason",cancelReason);
        prop.put("cancelTiming",cancelTiming);
        logEvent(context,"CancelOrderDetail",prop);
    }

    public static void logPayOrderDetail(Context context, String orderId, int productId, String productName,
                                             String productType, long productUnitPrice, int productAmount,
                                             long productTotalPrice, long productAllowanceAmount, String productAllowanceType,
                                             long productPaymentAmount, int paymentMethod) {
        // Shares its property set with logPayProductCategory; only the event name differs.
        logProductEvent("PayOrderDetail", context, orderId, productId, productName, productType, productUnitPrice,
                productAmount, productTotalPrice, productAllowanceAmount, productAllowanceType, productPaymentAmount, paymentMethod);
    }

    /**
     * Order-level event: orderTotalPrice and shipPrice are sent as numbers, while logEvent turns
     * orderId into a string.
     */
    public static void logSubmitOrder(Context context, String orderId, long orderTotalPrice, int shipPrice) {
        Map<String, Object> prop = new HashMap<>();
        prop.put("orderId", orderId);
        prop.put("orderTotalPrice", orderTotalPrice);
        prop.put("shipPrice", shipPrice);
        logEvent(context, "SubmitOrder", prop);
    }

    /**
     * Order-level counterpart of logCancelOrderDetail, with the same cancel reason and timing
     * fields plus ship price and order totals.
     */
    public static void logCancelOrder(Context context, String orderId, long orderTotalPrice, int shipPrice,
                                          long allowanceAmount, long paymentAmount,
                                          int paymentMethod, String cancelReason, String cancelTiming) {
        Map<String, Object> prop = new HashMap<>();
        prop.put("orderId", orderId);
        prop.put("orderTotalPrice", orderTotalPrice);
        prop.put("shipPrice", shipPrice);
        prop.put("allowanceAmount", allowanceAmount);
        prop.put("paymentAmount", paymentAmount);
        prop.put("paymentMethod", paymentMethod);
        prop.put("cancelReason", cancelReason);
        prop.put("cancelTiming", cancelTiming);
        logEvent(context, "CancelOrder", prop);
    }

    /**
     * Order-level counterpart of logPayOrderDetail; the allowance type is stored under the key
     * allowanceType, not productAllowanceType.
     */
    public static void logPayOrder(Context context, String orderId, long orderTotalPrice, int shipPrice,
                                   long allowanceAmount, String allowanceType, long paymentAmount, int paymentMethod) {
        Map<String, Object> prop = new HashMap<>();
        prop.put("orderId", orderId);
        prop.put("orderTotalPrice", orderTotalPrice);
        prop.put("shipPrice", shipPrice);
        prop.put("allowanceAmount", allowanceAmount);
        prop.put("allowanceType", allowanceType);
        prop.put("paymentAmount", paymentAmount);
        prop.put("paymentMethod", paymentMethod);
        logEvent(context, "PayOrder", prop);
    }

    /**
     * productId is typed Object so callers can pass any id type. logEvent sends it as
     * String.valueOf text, so 42 and "42" arrive the same.
     */
    public static void logSubmitOrderDetail(Context context, String orderId, Object  productId, String productName,
                                     String productType, long productUnitPrice, int productAmount, long productTotalPrice) {
        Map<String, Object> prop = new HashMap<>();
        prop.put("orderId", orderId);
        prop.put("productId", productId);
        prop.put("productName", productName);
        prop.put("productUnitPrice", productUnitPrice);
        prop.put("productAmount", productAmount);
        prop.put("productTotalPrice", productTotalPrice);
        prop.put("productType", productType);
        logEvent(context, "SubmitOrderDetail", prop);
    }

    /**
     * Sent as the "ViewProduct" event; productType here is whatever tag logViewProduct picked.
     */
    private static void logViewProductEvent(Context context, String productId, String productName, String productType) {
        Map<String, Object> prop = new HashMap<>();
        prop.put("productId", productId);
        prop.put("productName", productName);
        prop.put("productType", productType);
        logEvent(context, "ViewProduct", prop);
    }

    /**
     * The first tag serves as the product type, and a null or empty tag list gives "". Example:
     * ["fruit", "sale"] is sent with productType "fruit".
     */
    public static void logViewProduct(Context context, String productId, String productName, List<String> topTags) {
        if (topTags != null) {
            logViewProductEvent(context,productId, productName, topTags.size() > 0? topTags.get(0) : "");
        } else {
            logViewProductEvent(context, productId, productName, "");
        }
    }

    /**
     * recommend, banner and seq are sent as given, as two booleans and an int.
     */
    public static void logViewProductCategory(Context context, String categoryId, String categoryName,
                                              boolean recommend, boolean banner, int seq) {
        Map<String, Object> prop = new HashMap<>();
        prop.put("categoryId", categoryId);
        prop.put("categoryName", categoryName);
        prop.put("recommend", recommend);
        prop.put("banner", banner);
        prop.put("seq", seq);
        logEvent(context, "ViewProductCategory", prop);
    }

    /**
     * Changes the caller's map in place, and userId is always written, replacing any entry already
     * there.
     */
    public static void logEvent(Context context, String eventId, Map<String, Object> prop) {

        // A missing user becomes "", so the key is present on every event.
        String userId = AccountManager.getInstance().getUserId(context);
        prop.put("userId", userId == null ? "" : userId);


        // An id stored as a number, such as Integer 7, becomes the string "7", so each key carries
        // one type across events. A null id is left as null and not converted.
        if (prop.get("orderId") != null) {
            prop.put("orderId", String.valueOf(prop.get("orderId")));
        }
        if (prop.get("productId") != null) {
            prop.put("productId", String.valueOf(prop.get("productId")));
        }

        MLAnalytics2.logEvent(eventId, prop);
    }

    /**
     * Public so other event names can reuse this property layout; eventId comes first here,
     * whereas the other methods lead with context.
     */
    public static void logProductEvent(String eventId, Context context, String orderId, int productId, String productName,
                                       String productType, long productUnitPrice, int productAmount,
                                       long productTotalPrice, long productAllowanceAmount, String productAllowanceType,
                                       long productPaymentAmount, int paymentMethod) {
        Map<String, Object> prop = new HashMap<>();
        prop.put("orderId", orderId);
        prop.put("productId", productId);
        prop.put("productName", productName);
        prop.put("productType", productType);
        prop.put("productUnitPrice", productUnitPrice);
        prop.put("productAmount", productAmount);
        prop.put("productTotalPrice", productTotalPrice);
        prop.put("productAllowanceAmount", productAllowanceAmount);
        prop.put("productAllowanceType", productAllowanceType);
        prop.put("productPaymentAmount", productPaymentAmount);
        prop.put("paymentMethod", paymentMethod);
        logEvent(context, eventId, prop);
    }

    /**
     * Same properties as logPayOrderDetail, sent as the "PayProductCategory" event; the
     * allowanceType argument is stored under productAllowanceType.
     */
    public static void logPayProductCategory(Context context, String orderId, int productId, String productName,
                                             String productType, long productUnitPrice, int productAmount,
                                             long productTotalPrice, long productAllowanceAmount, String allowanceType,
                                             long productPaymentAmount, int paymentMethod) {
        logProductEvent("PayProductCategory", context, orderId, productId, productName, productType, productUnitPrice,
                productAmount, productTotalPrice, productAllowanceAmount, allowanceType, productPaymentAmount, paymentMethod);
    }
}
