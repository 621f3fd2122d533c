package app.config.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.ApiUrls;
import app.net.ApiCallback;
import app.net.request.ApiClient;
import app.net.request.TokenParams;

/**
 * 系统参数 (ApiUrls.sysConfig) 的读取.
 */
public class HttpClient extends ApiClient {

    /** 隐私政策弹窗标题 */
    public static final String KEY_POLICY_TITLE = "LYH_PRIVACY_POLICY_TITLE";
    /** 隐私政策弹窗内容 (html) */
    public static final String KEY_POLICY_CONTENT = "LYH_PRIVACY_POLICY_CONTENT";
    /** 隐私政策页面地址 */
    public static final String KEY_PRIVACY_URL = "LYH_PRIVACY_POLICY_URL";
    /** 服务协议页面地址 */
    public static final String KEY_AGREEMENT_URL = "LYH_SERVICE_AGREEMENT_URL";
    /** 积分说明页面地址 */
    public static final String INTEGRAL_HINT = "LYH_INTEGRAL_HINT_URL";

    /**
     * 获取系统参数, 结果用 ConfigData.get(key, Class) 读取
     *
     * @param keys     参数名, 多个用 "," 分隔
     * @param clazz    ConfigData.class
     * @param callback 回调接口
     */
    public static void get(String keys, Class<ConfigData> clazz, ApiCallback<ConfigData> callback) {
        List<String> keyList = new ArrayList<>();
        for (String key : keys.split(",")) {
            if (!key.trim().isEmpty()) {
                keyList.add(key.trim());
            }
        }
        Map<String, Object> params = new TokenParams();
        params.put("keys", keyList);
        new HttpClient().request(clazz, ApiUrls.sysConfig, params, callback);
    }

    /**
     * 获取配置的页面地址; 没有配置 (或获取失败) 时用系统配置页面 (ApiUrls.sysConfigHtml) 显示该参数
     *
     * @param key      页面地址的参数名
     * @param title    页面标题
     * @param callback 得到地址后回调
     */
    public static void fetchUrl(final String key, final String title, final StringCallback callback) {
        get(key, ConfigData.class, new ApiCallback<ConfigData>() {
            @Override
            public void onSuccess(String code, ConfigData model, List<ConfigData> list, String message, String hint) {
                String url = model == null ? null : model.get(key, String.class);
                callback.onResult(url == null || url.trim().isEmpty() ? pageUrl(key, title) : url);
            }

            @Override
            public void onFailure(String code, String message, String hint) {
                callback.onResult(pageUrl(key, title));
            }

            @Override
            public void onError(String message) {
                callback.onResult(pageUrl(key, title));
            }
        });
    }

    private static String pageUrl(String key, String title) {
        try {
            return ApiUrls.sysConfigHtml + "key=" + URLEncoder.encode(key, "UTF-8") + "&title=" + URLEncoder.encode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return ApiUrls.sysConfigHtml + "key=" + key;
        }
    }
}
