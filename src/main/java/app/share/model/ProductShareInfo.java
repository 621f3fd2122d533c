package app.share.model;

import app.stack.model.BaseModel;

public class ProductShareInfo extends BaseModel {

    public int productId;// 商品ID
    public double unitPrice;// 商品价格
    public String productName;// 商品标题
    public String pack;// 集装格式
    public String productLogo;// 商品logo
    public String title;// 分享标题
    public String desc;// 分享描述
    public String linkUrl;// 分享链接
}
