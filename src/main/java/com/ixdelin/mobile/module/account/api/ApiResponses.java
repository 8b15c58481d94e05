package com.ixdelin.mobile.module.account.api;

import com.ixdelin.mobile.module.common.helpers.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * How the account module's requests answer their callers.
 */
public class ApiResponses {

    public interface ResponseCallback<T> {
        void onSuccess(T t);

        void onError(Throwable t);
    }

    /**
     * Sends the call; a failed call, an error status or an empty body goes to onError.
     */
    static <T> void enqueue(Call<T> call, final ResponseCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                ToastUtils.log("response failure : " + t.getMessage());
                callback.onError(t);
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A 2xx reply with no body also counts as an error, so onSuccess always gets a
                // non-null value.
                if (!response.isSuccessful() || response.body() == null) {
                    // The message carries only the status code, for example " error code : 404".
                    callback.onError(new Throwable(" error code : " + response.code()));
                } else {
                    callback.onSuccess(response.body());
                }
            }
        });
    }
}
