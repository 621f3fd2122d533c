package cn.brilevo.linkpharm.component.specialpage.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.home.classify.model.AdConfig;
import app.home.classify.nav.JumpHelper;
import cn.brilevo.linkpharm.component.specialpage.model.GetNewerExclusiveProductsModel;
import lib.common.click.ClickUtils;

/**
 * 新人专享页顶部广告图点击：按页面的跳转配置打开，并记录埋点
 */
public class BannerClickListener implements View.OnClickListener {
    private final GetNewerExclusiveProductsModel jumpModel;
    private final Activity activity;
    private final GetNewerExclusiveProductsModel trackModel;

    public BannerClickListener(GetNewerExclusiveProductsModel jumpModel, Activity activity,
                               GetNewerExclusiveProductsModel trackModel) {
        this.jumpModel = jumpModel;
        this.activity = activity;
        this.trackModel = trackModel;
    }

    @Override
    public void onClick(View v) {
        if (jumpModel == null || TextUtils.isEmpty(jumpModel.jumpType)) {
            return;
        }
        try {
            AdConfig.AdItem adItem = new AdConfig.AdItem();
            adItem.jumpRef = jumpModel.jumpRef;
            adItem.jumpType = Integer.parseInt(jumpModel.jumpType);
            JumpHelper.dispatchJump(adItem, activity);
            AnalyticsManager.getInstance().track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder()
                    .setEventName("NewMembersPageBanner")
                    .setCategory("新人专享页广告位")
                    .putProperty("activityId", trackModel.tagId)
                    .putProperty("activityName", trackModel.tagName)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
