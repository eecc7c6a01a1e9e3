/*
 * Result callback without data, as used by saveUserInfo.
 */
package com.Dravidor.walksalary.httpRequest;

/**
 * ApiClient 无返回数据的请求回调
 */

public interface RequestCallback {
    void onSuccess();

    void onFailure();
}
