package com.Dravidor.walksalary.httpRequest;

import org.json.JSONObject;

/**
 * ApiClient 请求结果回调（返回解析后的 JSON）
 */

public interface ResponseCallback2 {
    /**
     * caller is the ApiClient that made the request.
     */
    void onFailure(Object caller);

    /**
     * rspData is the reply body of a 2xx reply; its status is for the caller to check.
     */
    void onResponse(Object caller, JSONObject rspData);
}
