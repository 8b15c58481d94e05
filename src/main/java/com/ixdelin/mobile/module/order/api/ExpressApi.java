/*
 * Declares the Retrofit call that looks up a shipment's tracking record by carrier type and
 * tracking number.
 */
package com.ixdelin.mobile.module.order.api;

import com.ixdelin.mobile.module.order.models.ExpressInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ExpressApi {
    @GET("query")
    Call<ExpressInfo> queryExpress(@Query("type") String type, @Query("postid") String postId);
}
