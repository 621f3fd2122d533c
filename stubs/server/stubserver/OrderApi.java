// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * lp-trade orders (ShopState.Order, per user): the confirm page, placing, listing, detail, cancel, receipt, delivery and
 * reviews; drug users, illness tags, flu and overseas drug registrations (per user) and the picture upload info.
 */
class OrderApi {

    /** Status names as the my-orders tabs call them. */
    private static final Map<Integer, String> STATUS = Map.of(ShopState.Order.UN_PAY, "待支付", ShopState.Order.UN_REVIEW, "待审核",
            ShopState.Order.UN_DELIVERY, "待发货", ShopState.Order.UN_RECEIVE, "待收货", ShopState.Order.UN_EVALUATE, "待评价",
            ShopState.Order.EVALUATED, "已完成", ShopState.Order.CANCELLED, "已取消");
    /** Points a review earns per product reviewed. */
    static final int ASSESS_POINTS = 10;

    private final ShopState state;

    private OrderApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        OrderApi api = new OrderApi(state);
        server.route("lp-trade/order/orderConfirmInfo/v100", api::orderConfirmInfo);                    // ApiUrls.orderConfirmInfo
        server.route("lp-trade/order/placeOrder/v100", api::placeOrder);                                // ApiUrls.placeOrder
        server.route("lp-trade/order/getOrderList/v100", api::orderList);                               // ApiUrls.orderList
        server.route("lp-trade/order/getMyOrderCount/v100", api::myOrderCount);                         // ApiUrls.myOrderCount
        server.route("lp-trade/order/getOrderDetail/v135", api.ordered(api::orderDetail));              // ApiUrls.orderDetail
        server.route("lp-trade/order/cancelOrder/v100", api.ordered(api::cancelOrder));                 // ApiUrls.cancelOrder
        server.route("lp-trade/order/confirmReceive/v100", api.ordered(api::confirmReceive));           // ApiUrls.confirmReceive
        server.route("lp-trade/order/getDeliveryInfo/v110", api.ordered(api::deliveryInfo));            // ApiUrls.deliveryInfo
        server.route("lp-trade/assess/getAssessOrder/v100", api.ordered(api::assessOrder));             // ApiUrls.assessOrder
        server.route("lp-trade/assess/publishAssess/v100", api.ordered(api::publishAssess));            // ApiUrls.publishAssess
        server.route("lp-trade/drugUser/drugUserList/v100", api::drugUserList);                         // ApiUrls.drugUserList
        server.route("lp-trade/drugUser/saveDrugUser/v100", api::saveDrugUser);                         // ApiUrls.saveDrugUser
        server.route("lp-trade/inquiry/getIllnessTagByDrugList/v100", api::illnessTagByDrugList);       // ApiUrls.illnessTagByDrugList
        server.route("lp-trade/inquiry/searchIllnessTag/v100", api::searchIllnessTag);                  // ApiUrls.searchIllnessTag
        server.route("lp-trade/flu/getLatestFluDrugRegistInfo/v140", api::latestFluDrugRegistInfo);     // ApiUrls.latestFluDrugRegistInfo
        server.route("lp-trade/flu/checkFluDrugRegistInfo/v140", api::checkFluDrugRegistInfo);          // ApiUrls.checkFluDrugRegistInfo
        server.route("lp-trade/oversea/getLatestOverseaDrugRegistInfo/v145", api::latestOverseaDrugRegistInfo); // ApiUrls.latestOverseaDrugRegistInfo
        server.route("lp-trade/oversea/checkOverseaDrugRegistInfo/v145", api::checkOverseaDrugRegistInfo);      // ApiUrls.checkOverseaDrugRegistInfo
        server.route("lp-commons/api/file/getQiNiuUploadImgInfo/v100", api::qiniuUploadImageInfo);      // ApiUrls.qiniuUploadImageInfo
    }

    // ---------------------------------------------------------------- confirm and place

    /**
     * token, addressId (0: the default address), productInModelList [{productId, amount}], businessType (PrescriptionOrderModel).
     * data: ConfirmOrderInfoModel, amounts before discounts (calculateDiscount follows): shopOutModelList per shop in the order
     * first met [{shopId, shopName, shopLogo, deliverFee, deliverFreeMinAmount, shopDeliverFree false, deliverGroupExists true,
     * forecastDeliverTimeStr, shopCouponContainer, shopDeliverFeeCouponContainer (empty), productOutModelList [{productId, amount,
     * otc, drugName, pack, logo, unitPrice, shopCouponUsable 1, platformCouponUsable (0 for prescription drugs)}], actualPay and
     * the actual* amounts}], totalPayPrice, the other totals 0, platformCouponContainer, pointCount (the user's points),
     * userAddressModel (null without an address), hasPrescription (a product with otc 1), hasFluDrug, hasOverseaDrug (catalogue
     * fluDrugProductIds, overseaDrugProductIds). A coupon container holds the user's unused coupons of that shop (platform: shopId 0)
     * as UserCouponModel in validCoupon, those whose minPay the goods reach in canUseIdList, and the dearest of them as bestCoupon.
     */
    Reply orderConfirmInfo(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        Map<Integer, JsonArray> shopProducts = new LinkedHashMap<>();
        Map<Integer, BigDecimal> shopGoods = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal platformBase = BigDecimal.ZERO;
        boolean rx = false;
        for (JsonObject in : objects(c.params, "productInModelList")) {
            JsonObject p = state.catalogue.product(in.get("productId").getAsInt());
            if (p == null) {
                return Reply.fail("商品不存在");
            }
            int shopId = p.get("shopId").getAsInt();
            int amount = in.get("amount").getAsInt();
            BigDecimal cost = p.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(amount));
            boolean otc = p.get("otc").getAsInt() == 1;
            JsonObject out = new JsonObject();
            out.addProperty("productId", p.get("productId").getAsInt());
            out.addProperty("amount", amount);
            out.addProperty("otc", p.get("otc").getAsInt());
            out.addProperty("promotionId", 0);
            out.addProperty("drugName", Catalogue.str(p, "drugName"));
            out.addProperty("pack", Catalogue.str(p, "pack"));
            out.addProperty("logo", Catalogue.str(p, "logo"));
            out.addProperty("unitPrice", Catalogue.money(p.get("price").getAsDouble()));
            out.addProperty("shopCouponUsable", 1);
            out.addProperty("platformCouponUsable", otc ? 0 : 1);
            shopProducts.computeIfAbsent(shopId, k -> new JsonArray()).add(out);
            shopGoods.merge(shopId, cost, BigDecimal::add);
            total = total.add(cost);
            platformBase = otc ? platformBase : platformBase.add(cost);
            rx |= otc;
        }
        if (shopProducts.isEmpty()) {
            return Reply.fail("请选择商品");
        }
        JsonArray shops = new JsonArray();
        for (Map.Entry<Integer, JsonArray> e : shopProducts.entrySet()) {
            JsonObject shop = state.catalogue.shop(e.getKey());
            BigDecimal goods = shopGoods.get(e.getKey());
            JsonObject s = new JsonObject();
            s.addProperty("shopId", e.getKey());
            s.addProperty("shopName", Catalogue.str(shop, "shopName"));
            s.addProperty("shopLogo", Catalogue.str(shop, "logo"));
            s.addProperty("deliverFee", shop.get("deliverFee").getAsBigDecimal().toPlainString());
            s.addProperty("deliverFreeMinAmount", shop.get("deliverFreeMinAmount").getAsInt());
            s.addProperty("shopDeliverFree", false);
            s.addProperty("deliverGroupExists", true);
            s.addProperty("forecastDeliverTimeStr", "预计1-2天送达");
            s.add("shopCouponContainer", coupons(user, e.getKey(), goods));
            s.add("shopDeliverFeeCouponContainer", coupons(user, -1, goods));
            s.add("productOutModelList", e.getValue());
            s.add("actualPay", Catalogue.money(goods));
            for (String zero : new String[]{"actualShopCouponDiscount", "actualShopDeliveryFeeDiscount", "actualShopTotalDiscount", "actualDeliverFee"}) {
                s.add(zero, Catalogue.money(BigDecimal.ZERO));
            }
            shops.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("shopOutModelList", shops);
        o.add("totalPayPrice", Catalogue.money(total));
        for (String zero : new String[]{"totalDiscount", "totalStoreDiscount", "actualFreshDiscount", "platformCouponDiscount",
                "totalPlatformDiscount", "totalUsePointForDiscount"}) {
            o.add(zero, Catalogue.money(BigDecimal.ZERO));
        }
        o.add("platformCouponContainer", coupons(user, 0, platformBase));
        o.addProperty("pointCount", user.point);
        o.add("userAddressModel", address(user, c.integer("addressId", 0), true));
        o.addProperty("fresh", false);
        o.addProperty("hasPrescription", rx);
        o.addProperty("hasFluDrug", listed("fluDrugProductIds", shopProducts));
        o.addProperty("hasOverseaDrug", listed("overseaDrugProductIds", shopProducts));
        o.addProperty("anyStoreDeliverTemplateNoExists", false);
        return Reply.ok(o);
    }

    /**
     * token and OrderSubmitModel.toMap(): addressId (one of the user's), businessType, shopInModelList [{shopId, message,
     * productInModelList [{productId, amount}], shopCouponId}], couponId (platform coupon), prescriptionInModel (needed with a
     * prescription drug), fluDrugRegistInModel and overseaDrugRegistInModel (needed with such drugs); orderInvoiceInModel is not kept.
     * Makes one unpaid ShopState.Order per shop under a new orderUid, at catalogue prices; a held unused coupon of the shop
     * (platform: for the goods that are not prescription drugs, on the first shop's order) whose minPay is reached is used;
     * the shop's deliverFee is charged below its deliverFreeMinAmount (after the shop coupon). The products leave the cart.
     * data: ThirdPartyOrder {orderUid, thirdPartyPay: see PaymentApi.settle}.
     */
    Reply placeOrder(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        JsonObject address = address(user, c.integer("addressId", 0), false);
        if (address == null) {
            return Reply.fail("请选择收货地址");
        }
        List<JsonObject> shopsIn = objects(c.params, "shopInModelList");
        Map<Integer, JsonArray> bought = new LinkedHashMap<>();
        boolean rx = false;
        for (JsonObject shopIn : shopsIn) {
            for (JsonObject in : Catalogue.objects(shopIn.getAsJsonArray("productInModelList"))) {
                JsonObject p = state.catalogue.product(in.get("productId").getAsInt());
                if (p == null || p.get("shopId").getAsInt() != shopIn.get("shopId").getAsInt()) {
                    return Reply.fail("商品不存在");
                }
                if (in.get("amount").getAsInt() > p.get("stock").getAsInt()) {
                    return Reply.fail(Catalogue.str(p, "drugName") + "库存不足");
                }
                rx |= p.get("otc").getAsInt() == 1;
                bought.computeIfAbsent(shopIn.get("shopId").getAsInt(), k -> new JsonArray()).add(in);
            }
        }
        if (bought.isEmpty()) {
            return Reply.fail("请选择商品");
        }
        if (rx && !c.has("prescriptionInModel")) {
            return Reply.fail("订单内含有处方药，请填写问诊信息");
        }
        if (listed("fluDrugProductIds", bought) && !c.has("fluDrugRegistInModel")) {
            return Reply.fail("购买发烧咳嗽类商品需要实名登记");
        }
        if (listed("overseaDrugProductIds", bought) && !c.has("overseaDrugRegistInModel")) {
            return Reply.fail("购买海外购商品需要提供收货人身份证信息");
        }
        int uid = state.newOrderUid();
        List<ShopState.Order> orders = new ArrayList<>();
        BigDecimal platformBase = BigDecimal.ZERO;
        for (JsonObject shopIn : shopsIn) {
            int shopId = shopIn.get("shopId").getAsInt();
            ShopState.Order o = state.newOrder(user, uid, shopId);
            o.address = address.deepCopy();
            o.message = shopIn.has("message") ? shopIn.get("message").getAsString() : "";
            for (JsonObject in : Catalogue.objects(bought.get(shopId))) {
                JsonObject p = state.catalogue.product(in.get("productId").getAsInt());
                BigDecimal cost = p.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(in.get("amount").getAsInt()));
                JsonObject item = new JsonObject();
                item.add("productId", p.get("productId"));
                item.add("amount", in.get("amount"));
                item.add("unitPrice", Catalogue.money(p.get("price").getAsBigDecimal()));
                o.items.add(item);
                o.productTotalCost = o.productTotalCost.add(cost);
                boolean otc = p.get("otc").getAsInt() == 1;
                platformBase = otc ? platformBase : platformBase.add(cost);
                o.prescription = otc ? c.object("prescriptionInModel") : o.prescription;
                user.cart.remove(p.get("productId").getAsInt());
            }
            o.shopDiscount = useCoupon(user, o, shopIn.has("shopCouponId") ? shopIn.get("shopCouponId").getAsLong() : 0, shopId, o.productTotalCost);
            JsonObject shop = state.catalogue.shop(shopId);
            boolean free = o.productTotalCost.subtract(o.shopDiscount).compareTo(shop.get("deliverFreeMinAmount").getAsBigDecimal()) >= 0;
            o.deliverFee = free ? BigDecimal.ZERO : shop.get("deliverFee").getAsBigDecimal();
            orders.add(o);
        }
        ShopState.Order first = orders.get(0);
        first.platformDiscount = useCoupon(user, first, c.has("couponId") ? Long.parseLong(c.str("couponId")) : 0, 0, platformBase);
        for (ShopState.Order o : orders) {
            o.realPay = o.productTotalCost.subtract(o.shopDiscount).subtract(o.platformDiscount).add(o.deliverFee).max(BigDecimal.ZERO);
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderUid", uid);
        PaymentApi.settle(state, orders, data);
        return Reply.ok(data, "下单成功");
    }

    // ---------------------------------------------------------------- my orders

    /**
     * token, pageNo (from 1), pageSize, searchOrderStatus (0 all, else an Order status). Newest first; an unpaid placement is
     * one row by its orderUid (useUid true), a paid order one row by its orderId. Unpaid orders past ShopState.PAY_SECONDS are
     * cancelled first. data: OrderListModel {orderList [OrderListItemModel {orderId, orderUid, useUid, orderStatus, statusMsg,
     * paymentMsg, realPay, productTotalAmount, productList, shopList, the show*Button flags of the status}]}.
     */
    Reply orderList(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        int status = c.integer("searchOrderStatus", 0);
        JsonArray rows = new JsonArray();
        for (List<ShopState.Order> row : rows(user)) {
            if (status == 0 || row.get(0).status == status) {
                rows.add(listItem(row));
            }
        }
        int pageSize = Math.max(1, c.integer("pageSize", 20));
        int from = (Math.max(1, c.integer("pageNo", 1)) - 1) * pageSize;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + pageSize); i++) {
            page.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("orderList", page);
        return Reply.ok(o);
    }

    /** token. data: OrderCount {unPaid, waitReview, waitDeliver, waitReceiving, toBeEvaluated}: the rows orderList shows on each tab. */
    Reply myOrderCount(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        int[] counts = new int[ShopState.Order.EVALUATED];
        for (List<ShopState.Order> row : rows(user)) {
            if (row.get(0).status < counts.length) {
                counts[row.get(0).status]++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("unPaid", counts[ShopState.Order.UN_PAY]);
        o.addProperty("waitReview", counts[ShopState.Order.UN_REVIEW]);
        o.addProperty("waitDeliver", counts[ShopState.Order.UN_DELIVERY]);
        o.addProperty("waitReceiving", counts[ShopState.Order.UN_RECEIVE]);
        o.addProperty("toBeEvaluated", counts[ShopState.Order.UN_EVALUATE]);
        return Reply.ok(o);
    }

    /**
     * token, orderId (one order) or orderUid (all of a placement). data: OrderModel {orderId, orderUid, sn, orderStatus,
     * statusMsg, statusTimeName, statusTime, secondsLeft (unpaid: time left to pay), alreadyPay, paymentMethod, sumTotalCost,
     * sumTotalDiscount, paymentMsg, the show*Button flags, name, phone, address, addTime/payTime/deliveryTime/getTime (seconds),
     * cancelReason, assessGetPoint, latestDeliveryInfo (null until shipped), shopItemList [OrderShopItemModel with shopPhone, productList and,
     * for prescription drugs, inquiryOrderInfoOut {type 1, the drug user, picUrls from medicalRecordUrl}]}.
     */
    Reply orderDetail(Call c, ShopState.User user, List<ShopState.Order> orders) {
        ShopState.Order first = orders.get(0);
        JsonObject o = summary(orders);
        o.addProperty("sn", first.sn);
        o.addProperty("name", Catalogue.str(first.address, "receiverName"));
        o.addProperty("phone", Catalogue.str(first.address, "receiverPhone"));
        o.addProperty("address", Catalogue.str(first.address, "receiverAddr"));
        o.addProperty("alreadyPay", first.payTime > 0);
        o.addProperty("paymentMethod", first.paymentMethod);
        long now = System.currentTimeMillis() / 1000;
        long left = first.status == ShopState.Order.UN_PAY ? Math.max(0, first.addTime + ShopState.PAY_SECONDS - now) : 0;
        o.addProperty("secondsLeft", left);
        String[] time = first.status == ShopState.Order.UN_PAY ? new String[]{"剩余支付时间：", ""}
                : first.status == ShopState.Order.CANCELLED ? new String[]{"", ""}
                : first.getTime > 0 ? new String[]{"收货时间：", time(first.getTime)}
                : first.deliveryTime > 0 ? new String[]{"发货时间：", time(first.deliveryTime)}
                : new String[]{"付款时间：", time(first.payTime)};
        o.addProperty("statusTimeName", time[0]);
        o.addProperty("statusTime", time[1]);
        o.addProperty("addTime", first.addTime);
        o.addProperty("payTime", first.payTime);
        o.addProperty("deliveryTime", first.deliveryTime);
        o.addProperty("getTime", first.getTime);
        o.addProperty("cancelReason", first.cancelReason);
        o.addProperty("assessGetPoint", first.assessGetPoint);
        BigDecimal discount = BigDecimal.ZERO;
        JsonArray shops = new JsonArray();
        for (ShopState.Order order : orders) {
            discount = discount.add(order.shopDiscount).add(order.platformDiscount);
            JsonObject shop = state.catalogue.shop(order.shopId);
            JsonObject s = new JsonObject();
            s.addProperty("shopId", order.shopId);
            s.addProperty("shopName", Catalogue.str(shop, "shopName"));
            s.addProperty("shopLogo", Catalogue.str(shop, "logo"));
            s.add("productTotalCost", Catalogue.money(order.productTotalCost));
            s.add("shopDiscount", Catalogue.money(order.shopDiscount));
            s.add("platformDiscount", Catalogue.money(order.platformDiscount));
            s.add("totalDiscount", Catalogue.money(order.shopDiscount.add(order.platformDiscount)));
            s.add("deliverFee", Catalogue.money(order.deliverFee));
            s.addProperty("deliverSub", 0);
            s.addProperty("pointSub", 0);
            s.add("realPay", Catalogue.money(order.realPay));
            s.addProperty("rxOrder", order.prescription != null);
            s.addProperty("message", order.message);
            JsonObject details = state.catalogue.root.getAsJsonObject("shopDetails").getAsJsonObject(String.valueOf(order.shopId));
            s.addProperty("shopPhone", Catalogue.str(details, "shopPhone"));
            s.add("inquiryOrderInfoOut", order.prescription == null ? null : inquiry(user, order));
            s.add("productList", products(List.of(order)));
            shops.add(s);
        }
        o.add("sumTotalDiscount", Catalogue.money(discount));
        o.add("shopItemList", shops);
        JsonArray traces = traces(first);
        JsonObject latest = traces.isEmpty() ? null : traces.get(0).getAsJsonObject().deepCopy();
        if (latest != null) {
            latest.addProperty("sign", first.getTime > 0);
            latest.addProperty("signText", first.getTime > 0 ? "已签收" : "运输中");
        }
        o.add("latestDeliveryInfo", latest);
        return Reply.ok(o);
    }

    /** token, orderUid: cancels all unpaid orders of that placement (cancelReason "用户取消"), giving back their coupons. data null. */
    Reply cancelOrder(Call c, ShopState.User user, List<ShopState.Order> orders) {
        for (ShopState.Order o : orders) {
            if (o.status != ShopState.Order.UN_PAY) {
                return Reply.fail("订单当前状态不能取消");
            }
        }
        for (ShopState.Order o : orders) {
            cancel(user, o, "用户取消");
        }
        return Reply.ok(null, "取消订单成功");
    }

    /** token, orderId of a shipped order (UN_RECEIVE): received now, waiting for a review (UN_EVALUATE). data null. */
    Reply confirmReceive(Call c, ShopState.User user, List<ShopState.Order> orders) {
        if (orders.get(0).status != ShopState.Order.UN_RECEIVE) {
            return Reply.fail("订单当前状态不能确认收货");
        }
        orders.get(0).status = ShopState.Order.UN_EVALUATE;
        orders.get(0).getTime = System.currentTimeMillis() / 1000;
        return Reply.ok(null, "确认收货成功");
    }

    /**
     * token, orderId or orderUid. data: DeliveryInfoModel {orderId, address, deliveryInfoDTOS: none until shipped, then one
     * {logisticsName, logisticsNo, sign (received), deliveryDetails [{status, time}] newest first}}.
     */
    Reply deliveryInfo(Call c, ShopState.User user, List<ShopState.Order> orders) {
        ShopState.Order o = orders.get(0);
        JsonArray dtos = new JsonArray();
        if (o.logisticsNo != null) {
            JsonObject dto = new JsonObject();
            dto.addProperty("logisticsName", o.logisticsName);
            dto.addProperty("logisticsNo", o.logisticsNo);
            dto.addProperty("sign", o.getTime > 0);
            dto.add("deliveryDetails", traces(o));
            dtos.add(dto);
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", o.orderId);
        data.addProperty("address", Catalogue.str(o.address, "receiverAddr"));
        data.add("deliveryInfoDTOS", dtos);
        return Reply.ok(data);
    }

    /** token, orderId of a received order (UN_EVALUATE). data: OrderShopModel {orderId, shopId, shopName, shopLogo, productList}. */
    Reply assessOrder(Call c, ShopState.User user, List<ShopState.Order> orders) {
        if (orders.get(0).status != ShopState.Order.UN_EVALUATE) {
            return Reply.fail("该订单不能评价");
        }
        ShopState.Order o = orders.get(0);
        JsonObject shop = state.catalogue.shop(o.shopId);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", o.orderId);
        data.addProperty("shopId", o.shopId);
        data.addProperty("shopName", Catalogue.str(shop, "shopName"));
        data.addProperty("shopLogo", Catalogue.str(shop, "logo"));
        data.add("productList", products(orders));
        return Reply.ok(data);
    }

    /**
     * token and OrderAssessModel: orderId (UN_EVALUATE), deliveryAssess and servicesAssess (1-5 stars), assessProducts
     * [{productId, goodsAssess (1-5), otherSuggestion, picList}]. Keeps the review on the order (EVALUATED) and gives the user
     * ASSESS_POINTS per product reviewed. data: AssessPointModel {assessGetPoint}.
     */
    Reply publishAssess(Call c, ShopState.User user, List<ShopState.Order> orders) {
        if (orders.get(0).status != ShopState.Order.UN_EVALUATE) {
            return Reply.fail("该订单不能评价");
        }
        List<JsonObject> products = objects(c.params, "assessProducts");
        boolean rated = stars(c.integer("deliveryAssess", 0)) && stars(c.integer("servicesAssess", 0)) && !products.isEmpty();
        for (JsonObject p : products) {
            rated &= stars(Call.toInt(p.get("goodsAssess"), 0));
        }
        if (!rated) {
            return Reply.fail("请完成评分");
        }
        ShopState.Order o = orders.get(0);
        o.assessment = c.params.deepCopy();
        o.assessment.remove("token");
        o.assessGetPoint = ASSESS_POINTS * products.size();
        o.status = ShopState.Order.EVALUATED;
        state.addPoints(user, o.assessGetPoint, 4, "评价订单", o.sn); // logged in User.pointLogs for the points page
        JsonObject data = new JsonObject();
        data.addProperty("assessGetPoint", o.assessGetPoint);
        return Reply.ok(data, "评价成功");
    }

    // ---------------------------------------------------------------- drug users and illnesses

    /** token. data: list of DrugUserModel as saved, with age (from the ID card's birth year). */
    Reply drugUserList(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : user.drugUsers) {
            JsonObject o = d.deepCopy();
            o.addProperty("age", age(Catalogue.str(d, "drugUserIdcard")));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /**
     * token and DrugUserModel: drugUserName and drugUserIdcard (18 characters) needed; drugUserId 0 adds one (the first becomes
     * bdefault 1), another id replaces that drug user; liverType, kidneyType, allergy, preIllList, clanIllList kept. data null.
     */
    Reply saveDrugUser(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        String name = c.firstStr("drugUserName");
        String idcard = c.firstStr("drugUserIdcard");
        if (name == null || idcard == null || idcard.length() != 18) {
            return Reply.fail("请填写用药人姓名和正确的身份证号");
        }
        JsonObject d = new JsonObject();
        for (String key : new String[]{"liverType", "kidneyType", "allergy", "preIllList", "clanIllList"}) {
            if (c.has(key)) {
                d.add(key, c.params.get(key));
            }
        }
        d.addProperty("drugUserName", name);
        d.addProperty("drugUserIdcard", idcard);
        int id = c.integer("drugUserId", 0);
        for (int i = 0; i < user.drugUsers.size() && id > 0; i++) {
            if (user.drugUsers.get(i).get("drugUserId").getAsInt() == id) {
                d.addProperty("drugUserId", id);
                d.add("bdefault", user.drugUsers.get(i).get("bdefault"));
                user.drugUsers.set(i, d);
                return Reply.ok(null, "保存成功");
            }
        }
        if (id > 0) {
            return Reply.fail("用药人不存在");
        }
        d.addProperty("drugUserId", state.newDrugUserId());
        d.addProperty("bdefault", user.drugUsers.isEmpty() ? 1 : 0);
        user.drugUsers.add(d);
        return Reply.ok(null, "保存成功");
    }

    /** token, drugList (productIds). data: list of DiagnosisItem {id, icdCode, icdName, tagName} from catalogue illnesses treated with them. */
    Reply illnessTagByDrugList(Call c) {
        List<Integer> drugs = c.intList("drugList");
        JsonArray out = new JsonArray();
        for (JsonObject ill : Catalogue.objects(state.catalogue.array("illnesses"))) {
            if (Catalogue.ints(ill, "productIds").stream().anyMatch(drugs::contains)) {
                out.add(diagnosis(ill));
            }
        }
        return Reply.ok(out);
    }

    /** token, keyword. data: list of DiagnosisItem whose icdName or icdCode holds the keyword. */
    Reply searchIllnessTag(Call c) {
        String keyword = c.firstStr("keyword");
        if (keyword == null) {
            return Reply.fail("请输入关键字");
        }
        JsonArray out = new JsonArray();
        for (JsonObject ill : Catalogue.objects(state.catalogue.array("illnesses"))) {
            if (Catalogue.str(ill, "icdName").contains(keyword) || Catalogue.str(ill, "icdCode").contains(keyword)) {
                out.add(diagnosis(ill));
            }
        }
        return Reply.ok(out);
    }

    // ---------------------------------------------------------------- registrations

    /**
     * token. data: the user's latest flu registration (DrugBuyerModel) with drugUserStreetName (the street's full area name) and
     * candidateDrugUserList [{drugUserName, drugUserIdcard}] of all drug users registered before; null before the first.
     */
    Reply latestFluDrugRegistInfo(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        if (user.fluRegistrations.isEmpty()) {
            return Reply.ok(null);
        }
        JsonObject o = user.fluRegistrations.get(user.fluRegistrations.size() - 1).deepCopy();
        o.addProperty("drugUserStreetName", areaName(state.catalogue.array("areas"), o.get("drugUserStreetid").getAsInt()));
        JsonArray candidates = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject r : user.fluRegistrations) {
            if (seen.add(Catalogue.str(r, "drugUserIdcard"))) {
                JsonObject u = new JsonObject();
                u.add("drugUserName", r.get("drugUserName"));
                u.add("drugUserIdcard", r.get("drugUserIdcard"));
                candidates.add(u);
            }
        }
        o.add("candidateDrugUserList", candidates);
        return Reply.ok(o);
    }

    /**
     * token and DrugBuyerInfoModel: drugBuyerName, drugBuyerIdcard, drugBuyerPhone, drugUserName, drugUserIdcard, drugUserPhone,
     * drugUserStreetid (a street of the areas), drugUserAddr, temperature, bdangerHis (1: travelled to a risk area in 14 days,
     * 0: not). Kept as the user's latest flu registration. data null.
     */
    Reply checkFluDrugRegistInfo(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        String missing = missing(c, "drugBuyerName", "drugBuyerIdcard", "drugBuyerPhone", "drugUserName", "drugUserIdcard",
                "drugUserPhone", "drugUserAddr", "temperature", "bdangerHis");
        if (missing != null) {
            return Reply.fail("登记信息不完整: " + missing);
        }
        if (areaName(state.catalogue.array("areas"), c.integer("drugUserStreetid", 0)) == null) {
            return Reply.fail("请选择用药人居住地址");
        }
        user.fluRegistrations.add(registration(c));
        return Reply.ok(null, "登记成功");
    }

    /** token. data: the user's latest overseas registration (DrugReceiverInfoModel {drugReceiverName, drugReceiverIdcard}); null before the first. */
    Reply latestOverseaDrugRegistInfo(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        return Reply.ok(user.overseaRegistrations.isEmpty() ? null : user.overseaRegistrations.get(user.overseaRegistrations.size() - 1).deepCopy());
    }

    /** token, drugReceiverName, drugReceiverIdcard: kept as the user's latest overseas registration. data null. */
    Reply checkOverseaDrugRegistInfo(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        String missing = missing(c, "drugReceiverName", "drugReceiverIdcard");
        if (missing != null) {
            return Reply.fail("登记信息不完整: " + missing);
        }
        user.overseaRegistrations.add(registration(c));
        return Reply.ok(null, "登记成功");
    }

    /**
     * token, category (e.g. SELF_PRESCRIPTION, ORDER_ASSESS). data: UploadToken {domain (ShopState.uploadDomain), path
     * ("linkpharm/<category>/"), bucketToken (a Qiniu upload token "ak:sign:base64url(put policy)" for the bucket linkpharm)}.
     */
    Reply qiniuUploadImageInfo(Call c) {
        if (c.user() == null) {
            return Reply.loginRequired();
        }
        String category = c.firstStr("category");
        if (category == null) {
            return Reply.fail("category 为空");
        }
        String policy = "{\"scope\":\"linkpharm\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        JsonObject o = new JsonObject();
        o.addProperty("domain", state.uploadDomain);
        o.addProperty("path", "linkpharm/" + category.toLowerCase() + "/");
        o.addProperty("bucketToken", "stand-in-ak:stand-in-sign:"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
        return Reply.ok(o);
    }

    // ---------------------------------------------------------------- helpers

    /** An endpoint on the orders a call names (find): it answers login required, or "订单不存在" when there are none, itself. */
    private interface OrderHandler {
        Reply handle(Call c, ShopState.User user, List<ShopState.Order> orders);
    }

    private ShopServer.Handler ordered(OrderHandler handler) {
        return c -> {
            ShopState.User user = c.user();
            if (user == null) {
                return Reply.loginRequired();
            }
            List<ShopState.Order> orders = find(user, c);
            return orders.isEmpty() ? Reply.fail("订单不存在") : handler.handle(c, user, orders);
        };
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return Catalogue.objects(e != null && e.isJsonArray() ? e.getAsJsonArray() : null);
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static boolean stars(int n) {
        return n >= 1 && n <= 5;
    }

    /** Whether a product of these shops is in the catalogue list under key. */
    private boolean listed(String key, Map<Integer, JsonArray> shopProducts) {
        List<Integer> ids = Catalogue.ints(state.catalogue.root, key);
        for (JsonArray products : shopProducts.values()) {
            for (JsonObject p : Catalogue.objects(products)) {
                if (ids.contains(p.get("productId").getAsInt())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user's address by id; with fallBack, for id 0, the default one or else the first; null when none. */
    private static JsonObject address(ShopState.User user, int addressId, boolean fallBack) {
        JsonObject byId = MyApi.address(user, addressId);
        if (byId != null) {
            return byId.deepCopy();
        }
        if (!fallBack || addressId > 0 || user.addresses.isEmpty()) {
            return null;
        }
        for (JsonObject a : user.addresses) {
            if (a.has("isDefault") && a.get("isDefault").getAsInt() == 1) {
                return a.deepCopy();
            }
        }
        return user.addresses.get(0).deepCopy();
    }

    /** A CouponContainer of the user's unused coupons of shopId (0: platform) for goods worth base. */
    private static JsonObject coupons(ShopState.User user, int shopId, BigDecimal base) {
        JsonArray valid = new JsonArray();
        JsonArray canUse = new JsonArray();
        JsonObject best = null;
        for (JsonObject held : user.coupons) {
            if (held.get("shopId").getAsInt() != shopId || held.get("ucpStatus").getAsInt() != 0) {
                continue;
            }
            boolean usable = held.get("minPay").getAsBigDecimal().compareTo(base) <= 0;
            JsonObject m = new JsonObject();
            m.add("userCouponId", held.get("userCouponId"));
            m.add("couponName", held.get("couponName"));
            m.add("couponType", held.get("couponType"));
            m.add("description", held.get("note"));
            m.add("price", held.get("price"));
            m.addProperty("minPay", held.get("minPay").getAsString());
            m.addProperty("canUse", usable);
            m.addProperty("cannotUseReason", usable ? "" : "未满" + held.get("minPay").getAsString() + "元");
            m.addProperty("canUseInBusiness", true);
            m.addProperty("viewType", 1);
            valid.add(m);
            if (usable) {
                canUse.add(held.get("userCouponId"));
                best = best == null || best.get("price").getAsInt() < m.get("price").getAsInt() ? m : best;
            }
        }
        JsonObject o = new JsonObject();
        o.add("validCoupon", valid);
        o.add("canUseIdList", canUse);
        o.add("bestCoupon", best);
        o.add("candidateCoupon", new JsonArray());
        return o;
    }

    /** Uses the user's unused coupon userCouponId of shopId when base reaches its minPay: the discount, at most base; else 0. */
    private static BigDecimal useCoupon(ShopState.User user, ShopState.Order order, long userCouponId, int shopId, BigDecimal base) {
        for (JsonObject held : user.coupons) {
            if (held.get("userCouponId").getAsLong() == userCouponId && held.get("ucpStatus").getAsInt() == 0
                    && held.get("shopId").getAsInt() == shopId && held.get("minPay").getAsBigDecimal().compareTo(base) <= 0) {
                held.addProperty("ucpStatus", 1);
                order.couponIds.add(userCouponId);
                return held.get("price").getAsBigDecimal().min(base);
            }
        }
        return BigDecimal.ZERO;
    }

    private static void cancel(ShopState.User user, ShopState.Order o, String reason) {
        o.status = ShopState.Order.CANCELLED;
        o.cancelReason = reason;
        for (JsonObject held : user.coupons) {
            if (o.couponIds.contains(held.get("userCouponId").getAsLong())) {
                held.addProperty("ucpStatus", 0);
            }
        }
    }

    /** The user's order list rows, newest first: an unpaid placement is one row (its orders), a paid order one. */
    static List<List<ShopState.Order>> rows(ShopState.User user) {
        long now = System.currentTimeMillis() / 1000;
        List<List<ShopState.Order>> rows = new ArrayList<>();
        Map<Integer, List<ShopState.Order>> unpaid = new LinkedHashMap<>();
        for (int i = user.orders.size() - 1; i >= 0; i--) {
            ShopState.Order o = user.orders.get(i);
            if (o.status == ShopState.Order.UN_PAY && now - o.addTime >= ShopState.PAY_SECONDS) {
                cancel(user, o, "超时未支付，订单已自动取消");
            }
            if (o.payTime > 0) {
                rows.add(List.of(o));
                continue;
            }
            List<ShopState.Order> placement = unpaid.get(o.orderUid);
            if (placement == null) {
                placement = new ArrayList<>();
                unpaid.put(o.orderUid, placement);
                rows.add(placement);
            }
            placement.add(0, o);
        }
        return rows;
    }

    /** The orders a call names: by orderId, else all of its orderUid (oldest first); empty when none. */
    private static List<ShopState.Order> find(ShopState.User user, Call c) {
        int orderId = c.integer("orderId", 0);
        int orderUid = c.integer("orderUid", 0);
        rows(user);
        List<ShopState.Order> out = new ArrayList<>();
        for (ShopState.Order o : user.orders) {
            if (orderId > 0 ? o.orderId == orderId : o.orderUid == orderUid) {
                out.add(o);
            }
        }
        return out;
    }

    /** What a list row and the detail share: ids, status, amounts and the buttons the status offers. */
    private static JsonObject summary(List<ShopState.Order> orders) {
        ShopState.Order first = orders.get(0);
        BigDecimal pay = BigDecimal.ZERO;
        for (ShopState.Order o : orders) {
            pay = pay.add(o.realPay);
        }
        int s = first.status;
        JsonObject o = new JsonObject();
        o.addProperty("orderId", first.orderId);
        o.addProperty("orderUid", first.orderUid);
        o.addProperty("orderStatus", s);
        o.addProperty("statusMsg", STATUS.get(s));
        o.addProperty("paymentMsg", s == ShopState.Order.UN_PAY ? "需付款：" : "实付款：");
        o.add("sumTotalCost", Catalogue.money(pay));
        o.add("realPay", Catalogue.money(pay));
        o.addProperty("showCancelButton", s == ShopState.Order.UN_PAY);
        o.addProperty("showPayButton", s == ShopState.Order.UN_PAY);
        o.addProperty("showDeliveryButton", s == ShopState.Order.UN_RECEIVE || s == ShopState.Order.UN_EVALUATE);
        o.addProperty("showConfirmButton", s == ShopState.Order.UN_RECEIVE);
        o.addProperty("showAssessButton", s == ShopState.Order.UN_EVALUATE);
        o.addProperty("showAlreadyAssessButton", s == ShopState.Order.EVALUATED);
        return o;
    }

    private JsonObject listItem(List<ShopState.Order> orders) {
        JsonObject o = summary(orders);
        o.addProperty("useUid", orders.get(0).payTime == 0);
        int amount = 0;
        JsonArray shops = new JsonArray();
        for (ShopState.Order order : orders) {
            for (JsonObject item : order.items) {
                amount += item.get("amount").getAsInt();
            }
            JsonObject shop = state.catalogue.shop(order.shopId);
            JsonObject s = new JsonObject();
            s.addProperty("shopId", order.shopId);
            s.addProperty("shopName", Catalogue.str(shop, "shopName"));
            s.addProperty("shopLogo", Catalogue.str(shop, "logo"));
            shops.add(s);
        }
        o.addProperty("productTotalAmount", amount);
        o.add("productList", products(orders));
        o.add("shopList", shops);
        return o;
    }

    /** OrderProductModel of what the orders bought. */
    private JsonArray products(List<ShopState.Order> orders) {
        JsonArray out = new JsonArray();
        for (ShopState.Order order : orders) {
            for (JsonObject item : order.items) {
                JsonObject p = state.catalogue.product(item.get("productId").getAsInt());
                JsonObject o = new JsonObject();
                o.add("productId", item.get("productId"));
                o.addProperty("drugName", Catalogue.str(p, "drugName"));
                o.addProperty("pack", Catalogue.str(p, "pack"));
                o.addProperty("factoryName", Catalogue.str(p, "factoryName"));
                o.addProperty("logo", Catalogue.str(p, "logo"));
                o.add("unitPrice", item.get("unitPrice"));
                o.add("oldPrice", item.get("unitPrice"));
                o.add("amount", item.get("amount"));
                o.add("otc", p.get("otc"));
                out.add(o);
            }
        }
        return out;
    }

    /** The carrier's traces of a shipped order, newest first (none before). */
    private JsonArray traces(ShopState.Order o) {
        JsonArray out = new JsonArray();
        if (o.logisticsNo == null) {
            return out;
        }
        if (o.getTime > 0) {
            out.add(trace("已签收，签收人：" + Catalogue.str(o.address, "receiverName"), o.getTime));
        }
        out.add(trace(Catalogue.str(state.catalogue.shop(o.shopId), "shopName") + "已发货，" + o.logisticsName + "已揽件", o.deliveryTime));
        return out;
    }

    private static JsonObject trace(String status, long seconds) {
        JsonObject t = new JsonObject();
        t.addProperty("status", status);
        t.addProperty("time", time(seconds));
        return t;
    }

    /** InquiryOrderInfoModel of a prescription order: the drug user and the pictures sent with it. */
    private static JsonObject inquiry(ShopState.User user, ShopState.Order order) {
        JsonObject o = new JsonObject();
        o.addProperty("type", 1);
        o.addProperty("status", 0);
        o.addProperty("alreadyPay", order.payTime > 0);
        int drugUserId = Call.toInt(order.prescription.get("drugUserId"), 0);
        for (JsonObject d : user.drugUsers) {
            if (d.get("drugUserId").getAsInt() == drugUserId) {
                String idcard = Catalogue.str(d, "drugUserIdcard");
                o.add("name", d.get("drugUserName"));
                o.addProperty("age", age(idcard));
                o.addProperty("gender", idcard.length() == 18 && (idcard.charAt(16) - '0') % 2 == 0 ? "女" : "男");
                o.addProperty("allergy", Catalogue.str(d, "allergy"));
                o.add("liverType", d.get("liverType"));
                o.add("kidneyType", d.get("kidneyType"));
            }
        }
        JsonArray pics = new JsonArray();
        for (String url : Catalogue.str(order.prescription, "medicalRecordUrl").split(";")) {
            if (!url.isEmpty()) {
                pics.add(url);
            }
        }
        o.add("picUrls", pics);
        return o;
    }

    private static JsonObject diagnosis(JsonObject ill) {
        JsonObject o = new JsonObject();
        o.add("id", ill.get("id"));
        o.add("icdCode", ill.get("icdCode"));
        o.add("icdName", ill.get("icdName"));
        o.add("tagName", ill.get("icdName"));
        return o;
    }

    /** Age in years from an 18-character ID card's birth year; 0 when it has none. */
    private static int age(String idcard) {
        if (idcard.length() != 18 || !idcard.substring(6, 10).matches("\\d{4}")) {
            return 0;
        }
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(idcard.substring(6, 10));
    }

    /** The first of the keys the call lacks, or null. */
    private static String missing(Call c, String... keys) {
        for (String key : keys) {
            if (c.firstStr(key) == null) {
                return key;
            }
        }
        return null;
    }

    private static JsonObject registration(Call c) {
        JsonObject r = c.params.deepCopy();
        r.remove("token");
        return r;
    }

    /** The names from the province down to the area with this id, joined; null when there is none. */
    private static String areaName(JsonArray level, int id) {
        for (JsonObject a : Catalogue.objects(level)) {
            if (a.get("id").getAsInt() == id) {
                return a.get("name").getAsString();
            }
            String below = a.has("children") ? areaName(a.getAsJsonArray("children"), id) : null;
            if (below != null) {
                return a.get("name").getAsString() + below;
            }
        }
        return null;
    }
}
