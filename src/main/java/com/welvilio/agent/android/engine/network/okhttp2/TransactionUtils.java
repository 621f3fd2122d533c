package com.welvilio.agent.android.engine.network.okhttp2;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.welvilio.event.RpcEventData;
import com.welvilio.log.LogHelper;
import com.welvilio.trace.DataManager;

import okio.BufferedSource;

/** Copies an OkHttp 2 request / response into the transaction metrics. */
public final class TransactionUtils {
    private TransactionUtils() {
    }

    /** Url, request headers and request body size. */
    public static void applyRequest(RpcEventData transaction, Request request) {
        if (transaction == null || request == null) {
            return;
        }
        transaction.setUrl(request.urlString());
        transaction.setRequestHeader(request.headers().toString());
        RequestBody body = request.body();
        if (body != null) {
            try {
                transaction.setRequestBodyCount(body.contentLength());
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Status, headers and content type; the body is read into a buffer to count its bytes and handed on in a
     * {@link BrResponseBody}. The transaction is then finished and kept.
     */
    public static Response applyResponse(RpcEventData transaction, Response response) {
        if (transaction == null || response == null) {
            return response;
        }
        transaction.setStatusCode(response.code());
        transaction.setResponseHeader(response.headers().toString());
        Response result = response;
        ResponseBody body = response.body();
        if (body != null) {
            try {
                MediaType type = body.contentType();
                if (type != null) {
                    transaction.setContentType(type.toString());
                }
                BufferedSource source = body.source();
                source.request(Long.MAX_VALUE);
                transaction.setResponseBodyCount(source.buffer().size());
                result = response.newBuilder().body(new BrResponseBody(body, source)).build();
            } catch (Throwable e) {
                LogHelper.info("okhttp2 read response body error: " + e);
            }
        }
        transaction.finish();
        DataManager.getInstance().add(transaction);
        return result;
    }
}
