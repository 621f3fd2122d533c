package app.http;

import com.framework.http.BaseHttpClient;

import java.util.Map;

import app.net.ApiCallback;
import app.stack.model.BaseModel;

/**
 * 以 BaseHttpClient.createRequest(method) 选定的请求方式发送请求.
 */
public class ApiRequestBuilder {

    private final BaseHttpClient client;

    public ApiRequestBuilder(BaseHttpClient client) {
        this.client = client;
    }

    /**
     * @param clazz    返回数据对应的model类
     * @param url      接口地址 (可带查询参数)
     * @param params   请求参数
     * @param callback 回调接口
     */
    public <T extends BaseModel> void execute(Class<T> clazz, String url, Map<String, Object> params, ApiCallback<T> callback) {
        client.request(clazz, url, params, callback);
    }
}
