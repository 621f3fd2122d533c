/*
 * Product listing entry with price strings, stock, shop data and an optional cart record; its
 * three checks tell whether a requested amount is too large.
 */
package app.home.classify.model;

import app.stack.model.BaseModel;

import java.math.BigDecimal;
import java.util.List;

/**
 * productType = 1: 限购
 */

public class ProductItem extends  BaseModel  {
    public List<String> couponInfoList = new java.util.ArrayList<>();

    public static final int PRODUCT_TYPE_LIMIT = 1;

    public static final int OTC_RX = 1;
    public int productId;

    public String drugName;
    public boolean stockStatus;
    public String indication;

    public String unitPrice;
    public String crossedPrice;
    public String paidAmountStr;
    public String stockAvailableStr;
    public String soldPercent;
    /**
     * Starts at zero, so the field is not null when nothing else sets it.
     */
    public BigDecimal newerPromotionPrice = new BigDecimal(0);
    public int productType; //代表是否为限购品
    public int otc;

    public int maxAmountPerUser;

    public String logo;
    public String pack;
    public String factoryName;

    public int shopId;
    public String shopName;
    public String shopShowAddress;
    public String freeDeliverPolicy;
    public CartProduct joinCarMap;

    /**
     * A limit of zero or less counts as no limit; with a limit of 5, an amount of 6 gives true.
     */
    public boolean isOverMaxAmountPerUser(int amount) {
        if(maxAmountPerUser > 0 && amount > maxAmountPerUser) {
            return true;
        }
        return false;
    }

    /**
     * With no cart record this gives false; against stockAvailable 10, an amount of 11 gives true.
     */
    public boolean isOverStockAvailable(int amount) {
        if(joinCarMap != null && amount > joinCarMap.stockAvailable){
            return true;
        }
        return false;
    }


    /**
     * Fixed bound: 999 passes and 1000 is over.
     */
    public boolean isOver999(int amount) {
        if(amount > 999) {
            return true;
        }
        return false;
    }
}
