/*
 * Holds the shop details that ShopApi.getShopDetail parses: a favourite flag, name, logo and
 * phone, a coupon summary, and delivery texts.
 */
package app.store.info;

import app.stack.model.BaseModel;

import java.util.List;

public class ShopDetail extends BaseModel {
    public boolean favourStatus;

    public String shopName;
    public String shopLogo;
    public String shopPhone;

    // 店铺详情页的链接
    public String shopDetailPageUrl;

    public int couponCount;
    public List<String> couponList;

    public String deliveryInfo;

    // 免邮政策
    public String freeDeliverPolicy;

    /**
     * 店铺地址
     */
    public String showAddress;
}
