/*
 * Declares the Retrofit endpoints for a member's orders, product comments and group-purchase
 * lookups; member, order, product and group ids, and the new status, travel as path segments.
 */
package com.ixdelin.mobile.module.order.api;

import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.order.models.GroupPurchase;
import com.ixdelin.mobile.module.order.models.Order;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OrderApi {

    /**
     * The where value is sent with encoded = true, so Retrofit puts it into the query string
     * unchanged and the caller must already have URL-encoded it; skip and limit page the results.
     */
    @GET("mems/{memid}/orders")
    Call<MaxResponse<Order>> getOrderList(@Path("memid") String uid, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String order, @Query(value = "where", encoded = true) String where);

    /**
     * The new status is a path segment, e.g. status 3 on order A1 for member m goes to
     * mems/m/orders/A1/3.
     */
    @PUT("mems/{memid}/orders/{orderId}/{status}")
    Call<ResponseBody> updateOrderStatus(@Path("memid") String uid, @Path("orderId") String orderId, @Path("status") int status);

    @GET("mems/{memid}/orders/{orderId}")
    Call<Order> getOrder(@Path("memid") String uid, @Path("orderId") String orderId);

    @POST("products/comment")
    Call<ResponseBody> postComment(@Body List<Comment> comments);

    @GET("orderGroups/{productId}/{groupId}")
    Call<GroupPurchase> getGroupInfoById(@Path("productId") int productId, @Path("groupId") int groupId);

    @DELETE("mems/{memid}/orders/{orderId}")
    Call<ResponseBody> delOrder(@Path("memid") String uid, @Path("orderId") String orderId);
}
