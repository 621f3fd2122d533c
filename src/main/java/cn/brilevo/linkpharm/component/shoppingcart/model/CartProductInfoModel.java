/*
 * Holds one product line in a shopping cart, with selection state from SelectableItem, and lets it
 * travel between Android components as a Parcelable. writeToParcel writes every field declared
 * here in a fixed order, and CREATOR rebuilds an instance by reading the same fields back in that
 * same order, so the two lists must always change together. Two helpers turn couponUsableStatus
 * into yes/no answers for platform and shop coupons.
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
     * Status 2 or 3 blocks platform coupons, so status 1 gives true and status 3 gives false.
     */
    public boolean isCanUsePlatformCoupon() {
        return !(couponUsableStatus == 2 || couponUsableStatus == 3);
    }

    /**
     * Status 1 or 3 blocks shop coupons, so 3 blocks both kinds, while 0 or any unlisted value
     * allows both.
     */
    public boolean isCanUseShopCoupon() {
        return !(couponUsableStatus == 1 || couponUsableStatus == 3);
    }

    /**
     * Each read here must match the write at the same position in writeToParcel, in both order and
     * type. A field added, removed or moved on one side only shifts every later read and silently
     * corrupts the rebuilt model.
     */
    public static final Parcelable.Creator<CartProductInfoModel> CREATOR = new Parcelable.Creator<CartProductInfoModel>() {
        @Override
        public CartProductInfoModel createFromParcel(Parcel source) {
            CartProductInfoModel model = new CartProductInfoModel();
            model.drugId = source.readLong();
            model.amount = source.readInt();
            model.maxAmountPerUser = source.readInt();
            model.pstatus = source.readInt();
            // The price goes through Java serialization rather than a primitive write, so a null
            // price comes back as null.
            model.freshUnitPrice = (BigDecimal) source.readSerializable();
            // The boolean is stored as an int; any nonzero value reads as true, matching the 1/0
            // written by writeToParcel.
            model.isUseFreshProduct = source.readInt() != 0;
            model.couponUsable = source.readString();
            model.couponUsableStatus = source.readInt();
            model.cartLinedUnitPrice = source.readDouble();
            model.cartShowUnitPrice = source.readDouble();
            model.bdeliveryFree = source.readInt();
            model.otc = source.readInt();
            model.cnName = source.readString();
            model.approval = source.readString();
            model.unit = source.readString();
            model.logo = source.readString();
            model.pack = source.readString();
            model.drugName = source.readString();
            model.saleCnt30 = source.readInt();
            model.promotionId = source.readInt();
            model.offReason = source.readInt();
            model.shopId = source.readLong();
            model.cartId = source.readLong();
            model.productId = source.readLong();
            model.unitPrice = source.readFloat();
            model.itemStatus = source.readInt();
            model.positionInStore = source.readInt();
            model.storeUIItemPosition = source.readInt();
            model.productSizeInStore = source.readInt();
            model.saleType = source.readInt();
            model.stockAvailable = source.readInt();
            model.stockWarning = source.readInt();
            model.provider_id = source.readInt();
            return model;
        }

        @Override
        public CartProductInfoModel[] newArray(int size) {
            // The array holds only nulls; the framework fills it.
            return new CartProductInfoModel[size];
        }
    };

    /**
     * Both assignments repeat Java's default values. CREATOR calls this constructor and then
     * overwrites every field from the parcel.
     */
    public CartProductInfoModel() {
        this.maxAmountPerUser = 0;
        this.isUseFreshProduct = false;
    }


    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    /**
     * flags is ignored, so every write is the same whatever the caller passes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(drugId);
        dest.writeInt(amount);
        dest.writeInt(maxAmountPerUser);
        dest.writeInt(pstatus);
        dest.writeSerializable(freshUnitPrice);
        dest.writeInt(isUseFreshProduct ? 1 : 0);
        dest.writeString(couponUsable);
        dest.writeInt(couponUsableStatus);
        dest.writeDouble(cartLinedUnitPrice);
        dest.writeDouble(cartShowUnitPrice);
        dest.writeInt(bdeliveryFree);
        dest.writeInt(otc);
        dest.writeString(cnName);
        dest.writeString(approval);
        dest.writeString(unit);
        dest.writeString(logo);
        dest.writeString(pack);
        dest.writeString(drugName);
        dest.writeInt(saleCnt30);
        dest.writeInt(promotionId);
        dest.writeInt(offReason);
        dest.writeLong(shopId);
        dest.writeLong(cartId);
        dest.writeLong(productId);
        // Written as a float and read back with readFloat; changing the field's type means
        // changing both calls.
        dest.writeFloat(unitPrice);
        dest.writeInt(itemStatus);
        dest.writeInt(positionInStore);
        dest.writeInt(storeUIItemPosition);
        dest.writeInt(productSizeInStore);
        dest.writeInt(saleType);
        dest.writeInt(stockAvailable);
        dest.writeInt(stockWarning);
        // This last write must stay paired with the last read in CREATOR.
        dest.writeInt(provider_id);
    }
}
