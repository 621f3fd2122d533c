/*
 * Resolves integer coupon type codes to enum constants and classifies a code by the name prefix of
 * its constant, so renaming a constant changes which checks accept it.
 */
package app.coupon.type;

/**
 * 优惠券类型
 */
public enum CouponType {
    MJ_YSB_GLOBAL(5),
    WMK_PROVIDER(11),
    ZK_YSB_GLOBAL(12),
    ZK_STORE(13),
    MJ_MULTI_STORE(20),
    ZK_MULTI_STORE(21),
    MJ_SPECIFIED(22),
    ZK_SPECIFIED(23),
    MY_STORE(25),
    YX_STORE(26);

    public int typeValue;

    CouponType(int value) {
        this.typeValue = value;
    }

    public static CouponType getCouponType(int typeValue) {
        // Scans in declaration order and returns null for an unlisted code such as 6.
        for (CouponType type : CouponType.values()) {
            if (type.typeValue == typeValue) {
                return type;
            }
        }
        return null;
    }

    /**
     * 是否免运费券
     */
    public static boolean isFreeDelivery(int typeValue) {
        CouponType type = getCouponType(typeValue);
        // Unlisted codes give false rather than failing, as in isMJ and isZK.
        if (type == null) return false;
        return type.name().startsWith("MY_");
    }

    /**
     * 是否满减券
     */
    public static boolean isMJ(int typeValue) {
        CouponType type = getCouponType(typeValue);
        if (type == null) return false;
        return type.name().startsWith("MJ_");
    }

    /**
     * 是否折扣券
     */
    public static boolean isZK(int typeValue) {
        CouponType type = getCouponType(typeValue);
        if (type == null) return false;
        // Example: 21 resolves to ZK_MULTI_STORE, so this returns true.
        return type.name().startsWith("ZK_");
    }
}
