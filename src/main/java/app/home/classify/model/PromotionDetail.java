/*
 * Promotion page data: banner and top images, coupons, a countdown in leftSeconds, a jump target,
 * and a product list paged by totalPage.
 */
package app.home.classify.model;

import app.coupon.model.Coupon;
import app.stack.model.BaseModel;

import java.util.List;

public class PromotionDetail extends BaseModel {

    public static final int PROMOTION_TYPE_SECOND_KILL = 1;
    public static final int PROMOTION_TYPE_EXCLUSIVE_OFFER = 2;
    public static final int PROMOTION_TYPE_GOOD_DRUG = 3;

    public BannerImage bannerImg;
    public List<Coupon> coupons;
    public String topImg;
    public int marketType;
    public int leftSeconds;
    public int tagId;
    public int queryNum;
    public int promotionId;
    /**
     * Held as a String here, unlike the int jumpType in AdConfig.AdItem.
     */
    public String jumpType;
    public String img;
    public String title;
    public String jumpRef;
    public List<ProductItem> productList;
    public int totalPage;
}
