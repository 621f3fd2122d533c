/*
 * Favourite-shop record parsed from the shop list response.
 */
package app.store.model;

import app.stack.model.BaseModel;

public class ShopInfo extends BaseModel {

    public String area;
    public String deliverTag;
    public String shopLogo;
    public int shopId;
    public String shopName;

    public ShopInfo() {

    }

    /**
     * Fills every field from the arguments, while the constructor with no arguments leaves all of
     * them at their defaults.
     */
    public ShopInfo(String area, String deliverTag, String shopLogo, int shopId, String shopName) {
        this.area = area;
        this.deliverTag = deliverTag;
        this.shopLogo = shopLogo;
        this.shopId = shopId;
        this.shopName = shopName;
    }
}
