package com.Dravidor.walksalary.httpRequest;

import com.Dravidor.walksalary.user.userInfoModel;

/**
 * 登录结果回调
 */

public interface httpHandler {

    enum LoginEnum {
        LOGIN_ENUM_SUCCESS,
        LOGIN_ENUM_FAILED
    }

    /**
     * Called after the login reply was parsed into the model.
     */
    void onSuccess(LoginEnum loginType, String result, userInfoModel model);
    /**
     * Called on a non-2xx reply or a transport failure.
     */
    void onFailed(LoginEnum loginType, String error);
}
