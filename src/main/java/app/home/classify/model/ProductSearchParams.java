package app.home.classify.model;

import androidx.annotation.Nullable;

import app.util2.CollectionUtils;
import app.stack.model.BaseModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索数据集合
 */

public class ProductSearchParams extends BaseModel {

    // 搜索品类
    public static final int OPT_TYPE_GLOBAL = 1;
    public static final int OPT_TYPE_SHOP = 2;
    public static final int OPT_TYPE_TAG = 3;
    public static final int OPT_TYPE_PROMOTION = 4;

    // 排序模式
    public static class SortBy  extends  BaseModel {
        public static final int SORT_TYPE_DEFAULT = 0;  // 默认
        public static final int SORT_TYPE_SALES = 1;  // 销量
        public static final int SORT_TYPE_PRICE = 2;  // 价格

        public static boolean ASCEND_ORDER = true;  // 顺序
        public static boolean DESCEND_ORDER = !ASCEND_ORDER;    // 逆序

        public boolean asc = false; // 逆序
        public int sortType = SORT_TYPE_DEFAULT;    // 默认
    }


    // 运费模式
    public static final int FREE_SHIPPING_DEFAULT = -1;
    public static final int FREE_SHIPPING_EXEMPTION = 1;
    public static final int FREE_SHIPPING_WITHOUT_EXEMPTION = 0;


    public static final int FACT_TYPE_FACTORY = 1;
    // 1代表厂家
    // 5代表产地
    // 6代表品牌
    public static final int FACT_TYPE_SPECIFICATION = 4;
    public static final int FACT_TYPE_PLACE = 5;
    public static final int FACT_TYPE_BRAND = 6;


    // 搜索品类
    public int optType = OPT_TYPE_GLOBAL;

    // 排序方式
    public SortBy sortBy = new SortBy();

    // 搜索词条
    public String searchKey = "";

    // 过滤项目
    public List<Integer> facetType = new ArrayList<>();
    public List<String> factoryNames = new ArrayList<>();
    public List<String> packs = new ArrayList<>();  // 包
    public List<String> shopAddresses = new ArrayList<>();
    public List<String> brands = new ArrayList<>();

    // 搜索分页
    public int page;
    public int pageSize;

    // 运费
    public int freeShipping = FREE_SHIPPING_DEFAULT;

    // 商店id
    public int shopId = 0;

    // 标签id
    public List<Integer> tagIds = new ArrayList<>();

    // 促销活动id
    public int promotionId = 0;

    public boolean showSellOut = false;

    public List<Integer> drugAskTypeIds = new ArrayList<>();

    // 价格点
    public int maxPrice = -1;
    public int minPrice = -1;

    @Override
    public void copyFrom(BaseModel src) {
        if (null == src) return;
        try {
            Class<?> clazz = src.getClass();
            // Copying only happens when src is this class or a subclass. Any other source is
            // silently ignored.
            if (getClass().isAssignableFrom(clazz)) {
                List<Field> allFields = getFields();
                for (Field field : allFields) {
                    try {
                        Object fieldValue = src.getValueByName(field.getName());
                        // Lists are copied into a new ArrayList so later appends through the
                        // Builder do not reach back into src.
                        if (fieldValue instanceof List) {
                            List<?> list = (List<?>) fieldValue;
                            field.set(this, new ArrayList(list));
                        } else field.set(this, fieldValue);
                    } catch (Exception ex) {
                        logErr(ex);
                    }
                }
            }
        } catch (Exception ex) {
            logErr(ex);
        }
    }


    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof ProductSearchParams) {
            ProductSearchParams  param = (ProductSearchParams)obj;
                    // Only the search key, the four filter lists, sort, shipping and price take
                    // part. Page, pageSize, optType, shopId, tagIds, promotionId, showSellOut,
                    // facetType and drugAskTypeIds are ignored, so two requests that differ only
                    // in page compare equal.
                    return searchKey.equals(param.searchKey) &&
                    CollectionUtils.sameElements(factoryNames, param.factoryNames) &&
                    CollectionUtils.sameElements(packs, param.packs) &&
                    CollectionUtils.sameElements(shopAddresses, param.shopAddresses) &&
                    CollectionUtils.sameElements(brands, param.brands) &&
                    sortBy.sortType == param.sortBy.sortType &&
                    sortBy.asc == param.sortBy.asc &&
                    freeShipping == param.freeShipping &&
                    maxPrice == param.maxPrice &&
                    minPrice == param.minPrice;
        }
        return false;
    }

    /**
     * A null sortBy reads as DEFAULT, and so does any sortType/asc pair with no matching entry.
     */
    public SortType getSortType() {
        return sortBy == null? SortType.DEFAULT: SortType.getSortType(sortBy.sortType, sortBy.asc);
    }

    public OptType getOptType() {
        return OptType.getOptType(optType);
    }

    public ShippingFeeType getShippingFeeType() {
        return ShippingFeeType.getShippingFee(freeShipping);
    }

    public static class Builder {

        public ProductSearchParams params;


        public Builder() {
            reset();
        }

        /**
         * This starts a fresh instance. Without reset, every setter keeps mutating the object
         * already handed out by build().
         */
        public void reset() {
            params = new ProductSearchParams();
            params.page = 1;
            params.pageSize = 10;
            params.showSellOut = false;
        }

        /**
         * Each scope setter overwrites optType, so the last one called decides the search scope.
         */
        public Builder setGlobal() {
            params.optType = OptType.GLOBAL.ordinal();
            return this;
        }

        public Builder setShop(int id) {
            params.optType = OptType.SHOP.ordinal();
            params.shopId = id;
            return this;
        }

        /**
         * Tags are appended without clearing and duplicates are skipped. Calling setTags(1, 2) and
         * then setTags(2, 3) leaves [1, 2, 3]. The other list setters below behave the same way.
         */
        public Builder setTags(int... tagId) {
            params.optType = OptType.TAG.ordinal();
            if(params.tagIds == null) {
                params.tagIds = new ArrayList<>();
            }
            for(int tag: tagId) {
                if(!params.tagIds.contains(tag)) {
                    params.tagIds.add(tag);
                }
            }
            return this;
        }

        public Builder setPromotion(int id) {
            params.optType = OptType.PROMOTION.ordinal();
            params.promotionId = id;
            return this;
        }

        public Builder setSearchKey(String key) {
            params.searchKey = key;
            return this;
        }

        public Builder setShowSellOut(boolean show) {
            params.showSellOut = show;
            return this;
        }


        public Builder setPage(int page) {
            // Non-positive pages are clamped, so setPage(0) or setPage(-3) both give page 1.
            if(page <= 0){
                page = 1;
            }
            params.page = page;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            // Non-positive sizes fall back to the default, so setPageSize(0) gives 10.
            if(pageSize <= 0){
                pageSize = 10;
            }
            params.pageSize = pageSize;
            return this;
        }

        public Builder setFactoryNames(String... factoryName) {
            if(params.factoryNames == null) {
                params.factoryNames = new ArrayList<>();
            }
            for(String factory: factoryName) {
                if(!params.factoryNames.contains(factory)) {
                    params.factoryNames.add(factory);
                }
            }
            return this;
        }

        public Builder setPacks(String... pack) {
            if(params.packs == null) {
                params.packs = new ArrayList<>();
            }
            for(String p: pack) {
                if(!params.packs.contains(p)) {
                    params.packs.add(p);
                }
            }
            return this;
        }

        public Builder setDrugAskTypeIds(int... askIds) {
            if(params.drugAskTypeIds == null) {
                params.drugAskTypeIds = new ArrayList<>();
            }
            for(int askId: askIds) {
                if(!params.drugAskTypeIds.contains(askId)) {
                    params.drugAskTypeIds.add(askId);
                }
            }
            return this;
        }

        public Builder setShopAddresses(String... addresses) {
            if(params.shopAddresses == null) {
                params.shopAddresses = new ArrayList<>();
            }
            for(String address: addresses) {
                if(!params.shopAddresses.contains(address)) {
                    params.shopAddresses.add(address);
                }
            }
            return this;
        }


        /**
         * Unlike setPromotion, this leaves optType unchanged.
         */
        public Builder setPromotionId(int promotionId) {
            params.promotionId = promotionId;
            return this;
        }

        public Builder setFacetTypes(int... facetTypes) {
            if(params.facetType == null) {
                params.facetType = new ArrayList<>();
            }
            for(int type: facetTypes) {
                if(!params.facetType.contains(type)) {
                    params.facetType.add(type);
                }
            }
            return this;
        }

        public OptType getOptType() {
            return params.getOptType();
        }

        public int getPage() {
            return params.page;
        }

        public int getPageSize() {
            return params.pageSize;
        }

        public SortType getSortType() {
            return params.getSortType();
        }

        public ShippingFeeType getShippingFeeType() {
            return params.getShippingFeeType();
        }

        public Builder setShippingFeeType(ShippingFeeType type) {
            // A null type leaves the current freeShipping value as it is.
            if(type != null) {
                params.freeShipping = type.feeType;
            }
            return this;
        }

        public Builder setSortType(SortType type) {
            if(type != null) {
                // sortType 的asc也会有default的情况，所以不需要判断asc
                params.sortBy.sortType = type.sortType;
                // DEFAULT carries a null asc, so the previous direction is kept. For example,
                // after PRICE_ASC then DEFAULT, asc stays true, but getSortType() still returns
                // DEFAULT because sortType is 0.
                if(type.asc != null) {
                    params.sortBy.asc = type.asc;
                }
            }
            return this;
        }


        /**
         * This returns the live instance, not a copy, so setters called after build() also change
         * the returned params.
         */
        public ProductSearchParams build() {
            return params;
        }
    }

    /**
     * 以下枚举代表用户的不同操作，不同操作会影响搜索参数
     */
    public enum OptType {
        /**
         * Declaration order is part of the contract: the Builder stores ordinal(), and the
         * ordinals 1..4 line up with OPT_TYPE_GLOBAL..OPT_TYPE_PROMOTION. Reordering or inserting
         * entries changes the meaning of stored optType values.
         */
        VISITOR,    // 游客
        GLOBAL, //全局搜索
        SHOP,   //商店搜索
        TAG,    //分类搜索
        PROMOTION,  //促销搜索
        ;

        /**
         * The int is matched against ordinals, so values outside 0..4 fall back to GLOBAL rather
         * than VISITOR.
         */
        public static OptType getOptType(int type) {
            for(OptType optType: values()) {
                if(optType.ordinal() == type) {
                    return optType;
                }
            }
            return GLOBAL;
        }
    }

    public enum ShippingFeeType {
        ALL(FREE_SHIPPING_DEFAULT),
        NO(FREE_SHIPPING_WITHOUT_EXEMPTION),
        YES(FREE_SHIPPING_EXEMPTION),
        ;
        public int feeType;

        ShippingFeeType(int feeType) {
            this.feeType = feeType;
        }

        /**
         * Unknown fee values fall back to ALL, which is the same as FREE_SHIPPING_DEFAULT (-1).
         */
        public static ShippingFeeType getShippingFee(int feeType) {
            for(ShippingFeeType type: values()) {
                if(type.feeType == feeType) {
                    return type;
                }
            }
            return ALL;
        }
    }

    public enum SortType {
        DEFAULT(SortBy.SORT_TYPE_DEFAULT),    //默认值

        SALES_ASC(SortBy.SORT_TYPE_SALES, true),
        SALES_DSC(SortBy.SORT_TYPE_SALES, false),

        PRICE_ASC(SortBy.SORT_TYPE_PRICE, true),
        PRICE_DSC(SortBy.SORT_TYPE_PRICE, false),
        ;

        public Boolean asc;
        public int sortType;

        public static SortType getSortType(int type) {
            return getSortType(type, null);
        }

        /**
         * Entries with a null asc match on sortType alone, and only DEFAULT has one. It is checked
         * first, so sortType 0 gives DEFAULT whatever asc is. The == on Boolean holds for
         * autoboxed true/false, since boxing returns the shared Boolean instances.
         */
        public static SortType getSortType(int type, Boolean asc) {
            for(SortType sortType: values()) {
                if(sortType.asc != null) {
                    if(sortType.sortType == type && sortType.asc == asc) {
                        return sortType;
                    }
                } else {
                    if(sortType.sortType == type) {
                        return sortType;
                    }
                }
            }

            return DEFAULT;
        }


        SortType(int sortType) {
            this.sortType = sortType;
        }

        SortType(int sortType, boolean asc) {
            this.sortType = sortType;
            this.asc = asc;
        }



    }




}
