/*
 * Wraps the tracking call in a lazily created single instance. One Retrofit instance, built at
 * construction, turns the JSON reply into ExpressInfo. queryExpress runs the call asynchronously
 * and reports each outcome to an ExpressCallback.
 */
package com.ixdelin.mobile.module.order.api;

import com.ixdelin.mobile.module.common.CommonApiManager;
import com.ixdelin.mobile.module.order.models.ExpressInfo;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ExpressClient {

    /**
     * System property naming the tracking service's address; the public service when unset.
     */
    public static final String BASE_URL_PROPERTY = "express.base.url";

    private OkHttpClient httpClient = new OkHttpClient();
    /**
     * The base URL is read once, when the single instance is built, so setting the system property
     * afterwards has no effect; Retrofit delivers its callbacks through the executor
     * CommonApiManager.MAIN_THREAD.
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://www.kuaidi100.com"))
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(CommonApiManager.MAIN_THREAD)
            .build();
    private ExpressApi expressApi = retrofit.create(ExpressApi.class);
    private static ExpressClient instance;

    public static ExpressClient getInstance() {
        if (instance == null) {
            instance = new ExpressClient();
        }
        return instance;
    }

    private ExpressClient() {
    }

    public void queryExpress(String type, String postId, final ExpressCallback<ExpressInfo> callback) {
        expressApi.queryExpress(type, postId).enqueue(new Callback<ExpressInfo>() {
            @Override
            public void onFailure(Call<ExpressInfo> call, Throwable t) {
                callback.onError(t);
            }

            @Override
            public void onResponse(Call<ExpressInfo> call, Response<ExpressInfo> response) {
                // Any non-2xx status becomes onError with a generic message, so callers never see
                // the HTTP code; a 2xx reply without a body can still pass null to onSuccess.
                if(response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new Throwable("Request not success"));
                }

            }
        });
    }

    public interface ExpressCallback<T> {
        void onSuccess(T t);

        void onError(Throwable t);
    }
}
