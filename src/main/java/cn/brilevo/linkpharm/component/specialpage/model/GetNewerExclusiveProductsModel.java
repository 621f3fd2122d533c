package cn.brilevo.linkpharm.component.specialpage.model;

import java.util.List;

import app.home.classify.model.BannerImage;
import app.stack.model.BaseModel;
import cn.brilevo.linkpharm.component.common.model.PromotionModel;

/**
 * 新人专享页
 */
public class GetNewerExclusiveProductsModel extends BaseModel {
    /** 0 可购买；1 未开始；2 售罄；3 不是目标新人 */
    public int status;
    public String statusNote;
    public int tagId;
    public String tagName;
    /** 营销埋点用的频道名称 */
    public String channelName;
    /** 活动规则 */
    public String newerExclusiveWelfare;
    /** 页面背景图 */
    public String img;
    public BannerImage bannerImg;
    /** 广告图跳转 */
    public String jumpType;
    public String jumpRef;
    public List<PromotionModel> productList;
}
