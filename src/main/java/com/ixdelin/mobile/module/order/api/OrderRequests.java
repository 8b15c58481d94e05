/*
 * Turns each OrderApi call into an asynchronous request whose outcome goes to a ResultCallback.
 * Every public method enqueues one call, then routes transport failures to handleFailure and HTTP
 * responses to handleResponse. The single lazily created instance builds its OrderApi from
 * CommonApiManager once, so all requests share that configuration. Several methods also write
 * their arguments to the log before sending.
 */
package com.ixdelin.mobile.module.order.api;

import com.ixdelin.mobile.module.common.CommonApiManager;
import com.ixdelin.mobile.module.common.helpers.ToastUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.order.models.GroupPurchase;
import com.ixdelin.mobile.module.order.models.Order;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderRequests {

    /**
     * Created on the first getInstance call and never reset, so the OrderApi built then serves
     * every later request.
     */
    private static OrderRequests instance;

    public static OrderRequests getInstance() {
        if (instance == null) {
            instance = new OrderRequests();
        }
        return instance;
    }

    private OrderApi orderApi;

    /**
     * Receives exactly one of onSuccess or onError per request, chosen by handleFailure or
     * handleResponse.
     */
    public interface ResultCallback<T> {
        void onSuccess(T t);

        void onError(Throwable t);
    }

    private OrderRequests() {
        orderApi = CommonApiManager.getInstance().createApi(OrderApi.class);
    }

    /**
     * Called when the request produced no usable HTTP response, such as a network or conversion
     * error; the throwable is logged and passed on unchanged.
     */
    private <T> void handleFailure(Throwable t, ResultCallback<T> callback) {
        ToastUtils.log("response failure : " + t.getMessage());
        callback.onError(t);
    }

    private <T> void handleResponse(Response<T> response, ResultCallback<T> callback) {
        // A 2xx with a null body is treated as a failure too, so onSuccess always receives a
        // non-null value.
        if (!response.isSuccessful() || response.body() == null) {
            String message = null;
            // For a 2xx with no body Retrofit supplies no error body, so the string call throws,
            // the catch keeps message null, and the callback gets a Throwable with a null message;
            // for a 404 the message reads like " error code : 404 error body : ... response body :
            // null".
            try {
                message = " error code : " + response.code() + " error body : " + response.errorBody().string() + " response body : " + response.body();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtils.log(message);
            callback.onError(new Throwable(message));
        } else {
            callback.onSuccess(response.body());
        }
    }

    public void getGroupInfo(int productId, int groupId, final ResultCallback<GroupPurchase> callback) {
        orderApi.getGroupInfoById(productId,groupId).enqueue(new Callback<GroupPurchase>() {
            @Override
            public void onFailure(Call<GroupPurchase> call, Throwable t) {
                handleFailure(t, callback);
            }

            @Override
            public void onResponse(Call<GroupPurchase> call, Response<GroupPurchase> response) {
                handleResponse(response, callback);
            }
        });
    }

    /**
     * sort and where go straight into the order and where query parameters; where must already be
     * URL-encoded because OrderApi sends it encoded, and the parsed page arrives as a MaxResponse
     * of orders.
     */
    public void getOrderList(String userId, final int skip, final int limit, String sort, String where, final ResultCallback<MaxResponse<Order>> callback) {
        ToastUtils.log("getOrderList userId : " + userId);
        ToastUtils.log("getOrderList skip/limit : " + skip + "/" + limit);
        ToastUtils.log("getOrderList sort : " + sort);

        orderApi.getOrderList(userId, skip, limit, sort, where).enqueue(new Callback<MaxResponse<Order>>() {
            @Override
            public void onFailure(Call<MaxResponse<Order>> call, Throwable t) {
                handleFailure(t, callback);
            }

            @Override
            public void onResponse(Call<MaxResponse<Order>> call, Response<MaxResponse<Order>> response) {
                handleResponse(response, callback);
            }
        });
    }

    /**
     * The raw reply body is passed through; a 204 or 205 reply, for which Retrofit gives no body,
     * reaches onError rather than onSuccess.
     */
    public void updateOrderStatus(String userId, String orderId, int status, final ResultCallback<ResponseBody> callback) {
        ToastUtils.log("updateOrderStatus userId : " + userId);
        ToastUtils.log("updateOrderStatus orderId : " + orderId);
        ToastUtils.log("updateOrderStatus status : " + status);

        orderApi.updateOrderStatus(userId, orderId, status).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleFailure(t, callback);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }
        });
    }

    public void getOrder(String userId, String orderId, final ResultCallback<Order> callback) {
        ToastUtils.log("getOrder userId : " + userId);
        ToastUtils.log("getOrder orderId : " + orderId);

        orderApi.getOrder(userId, orderId).enqueue(new Callback<Order>() {
            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                handleFailure(t, callback);
            }

            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                handleResponse(response, callback);
            }
        });
    }

    /**
     * The whole list goes as the body of a single POST rather than one request per comment.
     */
    public void postComment(List<Comment> comments, final ResultCallback<ResponseBody> callback) {
        ToastUtils.log("postComment comments : " + comments);

        orderApi.postComment(comments).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleFailure(t, callback);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }
        });
    }

    /**
     * Unlike the other member calls, nothing is logged before sending.
     */
    public void deleteOrder(String userId, String orderId, final ResultCallback<ResponseBody> callback) {
        orderApi.delOrder(userId, orderId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                handleFailure(t, callback);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleResponse(response, callback);
            }
        });
    }
}
