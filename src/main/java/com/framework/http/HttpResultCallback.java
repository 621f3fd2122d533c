package com.framework.http;

import com.framework.model.HttpResult;

/**
 * HTTP 请求结果回调, 在主线程调用.
 */
public interface HttpResultCallback {

    void onResponse(HttpResult result);
}
