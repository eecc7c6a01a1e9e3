/*
 * Callback through which httpRequestManager.uploadUserInfo reports its result.
 */
package com.Dravidor.walksalary.httpRequest;

/**
 * 已更新完用户信息接口
 */

public interface httpUploadUserHandler {
    void onSuccess();
    void onFailed();
}
