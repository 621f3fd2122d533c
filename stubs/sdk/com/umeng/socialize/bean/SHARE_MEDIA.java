// Stand-in (not the real SDK) for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (com.umeng.umsdk:share-core is
// not served): the share platforms the app offers, with the package of the app each one needs (null = none).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm"),
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    SMS("短信", null),
    EMAIL("邮件", null);

    private final String showWord;
    private final String appPackage;

    SHARE_MEDIA(String showWord, String appPackage) {
        this.showWord = showWord;
        this.appPackage = appPackage;
    }

    public String getShowWord() {
        return showWord;
    }

    /** The package of the app this platform shares through, or null when a system intent serves it. */
    public String getAppPackage() {
        return appPackage;
    }
}
