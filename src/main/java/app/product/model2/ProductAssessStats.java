package app.product.model2;

import app.stack.model.BaseModel;

/**
 * 评价统计信息
 */
public class ProductAssessStats extends BaseModel {
    /**
     * 评论总数
     */
    public int assessAmount;
    /**
     * 产品好评数
     */
    public int goodProductAmount;
    /**
     * 送货好评数
     */
    public int goodDeliveryAmount;
    /**
     * 服务好评数
     */
    public int goodServiceAmount;
    /**
     * 有图评论数
     */
    public int havePicsAmount;


}
