package core.app.main.feature.ad.model;

import app.home.classify.model.AdConfig;

/**
 * 启动页广告
 */
public class AdInfo {
    public int adId;
    public String logoUrl;
    public String title;
    public int jumpType;
    public String jumpRef;

    public AdInfo(AdConfig.AdItem item) {
        adId = item.adId;
        logoUrl = item.logoUrl;
        title = item.title;
        jumpType = item.jumpType;
        jumpRef = item.jumpRef;
    }
}
