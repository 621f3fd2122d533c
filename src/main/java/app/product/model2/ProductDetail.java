/*
 * Data holder for what a product detail page shows: images, name and pricing, stock and status,
 * shop and delivery info, cart state, reviews, related products, coupons and drug label data.
 * Nested static classes model the related-product, section, image, drug-info and flash-sale parts.
 * DeliverGroupInfo, ProductCartItem, ProductEvaluate and ProductTableItem come from sibling
 * classes.
 */
package app.product.model2;

import app.coupon.model.Coupon;

import app.stack.model.BaseModel;

import java.math.BigDecimal;
import java.util.List;

public class ProductDetail extends BaseModel {

    public List<String> logos;
    public List<String> drugTags;
    public List<ProductDetailImage> quaList;

    public int productId;
    public String productName;
    public String factoryName;
    public String pack;
    public double unitPrice;
    /**
     * Starts at zero rather than null until something assigns it.
     */
    public BigDecimal newerPromotionPrice = new BigDecimal(0);
    public String newerPromotionPriceDesc;
    public String priceDescription;
    public double crossedPrice;
    public boolean showSpecial=false;

    public String productStatusNote;
    public String productDetailTips;
    public int productStatus;
    public int paidAmount;
    public int userFavourStatus;
    public int stockAvailable;

    public int marketType;

    public String stockSufficient;// 库存充足程度详情
    public int otc;// 是否OTC商品。0：否、1：是
    public String paidAmountStr;
    public String deliveryNote;
    public SeckillInfo seckillInfo;
    public DrugInfo drugInfo;

    public String shopName;
    public String shopLogo;
    public String shopPhone;
    public String shopShowAddress;
    public int shopId;

    /**
     * The same free-delivery policy and tag fields also exist on DeliverGroupInfo, reachable
     * through deliverGroup.
     */
    @Deprecated
    public String freeDeliverPolicy;        // 免邮政策文案
    @Deprecated
    public String freeDeliverTag;           // 免邮标签

    public String shopDeliverDesc;              // 商家提供信息
    public DeliverGroupInfo deliverGroup;       // 发货信息
    /**
     * Quantity, step, limit and stock for this product in the shopper's cart.
     */
    public ProductCartItem shoppingCartInfo;

    public List<ProductEvaluate> handPickUserAssesses; //精选评价
    public List<RelatedProduct> shopProductList; //关联商品
    public List<Coupon> platFormCouponList;
    public List<Coupon> shopCouponList;
    public ProductDetailSection productDes; //产品详情
    public List<ProductDetailImage> priceNoteUrlList;

    public String validDate;
    public String usage;

    /**
     * A related product entry. Unlike the parent, its unitPrice is a String, and it carries both a
     * logo list and a single logo.
     */
    public static class RelatedProduct extends BaseModel {

        public List<String> logos;
        public int productId;
        public String productName;
        public String pack;
        public String logo;
        public String unitPrice;
    }

    public static class ProductDetailSection extends BaseModel {
        public String title;
        public List<ProductDetailImage> picList;
    }

    /**
     * An image reference with url, width and height. It is used by the quaList, priceNoteUrlList
     * and section picList fields.
     */
    public static class ProductDetailImage extends BaseModel {
        public String url;
        public int width;
        public int height;
    }

    /**
     * Drug label data. specificationList holds title/content rows of the kind TableItemAdapter
     * renders.
     */
    public static class DrugInfo extends BaseModel {
        public int drugId;
        public String validDate;
        public int validPeriod;
        public String commonName;
        public String pack;
        public String dosageForm;
        public String factoryName;
        public String specification;
        public String routeID;
        public String indication;
        public String adverseReactions;
        public String contraind;
        public String guidemess;
        public String component;
        public String approval;
        public String position;
        public List<ProductTableItem> specificationList;

    }

    /**
     * Flash-sale data: the remaining time is held as a long, alongside the sale's own buy limit
     * and its texts.
     */
    public static class SeckillInfo extends BaseModel {
        /**
         * 商品倒计时
         */
        public long rushLeftTime;
        public String buyLimitNote;
        public String buyLimitTitle;
        public int buyLimit;
    }
}
