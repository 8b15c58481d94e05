/*
 * A singleton that wraps the Retrofit service made by CommonApiManager. Each public method
 * forwards its arguments to one service call and hands the call to enqueue, which turns Retrofit's
 * two callbacks into Callback2. Every request ends in exactly one onSuccess or onFailure call.
 * submitOrder is the only method that builds its own request body.
 */
package com.ixdelin.mobile.module.product.api;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.CommonApiManager;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.product.models.Freight;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.NewBanner;
import com.ixdelin.mobile.module.product.models.OrderFee;
import com.ixdelin.mobile.module.product.models.Product;
import com.ixdelin.mobile.module.product.models.ProductData;
import com.ixdelin.mobile.module.product.models.ProductType;
import com.ixdelin.mobile.module.product.models.Quick;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;
import com.ixdelin.mobile.module.product.models.SecondCategory;
import com.ixdelin.mobile.module.product.models.Voucher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The product module's server calls. Replies come back on the main thread; a failed call, an
 * error status or an empty body goes to onFailure.
 */
public class ProductApi {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ProductApi instance;

    public static ProductApi getInstance() {
        if (instance == null) {
            instance = new ProductApi();
        }
        return instance;
    }

    /**
     * For each request, exactly one of these two methods is called.
     */
    public interface Callback2<T> {
        void onSuccess(T t);

        void onFailure(Throwable t);
    }

    private ProductService service;

    private ProductApi() {
        // The service is built once, in the private constructor, and reused for every call.
        service = CommonApiManager.getInstance().createApi(ProductService.class);
    }

    private <T> void enqueue(Call<T> call, final Callback2<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful covers statuses 200 to 299. A 404 arrives as "error code : 404",
                // and a 204 with no body is also reported as a failure.
                if (!response.isSuccessful() || response.body() == null) {
                    String message = "error code : " + response.code();
                    ToastUtils.log(message);
                    // The Throwable carries only the status message and has no cause.
                    callback.onFailure(new Throwable(message));
                } else {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Failures with no HTTP response, such as connection or parsing errors, come here
                // and are logged before being passed on.
                ToastUtils.log("response failure : " + t.getMessage());
                callback.onFailure(t);
            }
        });
    }

    public void fetchProductTypes(int skip, int limit, Callback2<MaxResponse<ProductType>> callback) {
        enqueue(service.getProductTypes(skip, limit), callback);
    }

    /**
     * The category id is a String here, while fetchSecondCategories takes it as an int.
     */
    public void fetchSecondCategoryBanners(String typeId, Callback2<List<NewBanner>> callback) {
        enqueue(service.getSecondCategoryBanners(typeId), callback);
    }

    /**
     * All paging, status and order values go to the service unchanged; order is a sort key such as
     * "+seq".
     */
    public void fetchSecondCategories(int typeId, int skip, int limit, int status, String order, Callback2<MaxResponse<SecondCategory>> callback) {
        enqueue(service.getSecondCategories(typeId, skip, limit, status, order), callback);
    }

    public void fetchProducts(int typeId, int skip, int limit, String order, Callback2<MaxResponse<Product>> callback) {
        enqueue(service.getProducts(typeId, skip, limit, order), callback);
    }

    public void fetchCategoryProducts(String categoryId, int skip, int limit, String order, Callback2<MaxResponse<Product>> callback) {
        enqueue(service.getCategoryProducts(categoryId, skip, limit, order), callback);
    }

    /**
     * The product id is passed unchanged, including a null from a missing extra.
     */
    public void fetchProduct(String productId, Callback2<Product> callback) {
        enqueue(service.getProduct(productId), callback);
    }

    public void fetchGroupPurchase(int productId, int groupId, Callback2<GroupPurchase> callback) {
        enqueue(service.getGroupPurchase(productId, groupId), callback);
    }

    public void fetchBanners(int position, Callback2<List<NewBanner>> callback) {
        enqueue(service.getBanners(position), callback);
    }

    public void fetchQuicks(Callback2<List<Quick>> callback) {
        enqueue(service.getQuicks(), callback);
    }

    public void fetchHomeProducts(int skip, int limit, String order, Callback2<MaxResponse<Product>> callback) {
        enqueue(service.getHomeProducts(skip, limit, order), callback);
    }

    public void searchProducts(String keyword, int skip, int limit, String order, Callback2<MaxResponse<Product>> callback) {
        enqueue(service.searchProducts(keyword, skip, limit, order), callback);
    }

    public void getFreightTemplate(String freightId, Callback2<Freight> callback) {
        enqueue(service.getFreightTemplate(freightId), callback);
    }

    public void calculateOrderFee(String userId, List<ReqOrderFee> fees, Callback2<OrderFee> callback) {
        enqueue(service.calculateOrderFee(userId, fees), callback);
    }

    /**
     * The user id is a String, and callers send "0" for a guest.
     */
    public void fetchVouchers(String userId, List<ReqOrderFee.Item> items, Callback2<List<Voucher>> callback) {
        enqueue(service.getVouchers(userId, items), callback);
    }

    /**
     * The token identifies the signed-in member whose address is returned.
     */
    public void fetchAddress(String token, Callback2<Address> callback) {
        enqueue(service.getAddress(token), callback);
    }

    public void submitOrder(String token, List<ReqOrderFee> fees, List<List<ProductData>> groups, Callback2<JsonObject> callback) {
        // The body is one map with exactly two keys, fees and groups, sent as a single object
        // through the service's converter.
        Map<String, Object> order = new HashMap<>();
        order.put("fees", fees);
        order.put("groups", groups);
        enqueue(service.submitOrder(token, order), callback);
    }
}
