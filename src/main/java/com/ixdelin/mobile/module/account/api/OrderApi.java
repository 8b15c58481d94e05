package com.ixdelin.mobile.module.account.api;

import com.ixdelin.mobile.module.account.models.Order;
import com.ixdelin.mobile.module.account.models.SaleServiceProgress;
import com.ixdelin.mobile.module.common.CommonApiManager;
import com.ixdelin.mobile.module.common.models.MaxResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The member's orders and after-sale requests as the account module reads and changes them. Lazily
 * created singleton, used from the main thread.
 */
public class OrderApi {

    private static OrderApi instance;

    /**
     * Not synchronized, so callers must stay on the main thread.
     */
    public static OrderApi getInstance() {
        if (instance == null) {
            instance = new OrderApi();
        }
        return instance;
    }

    private interface OrderService {
        /**
         * The new status is a path segment, not a body, so the request carries no payload.
         */
        @PUT("mems/{memid}/orders/{orderId}/{status}")
        Call<ResponseBody> updateOrderStatus(@Path("memid") String uid, @Path("orderId") String orderId, @Path("status") int status);

        @GET("mems/{memid}/saleServiceOrders")
        Call<MaxResponse<Order>> getSaleServiceOrders(@Path("memid") String uid, @Query("keyword") String keyword);

        @GET("mems/{memid}/saleServices")
        Call<MaxResponse<SaleServiceProgress>> getSaleServices(@Path("memid") String uid);

        /**
         * The map goes out as a JSON object, through the Gson converter.
         */
        @POST("mems/{memid}/saleServices")
        Call<ResponseBody> applySaleService(@Path("memid") String uid, @Body Map<String, Object> request);
    }

    private OrderService orderService;

    private OrderApi() {
        // CommonApiManager.init must already have run.
        orderService = CommonApiManager.getInstance().createApi(OrderService.class);
    }

    /**
     * The token is the member's session token. A failed or empty reply goes to onError.
     */
    public void updateOrderStatus(String token, String orderId, int status, ApiResponses.ResponseCallback<ResponseBody> callback) {
        ApiResponses.enqueue(orderService.updateOrderStatus(token, orderId, status), callback);
    }

    /**
     * The member's orders open to after-sale service whose bill number or a product title holds
     * the keyword (all for ""), newest first, each item with its saleServiceStatus.
     */
    public void getSaleServiceOrders(String token, String keyword, ApiResponses.ResponseCallback<MaxResponse<Order>> callback) {
        ApiResponses.enqueue(orderService.getSaleServiceOrders(token, keyword), callback);
    }

    /**
     * Asks for after-sale service on the product of the order, for the reason; the request waits
     * for the mall.
     */
    public void applySaleService(String token, int orderId, int productId, int payType, String mallId, String reason, ApiResponses.ResponseCallback<ResponseBody> callback) {
        Map<String, Object> request = new HashMap<>();
        // orderId is sent as text, while productId and payType are sent as numbers. For example:
        // {"orderId":"42","productId":7,"payType":1,...}.
        request.put("orderId", String.valueOf(orderId));
        request.put("productId", productId);
        request.put("payType", payType);
        request.put("mallId", mallId);
        request.put("reason", reason);
        ApiResponses.enqueue(orderService.applySaleService(token, request), callback);
    }

    /**
     * The member's after-sale requests, newest first.
     */
    public void getSaleServices(String token, ApiResponses.ResponseCallback<MaxResponse<SaleServiceProgress>> callback) {
        ApiResponses.enqueue(orderService.getSaleServices(token), callback);
    }
}
