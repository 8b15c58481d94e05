/*
 * Wraps a Retrofit service for the common module behind one shared client. Each public method
 * starts an asynchronous call, and forward turns Retrofit's response or failure into the given
 * callback's onSuccess or onFailure. Callers see only the decoded body or a Throwable.
 */
package com.ixdelin.mobile.module.common.api;

import com.ixdelin.mobile.module.common.CommonApiManager;
import com.ixdelin.mobile.module.common.models.Category;
import com.ixdelin.mobile.module.common.models.Domain;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The common module's server calls: categories, the share domain and file upload.
 */
public class ApiClient {

    /**
     * Retrofit builds the implementation. Its paths are relative and resolve against the base URL
     * of the Retrofit instance behind createApi.
     */
    interface CommonApi {
        @GET("categories/{id}")
        Call<Category> getCategory(@Path("id") int id);

        @GET("mallCategories/{id}")
        Call<Category> getMallCategory(@Path("id") int id);

        @GET("domain")
        Call<Domain> fetchDomain();

        /**
         * Stores the bytes and answers JSON whose "url" points at the stored file.
         */
        @POST("files")
        Call<ResponseBody> uploadFile(@Body RequestBody file);
    }

    private static ApiClient instance;
    /**
     * Built once, when getInstance first creates the single client.
     */
    private final CommonApi api = CommonApiManager.getInstance().createApi(CommonApi.class);

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void getCategory(int id, CategoryCallback<Category> callback) {
        api.getCategory(id).enqueue(forward(callback));
    }

    public void getMallCategory(int id, CategoryCallback<Category> callback) {
        api.getMallCategory(id).enqueue(forward(callback));
    }

    public void fetchDomain(CategoryCallback<Domain> callback) {
        api.fetchDomain().enqueue(forward(callback));
    }

    public void uploadFile(byte[] file, CategoryCallback<ResponseBody> callback) {
        // The bytes are always sent as a PNG body, whatever format they hold.
        api.uploadFile(RequestBody.create(MediaType.parse("image/png"), file)).enqueue(forward(callback));
    }

    /**
     * A reply outside 2xx is a failure.
     */
    private static <T> Callback<T> forward(final CategoryCallback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // For example, a 404 reaches the caller as an IOException with the message
                    // "HTTP 404".
                    callback.onFailure(new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, pass through unchanged.
                callback.onFailure(t);
            }
        };
    }

    /**
     * Shared by every call here, not only the category ones; for each call exactly one of the two
     * methods runs.
     */
    public interface CategoryCallback<T> {
        void onSuccess(T t);

        void onFailure(Throwable throwable);
    }
}
