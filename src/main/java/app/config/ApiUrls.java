/*
 * Holds the app's server endpoint addresses. Each one is built once, when the class is first
 * initialized, by appending a service path to the domain returned by DevMode.getDomainName().
 * Paths fall under four service prefixes: lp-commons, lp-trade, lp-product and lp-promotion. Each
 * path ends in a version segment such as v100 or v1000, which is part of the address itself. The
 * class has no methods: callers read the public static fields, and the first read initializes
 * baseUrl and then each later field in declaration order. Two fields are system parameter names
 * rather than addresses.
 */
package app.config;

import app.devmode.DevMode;

/**
 * API大全、接口路径
 *
 */
public class ApiUrls {

    /**
     * Every address field below reads this value in its initializer, so it must stay declared
     * first; naming it by simple name in an earlier initializer is an illegal forward reference.
     * Because getDomainName() is a method call, this field and every field built from it are not
     * compile-time constants. They are read at run time, and the domain is captured once at class
     * initialization. Paths are appended with no separator, so the domain must end with a slash:
     * for a domain X/, sysConfig becomes X/lp-commons/api/getSysConfV2.
     */
    public static final String baseUrl = DevMode.getDomainName();
    //-----------------------------------------------------------------------系统API-----------------------------------------------------------------------
    public static final String sysConfig = baseUrl + "lp-commons/api/getSysConfV2";// 获取系统参数
    /**
     * The version segment is part of each path, and the suffixes are not shared (v100 here, v4090
     * on the next line). Moving one endpoint to another server version means editing only that
     * field's own suffix.
     */
    public static final String checkVersionUpdate = baseUrl + "lp-commons/version/checkVersionUpdate/v100";// 检查版本更新
    public static final String sendVerificationCode = baseUrl + "lp-commons/api/security/sendVerificationCode/v4090";// 发送校验码
    //-----------------------------------------------------------------------认证类API-----------------------------------------------------------------------
    public static final String refreshToken = baseUrl + "lp-trade/api/auth/refreshToken/v100";// 刷新令牌
    /**
     * Login, token refresh and password reset all sit under lp-trade/api/auth at v100, while the
     * system fields above use lp-commons.
     */
    public static final String login = baseUrl + "lp-trade/api/auth/lpAppLogin/v100";// app端登录
    public static final String resetPassword = baseUrl + "lp-trade/api/auth/resetPw/v100";// 忘记密码(重新设置密码)
    //-----------------------------------------------------------------------搜索-----------------------------------------------------------------------
    public static final String autoComplete = baseUrl + "lp-product/products/autoComplete/v1000";// 根据输入联想完成获取关键词提示
    public static final String hotSearchKeys = baseUrl + "lp-product/common/getHotSearchKey/v1000";// 获取热搜关键词
    /**
     * Search and product list endpoints use lp-product with the v1000 suffix, which that service's
     * paths carry throughout this class.
     */
    public static final String productList = baseUrl + "lp-product/products/getProductList/v1000";// 获取商品列表
    public static final String facetProducts = baseUrl + "lp-product/products/facetProductBy/v1000";// 商品聚合搜索
    //-----------------------------------------------------------------------常用-----------------------------------------------------------------------
    public static final String adDetails = baseUrl + "lp-promotion/ad/getAdDetails/v100";// 获取广告详细信息
    public static final String qiniuUploadImageInfo = baseUrl + "lp-commons/api/file/getQiNiuUploadImgInfo/v100";// 获取七牛上传图片信息
    /**
     * This path carries v4070, unlike its lp-commons neighbours at v100. When copying a line to
     * add an endpoint, keep each suffix exactly as written.
     */
    public static final String childrenAreas = baseUrl + "lp-commons/api/getChildrenAreas/v4070";// 获取下级区域信息
    public static final String allClassifications = baseUrl + "lp-product/common/getAllClassifications/v1000";// 获取所有分类
    //-----------------------------------------------------------------------首页-----------------------------------------------------------------------
    public static final String homeMarketArea = baseUrl + "lp-product/products/getHomeMarketArea/v1000";// 获取首页营销区内容
    public static final String homePageRecommend = baseUrl + "lp-product/recommend/getHomePageRecommendList/v1000";// 获取首页商品推荐列表
    /**
     * Home page coupons come from lp-promotion at v100, while the two home page fields above it
     * come from lp-product at v1000.
     */
    public static final String homePageCoupon = baseUrl + "lp-promotion/coupon/getHomePageCouponInfo/v100";// 获取首页优惠券
    //-----------------------------------------------------------------------商品-----------------------------------------------------------------------
    public static final String dynamicInfoList = baseUrl + "lp-product/products/getDynamicInfoList/v1000";// 获取商品动态信息
    public static final String productsByPromotion = baseUrl + "lp-product/products/getProductsByPromotion/v1000";// 根据活动获取商品
    public static final String productsByTag = baseUrl + "lp-product/products/getProductsByTag/v1000";// 根据标签获取商品
    public static final String newerExclusiveProducts = baseUrl + "lp-product/products/getNewerExclusiveProducts/v1000";// 新人专享商品信息
    //-----------------------------------------------------------------------购物车-----------------------------------------------------------------------
    public static final String loginPopupCoupon = baseUrl + "lp-trade/coupon/getLoginPopupWindowInfo/v100";// 用户登录弹窗
    /**
     * Every cart operation here shares the lp-trade/shoppingCart prefix and v100, except the
     * fields on the lines that follow with a different prefix or suffix.
     */
    public static final String shoppingCartInfo = baseUrl + "lp-trade/shoppingCart/getShoppingCartInfo/v100";// 查询购物车信息
    public static final String joinShoppingCart = baseUrl + "lp-trade/shoppingCart/joinShoppingCart/v100";// 加入购物车
    public static final String updateShoppingCartAmount = baseUrl + "lp-trade/shoppingCart/updateShoppingCartItemAmount/v100";// 更新购物车商品数量
    public static final String deleteShoppingCartItem = baseUrl + "lp-trade/shoppingCart/deleteShoppingCartItem/v100";// 删除购物车商品
    public static final String countShoppingCartGoods = baseUrl + "lp-trade/shoppingCart/countShoppingCartGoods/v100";// 统计购物车商品数量
    /**
     * The cart recommendation list is served by lp-product, unlike the other cart fields. The path
     * prefix, not the section header, tells which service a field targets.
     */
    public static final String shoppingCartRecommend = baseUrl + "lp-product/recommend/getShoppingCartRecommendList/v1000";// 获取购物车推荐商品列表
    /**
     * The cart's shop coupon query stays under lp-trade/shoppingCart even though other coupon
     * paths in this class use lp-promotion.
     */
    public static final String shoppingCartShopCoupon = baseUrl + "lp-trade/shoppingCart/getShoppingCartShopCouponInfo/v100";// 查询购物车中商品店铺优惠券
    //-----------------------------------------------------------------------个人中心-----------------------------------------------------------------------
    public static final String userInfo = baseUrl + "lp-trade/api/user/getUserInfo/v100";// 获取用户基本信息
    public static final String myOrderCount = baseUrl + "lp-trade/order/getMyOrderCount/v100";// 获取我的订单数量统计
    public static final String myPageRecommend = baseUrl + "lp-product/recommend/getMyPageRecommendList/v1000";// 获取我的页面商品推荐列表
    public static final String userPointLogs = baseUrl + "lp-trade/my/getUserPointLogList/v100";// 获取用户积分流水
    public static final String userPoint = baseUrl + "lp-trade/my/getUserPoint/v100";// 获取用户积分
    public static final String couponTypeList = baseUrl + "lp-promotion/userCoupon/listCouponType/v100";// APP领券中心-查询优惠券类型列表
    /**
     * The Partition variants of the coupon list paths carry v110, while the plain lists carry
     * v100. Each is a separate fixed string.
     */
    public static final String couponTypePartition = baseUrl + "lp-promotion/userCoupon/listCouponTypePartition/v110";// APP领券中心-分区查询优惠券类型列表
    public static final String userCouponList = baseUrl + "lp-promotion/userCoupon/listUserCoupon/v100";// APP我的优惠券-查询用户优惠券列表
    public static final String userCouponPartition = baseUrl + "lp-promotion/userCoupon/listUserCouponPartition/v110";// APP我的优惠券-分区查询用户优惠券列表
    public static final String receiveCoupon = baseUrl + "lp-promotion/userCoupon/receiveCoupon/v100";// APP领券中心-领取优惠券
    public static final String addSuggestion = baseUrl + "lp-trade/my/addSuggestion/v100";// 发送意见反馈
    public static final String myFavorProducts = baseUrl + "lp-product/products/getMyFavorProducts/v1000";// 我收藏的商品
    public static final String myFavorShops = baseUrl + "lp-product/shop/getMyFavorShops/v1000";// 我收藏的店铺
    /**
     * Reading favourites and changing a product favourite both use lp-product/products at v1000;
     * shop favourites use lp-product/shop.
     */
    public static final String userFavourProduct = baseUrl + "lp-product/products/userFavourProduct/v1000";// 用户操作商品收藏
    public static final String myAddressList = baseUrl + "lp-trade/my/getMyAddressList/v100";// 我的地址列表
    public static final String editAddress = baseUrl + "lp-trade/my/editAddress/v100";// 编辑地址
    /**
     * The new-address path is newAddressV2 at v130, so both the V2 in the name and the suffix are
     * part of the address. The edit and remove paths beside it stay at v100.
     */
    public static final String newAddress = baseUrl + "lp-trade/my/newAddressV2/v130";// 新建地址
    public static final String removeAddress = baseUrl + "lp-trade/my/removeAddress/v100";// 删除地址
    /**
     * Although it is grouped with the personal center fields, this path belongs to lp-commons at
     * v140.
     */
    public static final String assumeUserArea = baseUrl + "lp-commons/api/assumeUserArea/v140";// 获取用户当前区域
    /**
     * This is a web page under lyh/web rather than a service API path. It ends with ? so a caller
     * can append a query string straight onto it.
     */
    public static final String sysConfigHtml = baseUrl + "lyh/web/other/sysConfig.html?";// 系统配置页面
    /**
     * This and the next field do not use baseUrl: they hold system parameter names. As string
     * literals they are compile-time constants, so their values are copied into calling classes
     * when those compile, and a change here needs those callers recompiled.
     */
    public static final String USER_NOTICE_KEY = "LYH_USER_NOTICE";// 系统参数名: 用药人说明
    public static final String TOP_TIPS_KEY = "LYH_TOP_TIPS";// 系统参数名: 用药人信息顶部提示
    //-----------------------------------------------------------------------订单-----------------------------------------------------------------------
    public static final String orderList = baseUrl + "lp-trade/order/getOrderList/v100";// 获取订单列表
    public static final String orderConfirmInfo = baseUrl + "lp-trade/order/orderConfirmInfo/v100";// 获取订单确认页信息
    /**
     * The discount calculation sits under lp-trade/discount at v120, while its order neighbours
     * use lp-trade/order at v100 or v135.
     */
    public static final String calculateDiscount = baseUrl + "lp-trade/discount/calculateDiscount/v120";// 计算优惠
    public static final String confirmReceive = baseUrl + "lp-trade/order/confirmReceive/v100";// 确认收货
    public static final String cancelOrder = baseUrl + "lp-trade/order/cancelOrder/v100";// 取消订单
    /**
     * Order detail is the one order path at v135; the other order paths in this section use v100.
     */
    public static final String orderDetail = baseUrl + "lp-trade/order/getOrderDetail/v135";// 获取订单详情
    public static final String assessOrder = baseUrl + "lp-trade/assess/getAssessOrder/v100";// 获取待评价订单
    public static final String publishAssess = baseUrl + "lp-trade/assess/publishAssess/v100";// 评价订单
    //-----------------------------------------------------------------------配送-----------------------------------------------------------------------
    public static final String deliveryInfo = baseUrl + "lp-trade/order/getDeliveryInfo/v110";// 查询配送信息
    //-----------------------------------------------------------------------用户-----------------------------------------------------------------------
    public static final String drugUserList = baseUrl + "lp-trade/drugUser/drugUserList/v100";// 查询服药人列表
    /**
     * Save and delete for drug users share the lp-trade/drugUser prefix with the list query above,
     * all at v100.
     */
    public static final String saveDrugUser = baseUrl + "lp-trade/drugUser/saveDrugUser/v100";// 保存服药人
    public static final String deleteDrugUser = baseUrl + "lp-trade/drugUser/deleteDrugUser/v100";// 删除服药人
    //-----------------------------------------------------------------------问诊-----------------------------------------------------------------------
    public static final String searchIllnessTag = baseUrl + "lp-trade/inquiry/searchIllnessTag/v100";// 患病关键字搜索
    /**
     * Both inquiry tag paths use lp-trade/inquiry at v100, as does showInquiryChat further down
     * under a second inquiry header.
     */
    public static final String illnessTagByDrugList = baseUrl + "lp-trade/inquiry/getIllnessTagByDrugList/v100";// 根据药品查询患病标签列表
    //-----------------------------------------------------------------------药品登记-----------------------------------------------------------------------
    public static final String latestFluDrugRegistInfo = baseUrl + "lp-trade/flu/getLatestFluDrugRegistInfo/v140";// 获取最新流感药品登记信息
    /**
     * The registration paths come in pairs, one for the latest record and one for a check, for
     * each drug kind. The flu pair is at v140 and the oversea pair at v145, each under its own
     * lp-trade prefix.
     */
    public static final String checkFluDrugRegistInfo = baseUrl + "lp-trade/flu/checkFluDrugRegistInfo/v140";// 检查流感药品登记信息
    public static final String latestOverseaDrugRegistInfo = baseUrl + "lp-trade/oversea/getLatestOverseaDrugRegistInfo/v145";// 获取最新境外药品登记信息
    public static final String checkOverseaDrugRegistInfo = baseUrl + "lp-trade/oversea/checkOverseaDrugRegistInfo/v145";// 检查境外药品登记信息
    //-----------------------------------------------------------------------商品详情-----------------------------------------------------------------------
    public static final String productDetail = baseUrl + "lp-product/products/getProductDetail/v1000";// 查询商品详情
    public static final String productShoppingCartInfo = baseUrl + "lp-product/products/getShoppingCartInfo/v1000";// 获取商品加入购物车详情
    /**
     * The product page's shop coupon is fetched from lp-trade/shoppingCart at v110, not from
     * lp-product like the rest of this section.
     */
    public static final String productDetailShopCoupon = baseUrl + "lp-trade/shoppingCart/getProductDetailShopCouponInfo/v110";// 查询商品详情页店铺优惠券
    public static final String productDetailRecommend = baseUrl + "lp-product/recommend/getProductDetailRecommendList/v1000";// 获取商品详情页推荐商品列表
    public static final String shareProduct = baseUrl + "lp-product/products/shareProduct/v1000";// 商品详情,可分享的商品信息
    /**
     * The review summary and the review list are separate lp-product endpoints at v1000.
     */
    public static final String userAssessStats = baseUrl + "lp-product/products/getUserAssessStats/v1000";// 获取商品用户评价汇总
    public static final String userAssess = baseUrl + "lp-product/products/getUserAssess/v1000";// 获取商品用户评价列表
    public static final String productDetailDeliverGroup = baseUrl + "lp-product/products/getProductDetailDeliverGroup/v1000";// 获取商品配送分组
    //-----------------------------------------------------------------------支付-----------------------------------------------------------------------
    public static final String paySwitchConfig = baseUrl + "lp-trade/api/payment/getPaySwitchConfig/v100";// 获取支付方式是否支持
    /**
     * Placing an order uses lp-trade/order, while the payment fields around it use
     * lp-trade/api/payment; all are at v100.
     */
    public static final String placeOrder = baseUrl + "lp-trade/order/placeOrder/v100";// 确认下单
    public static final String paymentInfo = baseUrl + "lp-trade/api/payment/getPaymentInfo/v100";// 获取支付信息
    /**
     * The payment state query has its own path, separate from paymentInfo, under the same prefix
     * and suffix.
     */
    public static final String paymentState = baseUrl + "lp-trade/api/payment/getPaymentState/v100";// 查询支付状态
    //-----------------------------------------------------------------------支付成功-----------------------------------------------------------------------
    public static final String paySuccessRecommend = baseUrl + "lp-product/recommend/getPaySuccessRecommendList/v1000";// 获取支付成功页推荐商品列表
    //-----------------------------------------------------------------------问诊-----------------------------------------------------------------------
    public static final String showInquiryChat = baseUrl + "lp-trade/inquiry/showInquiryChat/v100";// 显示问诊聊天
    //-----------------------------------------------------------------------店铺信息-----------------------------------------------------------------------
    public static final String shopInfo = baseUrl + "lp-product/shop/getShopInfo/v1000";// 获取店铺信息
    /**
     * Like myFavorShops, this path targets lp-product/shop at v1000.
     */
    public static final String changeShopFavour = baseUrl + "lp-product/shop/changeShopFavour/v1000";// 操作店铺收藏
    //-----------------------------------------------------------------------优惠券-----------------------------------------------------------------------
    public static final String shopCouponList = baseUrl + "lp-promotion/coupon/getShopCouponList/v100";// 获取商铺优惠券列表
    /**
     * This field sits in the coupon section but targets lp-product/shop, another case where the
     * path prefix, not the header, names the service.
     */
    public static final String shopCategoryList = baseUrl + "lp-product/shop/getShopCategoryList/v1000";// 店铺分类查询
    //-----------------------------------------------------------------------配送政策优惠券-----------------------------------------------------------------------
    public static final String shopCouponListWithDeliveryPolicy = baseUrl + "lp-promotion/coupon/getShopCouponListWithDeliveryPolicy/v100";// 获取带配送政策的店铺优惠券列表
}
