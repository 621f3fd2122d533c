package core.app.main.feature.ad.listener;

import core.app.main.feature.ad.model.AdInfo;

/**
 * 启动页广告加载结果（失败或超时也会回调，adInfo 为 null）
 */
public interface AdListener {
    void onLoaded(AdInfo adInfo);
}
