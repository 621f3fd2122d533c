package com.framework.http;

import android.os.Handler;
import android.os.Looper;

import com.framework.model.HttpResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.welvilio.agent.android.engine.network.okhttp2.CallExtension;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.http.ApiRequestBuilder;
import app.net.ApiCallback;
import app.net.TaggedApiCallback;
import app.response.ApiResponse;
import app.stack.model.BaseModel;

/**
 * HTTP 客户端基类: 把请求参数以 JSON 形式 POST (或以查询参数 GET) 到接口地址, 结果在主线程回调.
 * 子类 (app.net.request.ApiClient) 负责解析返回的数据.
 */
public abstract class BaseHttpClient {

    /** 基本类型的默认值, 用于调用 model 带基本类型参数的构造函数 */
    public static final Map<Class, Object> primitiveDefaults = new HashMap<>();

    static {
        primitiveDefaults.put(int.class, 0);
        primitiveDefaults.put(long.class, 0L);
        primitiveDefaults.put(double.class, 0d);
        primitiveDefaults.put(float.class, 0f);
        primitiveDefaults.put(short.class, (short) 0);
        primitiveDefaults.put(byte.class, (byte) 0);
        primitiveDefaults.put(char.class, (char) 0);
        primitiveDefaults.put(boolean.class, false);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final OkHttpClient HTTP = new OkHttpClient();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** 超时时间 (毫秒), 0 为默认 */
    private int timeout;

    /** 请求方式: POST (默认) 或 GET */
    private String method = "POST";

    /**
     * 发送请求并解析返回的数据
     *
     * @param clazz    返回数据对应的model类
     * @param path     请求路径
     * @param m        请求参数
     * @param callback 回调接口
     */
    public abstract <T extends BaseModel> void request(Class<T> clazz, String path, Map<String, Object> m, ApiCallback<T> callback);

    /**
     * 同 request(clazz, path, m, callback), 每个回调都带上 tag
     */
    public <T extends BaseModel> void request(final Object tag, Class<T> clazz, String path, Map<String, Object> m, final TaggedApiCallback<T> callback) {
        request(clazz, path, m, callback == null ? null : new ApiCallback<T>() {
            @Override
            public boolean onResponse(ApiResponse response) {
                return callback.onResponse(tag, response);
            }

            @Override
            public void onSuccess(String code, T model, List<T> list, String message, String hint) {
                callback.onSuccess(tag, code, model, list, message, hint);
            }

            @Override
            public void onFailure(String code, String message, String hint) {
                callback.onFailure(tag, code, message, hint);
            }

            @Override
            public void onError(String message) {
                callback.onError(tag, message);
            }
        });
    }

    /**
     * 设置本客户端的连接/读/写超时时间
     *
     * @param millis 毫秒
     */
    public BaseHttpClient setTimeout(int millis) {
        this.timeout = millis;
        return this;
    }

    /**
     * 以指定的请求方式 ("GET" / "POST") 发送请求
     */
    public ApiRequestBuilder createRequest(String method) {
        this.method = method == null ? "POST" : method.toUpperCase();
        return new ApiRequestBuilder(this);
    }

    /**
     * 发送 http 请求, 结果在主线程回调; 没有收到 2xx 响应时 isOK 为 false, msg 为原因
     *
     * @param path     接口地址
     * @param m        请求参数
     * @param callback 结果回调
     */
    public void execute(String path, Map m, final HttpResultCallback callback) {
        OkHttpClient client;
        Request request;
        String method = this.method;
        this.method = "POST";
        try {
            Request.Builder builder = new Request.Builder();
            Map params = m == null ? Collections.emptyMap() : plain(m);
            if ("GET".equals(method)) {
                builder.url(withQuery(path, params)).get();
            } else {
                builder.url(path).post(RequestBody.create(JSON, GSON.toJson(params)));
            }
            client = HTTP;
            if (timeout > 0) {
                client = HTTP.clone();
                client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
                client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
                client.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
            }
            request = builder.build();
        } catch (RuntimeException e) {
            // 地址不合法等
            deliver(callback, false, null, e.getMessage() == null ? e.toString() : e.getMessage());
            return;
        }
        new CallExtension(client, request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(callback, false, null, e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callback, true, body, null);
                    } else {
                        deliver(callback, false, body, "HTTP " + response.code() + " " + response.message());
                    }
                } catch (IOException e) {
                    deliver(callback, false, null, e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }
        });
    }

    private static void deliver(final HttpResultCallback callback, boolean ok, Object body, String msg) {
        if (callback == null) {
            return;
        }
        final HttpResult result = new HttpResult();
        result.isOK = ok;
        result.tag = body;
        result.msg = msg;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
            }
        });
    }

    /** Gson writes an instance of an anonymous class (a double-brace list such as the home tab's moduleTypes) as null: copies lists into plain ones. */
    private static Map<Object, Object> plain(Map<?, ?> m) {
        Map<Object, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : m.entrySet()) {
            out.put(e.getKey(), e.getValue() instanceof List ? new ArrayList<>((List<?>) e.getValue()) : e.getValue());
        }
        return out;
    }

    private static String withQuery(String path, Map m) {
        if (m == null || m.isEmpty()) {
            return path;
        }
        StringBuilder url = new StringBuilder(path);
        char sep = path.indexOf('?') < 0 ? '?' : (path.endsWith("?") || path.endsWith("&") ? 0 : '&');
        for (Object o : m.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (e.getValue() == null) {
                continue;
            }
            if (sep != 0) {
                url.append(sep);
            }
            sep = '&';
            Object v = e.getValue();
            url.append(encode(String.valueOf(e.getKey()))).append('=')
                    .append(encode(v instanceof Map || v instanceof List ? GSON.toJson(v) : String.valueOf(v)));
        }
        return url.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
