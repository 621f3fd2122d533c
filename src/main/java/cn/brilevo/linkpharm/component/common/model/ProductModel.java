package cn.brilevo.linkpharm.component.common.model;

import app.stack.model.BaseModel;

/**
 * 商品（列表条目）
 */
public class ProductModel extends BaseModel {
    public int productId;
    public String drugName;
    public String logo;
    public String unitPrice;
    public String crossedPrice;
}
