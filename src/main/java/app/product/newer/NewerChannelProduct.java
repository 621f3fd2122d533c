package app.product.newer;

import app.home.classify.model.ProductItem;

public class NewerChannelProduct extends ProductItem {

    /**
     * Allowed values for status; only STATE_NORMAL (0) means the item can be bought, and every
     * other state blocks purchase.
     */
    public static final int STATE_NORMAL     = 0;
    // 未开始抢购
    public static final int STATE_NOT_STARTED = 1;
    // 抢光了
    public static final int STATE_SOLD_OUT = 2;
    // 不是目标新人
    public static final int STATE_NOT_NEW    = 3;

    /**
     * 对应不同的状态
     * 0  正常状态，表示在可购买的状态。
     * 1  不可购买，新品未开始售卖
     * 2  不可购买，售罄
     * 3  不可购买，登录账号不是目标新人
     */
    public int    status;
    public String statusNote;
    /**
     * 药品标签（处方药，非处方药，中药处方，中药配方）
     */
    public String tagName;
    /**
     * 新人频道的活动名称，例如新人专享，新品限定，两件多折
     */
    public String channelName;

    /**
     * 新人专享或者新品限定
     */
    public String newerExclusiveWelfare = "";
}
