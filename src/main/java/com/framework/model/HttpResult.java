package com.framework.model;

/**
 * 一次 HTTP 请求的结果.
 */
public class HttpResult {

    /** 请求成功 (收到 HTTP 2xx 响应) */
    public boolean isOK;

    /** 响应体原文 */
    public Object tag;

    /** 失败原因 */
    public String msg;
}
