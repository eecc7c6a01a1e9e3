package com.Dravidor.walksalary.httpRequest;

/**
 * 短信验证码请求结果回调
 */

public interface SmsRequestListener {
    /**
     * flag is true when the server accepted the request and sent a code; msg is the server's
     * message or the failure text.
     */
    void getSmsState(boolean flag, Object msg);
}
