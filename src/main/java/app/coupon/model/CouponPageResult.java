/*
 * Paged response for a user's coupons, holding paging counters plus three separate lists of items
 * for platform, shop and user coupons. Each item is a flat record with timing, amount, shop and
 * status fields, and two list-display flags set on the client side.
 */
package app.coupon.model;

import app.stack.model.BaseModel;

import java.util.List;

public class CouponPageResult extends BaseModel {
    /**
     * Paging counters as returned; none of them is checked against the list sizes here.
     */
    public int totalRecord;
    public int totalPage;
    public int pageSize;
    public int pageIndex;

    /**
     * The three lists are independent and any of them may be null if the response omits it.
     */
    public List<CouponPageItem> platformCouponList;
    public List<CouponPageItem> shopCouponList;
    public List<CouponPageItem> userCouponList;


    public static class CouponPageItem extends BaseModel{
        public String couponTypeDesc;
        public String couponName;
        public String couponNote;
        public String beginTime;
        public String endTime;

        public int price;

        public float couponPay;

        public int couponTypeId;

        public int couponType;

        public int couponTypeInt;

        public String shopName;

        public String getDatetime;
        public String useDatetime;
        public int productId;
        public int tagId;
        /**
         * shopIds is a single String here, unlike the List<Integer> in Coupon.
         */
        public String shopIds;
        public int orderUid;
        public int shopId;

        public int showType;

        public String tabText;

        public String note;
        public float maxCash;

        public String mdatetime;

        public int ucpStatus;

        public float minPay;
        public String logo;


        public float maxCashTotal;

        public float discount;

        public int userCouponId;

        /**
         * Display flags that start as not a header and empty until the list code sets them.
         */
        public boolean isHeader = false;
        public boolean isEmpyt = true;

    }
}
