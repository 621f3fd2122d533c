package cn.brilevo.linkpharm.base.info;

/**
 * 第三方 SDK 的密钥. 真实值不在代码里: 这里是占位值 (地址在保留的 .example 域名下).
 */
public class SecurityInfo {

    private static final String[] INFO = {
            // 0 友盟 AppKey
            "umeng-appkey-placeholder",
            // 1 微信 AppID (分享、支付)
            "wx0000000000000000",
            // 2 微信 AppSecret
            "wechat-appsecret-placeholder",
            // 3 性能监控 (Welvilio) 应用令牌
            "welvilio-app-token-placeholder",
            // 4 性能监控 (Welvilio) 配置地址
            "https://apm.linkpharm.example/config",
    };

    /**
     * @param index 0 友盟 AppKey, 1 微信 AppID, 2 微信 AppSecret, 3 性能监控应用令牌, 4 性能监控配置地址
     */
    public static String getInfo(int index) {
        return INFO[index];
    }
}
