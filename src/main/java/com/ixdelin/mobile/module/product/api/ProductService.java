package com.ixdelin.mobile.module.product.api;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.product.models.Freight;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.OrderFee;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.ProductType;
import com.ixdelin.mobile.module.product.models.Quick;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;
import com.ixdelin.mobile.module.product.models.SecondCategory;
import com.ixdelin.mobile.module.product.models.Voucher;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The product routes of the app's REST server; ProductApi hands their replies on.
 */
public interface ProductService {

    /**
     * A paged list; MaxResponse holds one page of results.
     */
    @GET("productTypes")
    Call<MaxResponse<ProductType>> getProductTypes(@Query("skip") int skip, @Query("limit") int limit);

    /**
     * The typeId is text here and a number in the routes below. Either way it only fills the path
     * segment.
     */
    @GET("productTypes/{typeId}/banners")
    Call<List<NewBanner>> getSecondCategoryBanners(@Path("typeId") String typeId);

    /**
     * Only the second categories in the given status (0: shown) are listed.
     */
    @GET("productTypes/{typeId}/secondCategories")
    Call<MaxResponse<SecondCategory>> getSecondCategories(@Path("typeId") int typeId, @Query("skip") int skip, @Query("limit") int limit, @Query("status") int status, @Query("order") String order);

    /**
     * These are the products listed straight under a type, as for a type without second
     * categories.
     */
    @GET("productTypes/{typeId}/products")
    Call<MaxResponse<Product>> getProducts(@Path("typeId") int typeId, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String order);

    /**
     * The products of a category: those in the second category of that id and those of the type
     * of that id.
     */
    @GET("categories/{categoryId}/products")
    Call<MaxResponse<Product>> getCategoryProducts(@Path("categoryId") String categoryId, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String order);

    /**
     * One product by its id, in the shape lists use, pictures included.
     */
    @GET("products/{productId}")
    Call<Product> getProduct(@Path("productId") String productId);

    /**
     * Both ids go into the path, product first and then group.
     */
    @GET("orderGroups/{productId}/{groupId}")
    Call<GroupPurchase> getGroupPurchase(@Path("productId") int productId, @Path("groupId") int groupId);

    /**
     * The home banners in the given position (0: the top, 1: the middle).
     */
    @GET("banners")
    Call<List<NewBanner>> getBanners(@Query("position") int position);

    /**
     * The home header's quick entries, all in one list, not paged.
     */
    @GET("quicks")
    Call<List<Quick>> getQuicks();

    /**
     * All products, paged. An order of "-onlineTime" gives the newest first, as the home tab uses
     * it.
     */
    @GET("products")
    Call<MaxResponse<Product>> getHomeProducts(@Query("skip") int skip, @Query("limit") int limit, @Query("order") String order);

    /**
     * The products whose title holds each word of the keyword.
     */
    @GET("products")
    Call<MaxResponse<Product>> searchProducts(@Query("keyword") String keyword, @Query("skip") int skip, @Query("limit") int limit, @Query("order") String order);

    /**
     * The freight template that ordering a product with this freightId needs.
     */
    @GET("freights/{freightId}")
    Call<Freight> getFreightTemplate(@Path("freightId") String freightId);

    /**
     * The user id is "0" for a guest.
     */
    @POST("orderFee/{userId}")
    Call<OrderFee> calculateOrderFee(@Path("userId") String userId, @Body List<ReqOrderFee> fees);

    /**
     * The member's vouchers that can be used on the items.
     */
    @POST("vouchers/{userId}")
    Call<List<Voucher>> getVouchers(@Path("userId") String userId, @Body List<ReqOrderFee.Item> items);

    /**
     * The delivery address of the member whose session token is memid.
     */
    @GET("mems/{memid}/address")
    Call<Address> getAddress(@Path("memid") String token);

    /**
     * Makes the order of the member whose session token is memid, to pay, from {"fees": the fee
     * requests, "groups": their products}; the answer is the order, with its billNum and payPrice.
     */
    @POST("mems/{memid}/orders")
    Call<JsonObject> submitOrder(@Path("memid") String token, @Body Map<String, Object> order);
}
