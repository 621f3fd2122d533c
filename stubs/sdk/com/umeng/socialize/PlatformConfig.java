// Stand-in (not the real SDK) for Umeng share's com.umeng.socialize.PlatformConfig (share-core is not served):
// keeps the WeChat app id the WeChat callback uses (the secret is for the server-side login, not used here).
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinAppId;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }

}
