package com.ixdelin.mobile.module.account.api;

/**
 * How the account module's requests answer their callers.
 */
public class ApiResponses {

    public interface ResponseCallback<T> {
        void onSuccess(T t);

        void onError(Throwable t);
    }
}
