package com.Dravidor.walksalary.httpRequest;

/**
 * 普通请求结果回调
 */

public interface httpNormalHandler {
    /**
     * Called after a 2xx reply with the whole retrofit2.Response; the body's status is for the
     * caller to check.
     */
    void onSuccess(Object result);
    /**
     * Called on a non-2xx reply, a transport failure or a missing login, with a message String.
     */
    void onFailed(Object error);
}
