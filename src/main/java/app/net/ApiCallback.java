package app.net;

import app.response.ApiResponse;

import java.util.List;

/**
 * 接口请求回调 (app.net.request.ApiClient 在主线程调用).
 *
 * @param <T> 返回数据对应的 model 类
 */
public interface ApiCallback<T> {

    /**
     * 收到响应后、分发结果之前调用.
     *
     * @return false 时不再回调 onSuccess / onFailure
     */
    default boolean onResponse(ApiResponse response) {
        return true;
    }

    /**
     * 请求成功 (code 40001). data 为对象时 model 有值, 为数组时 list 有值, 其余情况两者为 null.
     */
    void onSuccess(String code, T model, List<T> list, String message, String hint);

    /** 业务失败 (code 不是 40001) */
    default void onFailure(String code, String message, String hint) {
    }

    /** 网络错误或数据解析错误 */
    default void onError(String message) {
    }
}
