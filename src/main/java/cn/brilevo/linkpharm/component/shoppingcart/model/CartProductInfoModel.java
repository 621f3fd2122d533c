/*
 * Holds one cart line's product data, along with selection state inherited from SelectableItem.
 * Helpers turn couponUsableStatus into platform and shop coupon eligibility. As a Parcelable it
 * writes and reads only drugId and amount, in that order. An instance rebuilt from a Parcel
 * therefore has every other field at its default.
 */
package cn.brilevo.linkpharm.component.shoppingcart.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.cart.model.SelectableItem;

import java.math.BigDecimal;

public class CartProductInfoModel extends SelectableItem implements Parcelable {

    public long drugId;
    public int amount;
    public int maxAmountPerUser;
    public int pstatus;
    public BigDecimal freshUnitPrice;
    public boolean isUseFreshProduct;   // 是否使用美好单品
    public String couponUsable;
    public int couponUsableStatus;
    public double cartLinedUnitPrice;
    public double cartShowUnitPrice;
    public int bdeliveryFree;
    public int otc;
    public String cnName;
    public String approval;
    public String unit;
    public String logo;
    public String pack;
    public String drugName;
    public int saleCnt30;
    public int promotionId;
    public int offReason;
    public long shopId;
    public long cartId;
    public long productId;
    public float unitPrice;
    public int itemStatus;
    public int positionInStore;
    public int storeUIItemPosition;
    public int productSizeInStore;
    public int saleType;   // 商品购物车类型
    public int stockAvailable;    //产品、活动可用库存
    public int stockWarning;    //产品、活动库存预警
    public int provider_id;


    /**
     * Status 2 or 3 blocks platform coupons. Any other value, including 0 and 1, allows them.
     */
    public boolean isCanUsePlatformCoupon() {
        return !(couponUsableStatus == 2 || couponUsableStatus == 3);
    }

    /**
     * Status 1 or 3 blocks shop coupons. So status 3 blocks both kinds, and 0 blocks neither.
     */
    public boolean isCanUseShopCoupon() {
        return !(couponUsableStatus == 1 || couponUsableStatus == 3);
    }

    public static final Parcelable.Creator<CartProductInfoModel> CREATOR = new Parcelable.Creator<CartProductInfoModel>() {
        @Override
        public CartProductInfoModel createFromParcel(Parcel source) {
            // The read order must match writeToParcel: the long drugId first, then the int amount.
            CartProductInfoModel model = new CartProductInfoModel();
            model.drugId = source.readLong();
            model.amount = source.readInt();
            return model;
        }

        @Override
        public CartProductInfoModel[] newArray(int size) {
            return new CartProductInfoModel[size];
        }
    };

    /**
     * Both assignments equal Java's field defaults, so they only make the starting values
     * explicit.
     */
    public CartProductInfoModel() {
        this.maxAmountPerUser = 0;
        this.isUseFreshProduct = false;
    }


    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(drugId);
        dest.writeInt(amount);
    }
}
