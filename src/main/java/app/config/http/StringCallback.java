package app.config.http;

/**
 * 返回一个字符串 (例如页面地址) 的回调.
 */
public interface StringCallback {

    void onResult(String url);
}
