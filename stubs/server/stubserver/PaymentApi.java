// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * lp-trade payment: the channels offered (catalogue payChannels), what a channel's SDK needs to pay a placement (one orderUid,
 * sent by the app as orderId), its payment state, and the pay-success page's inquiry chat and recommendations. WeChat Pay and
 * Alipay are not here: nothing is charged, and an order stays unpaid unless it costs nothing (settle) or a test records a
 * payment (ShopState.recordPayment).
 */
class PaymentApi {

    private final ShopState state;

    private PaymentApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        PaymentApi api = new PaymentApi(state);
        server.route("lp-trade/api/payment/getPaySwitchConfig/v100", api::paySwitchConfig);                 // ApiUrls.paySwitchConfig
        server.route("lp-trade/api/payment/getPaymentInfo/v100", api::paymentInfo);                         // ApiUrls.paymentInfo
        server.route("lp-trade/api/payment/getPaymentState/v100", api::paymentState);                       // ApiUrls.paymentState
        server.route("lp-trade/inquiry/showInquiryChat/v100", api::showInquiryChat);                        // ApiUrls.showInquiryChat
        server.route("lp-product/recommend/getPaySuccessRecommendList/v1000", api::paySuccessRecommend);    // ApiUrls.paySuccessRecommend
    }

    /**
     * placeOrder's answer for what it placed: a placement that costs nothing is paid at once ("优惠抵扣") and thirdPartyPay is
     * "0.00" (nothing left for a channel to charge); otherwise thirdPartyPay is null and a channel is to be chosen.
     */
    static void settle(ShopState state, List<ShopState.Order> orders, JsonObject data) {
        boolean free = due(orders).signum() == 0;
        for (ShopState.Order o : orders) {
            if (free) {
                state.pay(o, "优惠抵扣");
            }
        }
        data.addProperty("thirdPartyPay", free ? "0.00" : null);
    }

    /**
     * token, orderId (an orderUid; 0 when not placed yet). data: PayOrder {payConfigList [{payId, payName, status 1}] of the
     * catalogue payChannels, thirdPartyPay (what is due; 0 when not placed), secondsLeft (to pay; ShopState.PAY_SECONDS when
     * not placed)}. A placement that is paid, cancelled or past its time answers "订单当前状态不能支付".
     */
    Reply paySwitchConfig(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        JsonArray channels = new JsonArray();
        for (JsonObject channel : Catalogue.objects(state.catalogue.array("payChannels"))) {
            JsonObject m = new JsonObject();
            m.add("payId", channel.get("payId"));
            m.add("payName", channel.get("payName"));
            m.addProperty("status", 1);
            channels.add(m);
        }
        JsonObject o = new JsonObject();
        o.add("payConfigList", channels);
        o.add("thirdPartyPay", Catalogue.money(BigDecimal.ZERO));
        o.addProperty("secondsLeft", ShopState.PAY_SECONDS);
        if (c.integer("orderId", 0) > 0) {
            List<ShopState.Order> orders = placement(user, c.integer("orderId", 0));
            Reply refused = unpayable(orders);
            if (refused != null) {
                return refused;
            }
            o.add("thirdPartyPay", Catalogue.money(due(orders)));
            o.addProperty("secondsLeft", Math.max(0, orders.get(0).addTime + ShopState.PAY_SECONDS - System.currentTimeMillis() / 1000));
        }
        return Reply.ok(o);
    }

    /**
     * token, orderId (the orderUid), payId (a payChannels payId). Keeps payId on the placement's orders (the channel a
     * recorded payment names) and charges nothing. data: for a WeChat channel WechatOrder {appid, partnerid, prepayid,
     * package "Sign=WXPay", noncestr, timestamp, sign}; for Alipay AlipayOrder {orderInfo: the app_id, method, timestamp
     * and biz_content (out_trade_no, total_amount, subject) of an app payment, signed}.
     */
    Reply paymentInfo(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        List<ShopState.Order> orders = placement(user, c.integer("orderId", 0));
        Reply refused = unpayable(orders);
        if (refused != null) {
            return refused;
        }
        JsonObject channel = Catalogue.byId(state.catalogue.array("payChannels"), "payId", c.integer("payId", 0));
        if (channel == null) {
            return Reply.fail("不支持该支付方式");
        }
        for (ShopState.Order o : orders) {
            o.payId = channel.get("payId").getAsInt();
        }
        String appId = Catalogue.str(channel, "appId");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject data = new JsonObject();
        if ("wechat".equals(Catalogue.str(channel, "sdk"))) {
            data.addProperty("appid", appId);
            data.addProperty("partnerid", Catalogue.str(channel, "partnerId"));
            data.addProperty("prepayid", "wx" + timestamp + orders.get(0).orderUid);
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("timestamp", timestamp);
            data.addProperty("sign", md5(data.toString()));
        } else {
            String biz = "{\"out_trade_no\":\"" + orders.get(0).sn + "\",\"total_amount\":\"" + Catalogue.money(due(orders)).getAsString()
                    + "\",\"subject\":\"链药订单\"}";
            String info = "app_id=" + appId + "&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + timestamp
                    + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8);
            data.addProperty("orderInfo", info + "&sign=" + md5(info));
        }
        return Reply.ok(data);
    }

    /**
     * token, orderId (the orderUid). data: Order {orderSn (the first order's sn), orderUId, state (1 paid, 9 cancelled, else 0),
     * price (what the placement costs)}.
     */
    Reply paymentState(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        List<ShopState.Order> orders = placement(user, c.integer("orderId", 0));
        if (orders.isEmpty()) {
            return Reply.fail("订单不存在");
        }
        ShopState.Order first = orders.get(0);
        JsonObject o = new JsonObject();
        o.addProperty("orderSn", first.sn);
        o.addProperty("orderUId", first.orderUid);
        o.addProperty("state", first.payTime > 0 ? 1 : first.status == ShopState.Order.CANCELLED ? 9 : 0);
        o.add("price", Catalogue.money(due(orders)));
        return Reply.ok(o);
    }

    /**
     * token, orderUid. data: InquiryChatButtonModel {show: the placement is paid and holds a prescription drug, jumpPage: then
     * the config LYH_INQUIRY_CHAT_URL with orderUid, else null}.
     */
    Reply showInquiryChat(Call c) {
        ShopState.User user = c.user();
        if (user == null) {
            return Reply.loginRequired();
        }
        int orderUid = c.integer("orderUid", 0);
        boolean show = false;
        for (ShopState.Order o : placement(user, orderUid)) {
            show |= o.payTime > 0 && o.prescription != null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("show", show);
        data.addProperty("jumpPage", show ? state.configValue("LYH_INQUIRY_CHAT_URL") + "&orderUid=" + orderUid : null);
        return Reply.ok(data);
    }

    /** shopId (0: any shop), page (from 1), pageSize. data: ProductListResult {productList, totalPage}: the catalogue's recommended products in stock. */
    Reply paySuccessRecommend(Call c) {
        int shopId = c.integer("shopId", 0);
        List<JsonObject> products = new ArrayList<>();
        for (int id : Catalogue.ints(state.catalogue.root, "recommendProductIds")) {
            JsonObject p = state.catalogue.product(id);
            if (p.get("stock").getAsInt() > 0 && (shopId == 0 || p.get("shopId").getAsInt() == shopId)) {
                products.add(p);
            }
        }
        return Reply.ok(ProductApi.page(state, products, c.integer("page", 1), c.integer("pageSize", 10), c.user()));
    }

    /** The user's orders placed under orderUid (unpaid ones past their time are cancelled first), oldest first. */
    private static List<ShopState.Order> placement(ShopState.User user, int orderUid) {
        OrderApi.rows(user);
        List<ShopState.Order> out = new ArrayList<>();
        for (ShopState.Order o : user.orders) {
            if (o.orderUid == orderUid) {
                out.add(o);
            }
        }
        return out;
    }

    /** Why the placement cannot be paid (none, or not unpaid), or null. */
    private static Reply unpayable(List<ShopState.Order> orders) {
        if (orders.isEmpty()) {
            return Reply.fail("订单不存在");
        }
        return orders.get(0).status == ShopState.Order.UN_PAY ? null : Reply.fail("订单当前状态不能支付");
    }

    private static BigDecimal due(List<ShopState.Order> orders) {
        BigDecimal due = BigDecimal.ZERO;
        for (ShopState.Order o : orders) {
            due = due.add(o.realPay);
        }
        return due;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
