package app.net;

import app.response.ApiResponse;

import java.util.List;

/**
 * 带标记的接口请求回调: 与 ApiCallback 相同, 每个回调都带上发起请求时传入的 tag.
 *
 * @param <T> 返回数据对应的 model 类
 */
public interface TaggedApiCallback<T> {

    /** @return false 时不再回调 onSuccess / onFailure */
    default boolean onResponse(Object tag, ApiResponse response) {
        return true;
    }

    void onSuccess(Object tag, String code, T model, List<T> list, String message, String hint);

    default void onFailure(Object tag, String code, String message, String hint) {
    }

    default void onError(Object tag, String message) {
    }
}
