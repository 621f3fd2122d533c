/*
 * Holds the data behind an order confirmation screen. The top-level model carries order-wide
 * totals, the platform coupon state, the points count and discount, and the delivery address.
 * Nested models hold each shop's products, coupons and delivery fees. Most amounts are BigDecimal,
 * but the shop delivery fee and product unit prices are kept as strings. The widgets read these
 * public fields directly; for example, ConfirmOrderOtherInfoLayout builds its points line from
 * pointCount and totalUsePointForDiscount. Among the nested types, only UserCouponModel implements
 * Parcelable.
 */
package cn.brilevo.linkpharm.component.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.stack.model.BaseModel;

import java.math.BigDecimal;
import java.util.List;

public class ConfirmOrderInfoModel extends BaseModel {

    public String outOfAreaMessage;

    public List<ShopOutModel> shopOutModelList;
    public BigDecimal totalDiscount;//优惠总金额
    public BigDecimal totalPayPrice;//应付总金额（除平台券和积分之后）
    //平台抵扣
    public CouponContainer platformCouponContainer;//平台券容器
    public BigDecimal totalStoreDiscount;//门店优惠金额
    public BigDecimal actualFreshDiscount;//保鲜优惠金额
    public UserCouponModel currentPlatformCouponModel;  //平台券
    public BigDecimal platformCouponDiscount; //平台优惠券金额
    public BigDecimal totalPlatformDiscount;//平台优惠金额
    /**
     * ConfirmOrderOtherInfoLayout.setPointView compares this with 10. Below 10, the points row
     * shows only the minimum notice and totalUsePointForDiscount is not read.
     */
    public int pointCount;
    public BigDecimal totalUsePointForDiscount;//积分抵扣金额
    public UserAddressModel userAddressModel;
    public boolean fresh;//是否存在冷链商品
    public List<Integer> allowedAreaCodeList;

    public boolean hasPrescription;
    public boolean hasFluDrug;
    public boolean hasOverseaDrug;
    public boolean anyStoreDeliverTemplateNoExists;//所有门店是否都存在没设置配送设置

    /**
     * Most money fields start at BigDecimal.ZERO, so compareTo and arithmetic work even on a model
     * that was never filled. actualFreshDiscount and platformCouponDiscount are set to null, so
     * any code reading them must check for null first.
     */
    public ConfirmOrderInfoModel() {
        // The chained assignment gives all three fields the same ZERO instance. Sharing it is
        // harmless because BigDecimal is immutable.
        totalDiscount = totalPayPrice = totalStoreDiscount = BigDecimal.ZERO;
        actualFreshDiscount = null;
        platformCouponDiscount = null;
        totalPlatformDiscount = BigDecimal.ZERO;
        totalUsePointForDiscount = BigDecimal.ZERO;
        anyStoreDeliverTemplateNoExists = false;
    }

    /**
     * One shop's section of the order. It holds the shop's identity and products, a coupon
     * container and chosen coupon for shop coupons, another pair for delivery-fee coupons, and the
     * shop's resulting fee, discount and payment amounts.
     */
    public static class ShopOutModel extends BaseModel {
        public String shopName;
        public String shopLogo;
        public int shopId;
        public boolean isShopDeliverFreeByCalculate;
        public int deliverFreeMinAmount;
        public boolean shopDeliverFree;

        public CouponContainer shopCouponContainer;//门店券容器
        public UserCouponModel currentShopCouponModel;
        public BigDecimal actualShopCouponDiscount;//门店券优惠金额

        public CouponContainer shopDeliverFeeCouponContainer;//店配券容器
        public UserCouponModel currentDeliveryCouponModel;
        public BigDecimal actualShopDeliveryFeeDiscount;
        public BigDecimal actualShopTotalDiscount;
        public BigDecimal actualDeliverFee;    //实际运费
        public List<ProductOutModel> productOutModelList;
        /**
         * Delivery fee as text, defaulting to "0.0". The BigDecimal actualDeliverFee is a separate
         * field and nothing here keeps the two in step.
         */
        public String deliverFee;
        public BigDecimal actualPay;    //此门店内实际支付价格

        public UserCouponModel shopCoupon;
        public String deliverTag;
        public boolean deliverGroupExists;//是否存在同城配送模板

        public String forecastDeliverTimeStr;//预计配送时间说明
        public boolean isHasSetAddress;

        /**
         * Starts every shop amount at zero and the fee text at "0.0", so a shop with no computed
         * values still displays and sums as zero instead of null.
         */
        public ShopOutModel() {
            deliverFee = "0.0";
            actualPay = BigDecimal.ZERO;
            actualShopCouponDiscount = BigDecimal.ZERO;
            actualShopDeliveryFeeDiscount = BigDecimal.ZERO;
            actualShopTotalDiscount = BigDecimal.ZERO;
            actualDeliverFee = BigDecimal.ZERO;
            isHasSetAddress = false;
        }
    }

    /**
     * A pool of coupons of one kind: the ids that may be used, a bestCoupon, and lists of valid
     * and candidate coupons. The order model holds one for platform coupons, and each shop holds
     * one for shop coupons and one for delivery-fee coupons.
     */
    public static class CouponContainer extends BaseModel {
        public List<Integer> canUseIdList;
        public UserCouponModel bestCoupon;
        public List<UserCouponModel> validCoupon;
        public List<UserCouponModel> candidateCoupon;
    }

    public static class UserCouponModel extends BaseModel implements Parcelable {

        public long userCouponId;
        public String couponName;
        public int couponType;
        public String description;
        public int price;
        public String minPay;
        public boolean canUse;
        public String cannotUseReason;
        public boolean canUseInBusiness;

        /**
         * Defaults to COUPON_VIEW_TYPE_COMMON, and COUPON_VIEW_TYPE_NOT_SELECT is the other
         * declared value. Using the constants before their declaration compiles because they are
         * static final compile-time constants.
         */
        public int viewType = COUPON_VIEW_TYPE_COMMON;


        public static final int COUPON_VIEW_TYPE_COMMON = 1;
        public static final int COUPON_VIEW_TYPE_NOT_SELECT = 2;


        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only primitives and strings, with no file
            // descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in a fixed order that createFromParcel must read back exactly.
            // Adding or reordering a field in only one of the two places shifts every value after
            // it.
            dest.writeLong(this.userCouponId);
            dest.writeString(this.couponName);
            dest.writeInt(this.couponType);
            dest.writeString(this.description);
            dest.writeInt(this.price);
            dest.writeString(this.minPay);
            // Parcel is given booleans as ints here, 1 for true and 0 for false. createFromParcel
            // turns any non-zero int back into true.
            dest.writeInt(this.canUse ? 1 : 0);
            dest.writeString(this.cannotUseReason);
            dest.writeInt(this.canUseInBusiness ? 1 : 0);
            dest.writeInt(this.viewType);
        }

        public static final Parcelable.Creator<UserCouponModel> CREATOR = new
                Parcelable.Creator<UserCouponModel>() {
                    @Override
                    public UserCouponModel createFromParcel(Parcel in) {
                        // Reads the fields in the same order writeToParcel wrote them. The
                        // viewType read from the parcel replaces the field's default, so a coupon
                        // written as NOT_SELECT comes back as NOT_SELECT.
                        UserCouponModel m = new UserCouponModel();
                        m.userCouponId = in.readLong();
                        m.couponName = in.readString();
                        m.couponType = in.readInt();
                        m.description = in.readString();
                        m.price = in.readInt();
                        m.minPay = in.readString();
                        m.canUse = in.readInt() != 0;
                        m.cannotUseReason = in.readString();
                        m.canUseInBusiness = in.readInt() != 0;
                        m.viewType = in.readInt();
                        return m;
                    }

                    // Supplies typed arrays for Parcel's array-reading calls.
                    public UserCouponModel[] newArray(int size) {
                        return new UserCouponModel[size];
                    }
                };
    }

    public static class ProductOutModel extends BaseModel {
        public int promotionId;
        public int amount;
        public int otc;
        public int productId;
        public String drugName;
        public String pack;
        public String logo;
        public int shopCouponUsable;
        public int platformCouponUsable;
        /**
         * unitPrice defaults to "0.0" so it is never null on a fresh instance. freshUnitPrice has
         * no default and may be null.
         */
        public String unitPrice = "0.0";
        public String freshUnitPrice;
    }

    public static class UserAddressModel extends BaseModel {
        public int addressId;
        public int areaCode;
        public String receiverName;
        public String receiverPhone;
        public String receiverAddr;
        public int streetId;
        public int isDefault;
    }
}
