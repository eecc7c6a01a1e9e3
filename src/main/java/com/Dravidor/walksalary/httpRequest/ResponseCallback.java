package com.Dravidor.walksalary.httpRequest;

/**
 * ApiClient 请求结果回调
 */

public interface ResponseCallback {
    /**
     * Called after a 2xx reply with the whole retrofit2.Response.
     */
    void onSuccess(Object result);

    /**
     * Called on a non-2xx reply or a transport failure. Callers override either this or onError;
     * by default it passes the error on to onError.
     */
    default void onFailure(Object error) {
        onError(error);
    }

    default void onError(Object error) {
    }
}
