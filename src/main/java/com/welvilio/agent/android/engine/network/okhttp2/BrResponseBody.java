/*
 * Wraps an OkHttp 2 ResponseBody so that reads come from a separately supplied BufferedSource,
 * while the media type and closing still come from the wrapped body. The length it reports is only
 * what that source has buffered so far.
 */
package com.welvilio.agent.android.engine.network.okhttp2;

import com.welvilio.agent.android.engine.external.Keep;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import okio.BufferedSource;

import java.io.IOException;

/**
 * 思路：
 * 1.包装OkHttp的ResponseBody
 * 2.通过source方法获取响应流
 */
@Keep
public class BrResponseBody extends ResponseBody{

    public ResponseBody body;
    public BufferedSource bufferedSource;

    public BrResponseBody(ResponseBody responseBody, BufferedSource source) {
        body = responseBody;
        bufferedSource = source;
    }

    @Keep
    @Override
    public BufferedSource source() {
        return bufferedSource;
    }

    /**
     * 流中已缓存内容的长度
     */
    @Override
    public long contentLength() {
        // This counts only the bytes already held in the source's buffer, not bytes still unread.
        // For example, 512 buffered bytes gives 512.
        return bufferedSource.buffer().size();
    }

    /**
     * 原responseBody的contentType
     */
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void close() throws IOException {
        // Closing goes to the wrapped body, not to bufferedSource.
        body.close();
    }

}
