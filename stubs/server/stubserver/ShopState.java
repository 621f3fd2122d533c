// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Everything the stand-in holds in memory: the catalogue (read from catalogue.json, stock may change),
 * the users with their tokens, carts, favourites, coupons and addresses (and orders, drug users and drug
 * registrations), the SMS codes, the system config and the version on offer. Handlers run one at a time while holding this object's lock; a test that
 * arranges or reads state from another thread should do the same (synchronized (server.state()) {...}).
 */
public class ShopState {

    /** A shop user, created by the first SMS login (or by a test through createUser). */
    public static class User {
        public final int userId;
        public final String phone;
        /** As the app sends it: md5 hex of the password (EncryptUtils.md5); null until set by resetPassword. */
        public String passwordMd5;
        public String nickName;
        public String headImgUrl;
        public int point;
        /** productId -> amount in the cart, in the order added. */
        public final Map<Integer, Integer> cart = new LinkedHashMap<>();
        /** productIds in the cart the user unticked (itemStatus 0); the others are ticked. */
        public final Set<Integer> cartUnselected = new LinkedHashSet<>();
        public final Set<Integer> favourProducts = new LinkedHashSet<>();
        public final Set<Integer> favourShops = new LinkedHashSet<>();
        /** Received coupons (each holds at least coupontypeId and userCouponId). */
        public final List<JsonObject> coupons = new ArrayList<>();
        public final List<JsonObject> addresses = new ArrayList<>();
        /** This user's orders, oldest first (OrderApi.placeOrder adds them). */
        public final List<Order> orders = new ArrayList<>();
        /** Drug users (DrugUserModel: drugUserId, drugUserName, drugUserIdcard, bdefault, liverType, kidneyType, allergy, preIllList, clanIllList). */
        public final List<JsonObject> drugUsers = new ArrayList<>();
        /** Flu drug registrations (DrugBuyerInfoModel as sent) and overseas ones (DrugReceiverModel as sent), oldest first. */
        public final List<JsonObject> fluRegistrations = new ArrayList<>();
        public final List<JsonObject> overseaRegistrations = new ArrayList<>();
        /** A newcomer (newerExclusiveProducts answers status 3 once false); loginPopupCoupon pops up once for one. */
        public boolean newer = true;
        public boolean loginPopupShown;
        /** Feedback sent by addSuggestion: {content, contract}. */
        public final List<JsonObject> suggestions = new ArrayList<>();
        /**
         * The points history, oldest first: PointLog {userId, logId, orderSn, dpointAmount, ftype (1 earned, 0 spent),
         * opType, opTypeName, cdatetime}; whoever changes {@link #point} adds its entry here (see addPoints).
         */
        public final List<JsonObject> pointLogs = new ArrayList<>();

        User(int userId, String phone) {
            this.userId = userId;
            this.phone = phone;
            this.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            this.headImgUrl = "http://127.0.0.1/placeholder/avatar/default.png";
        }
    }

    /**
     * One shop's part of what one placeOrder bought: placeOrder makes one Order per shop, all under one orderUid (what the app
     * pays, lists and shows while unpaid); once paid each is listed, shown, received and reviewed by its own orderId.
     * Amounts are in yuan. The payment state is paymentMethod and payTime: null and 0 until paid; paying sets both and moves
     * the order to UN_REVIEW (with prescription drugs) or UN_DELIVERY. The shop ships by a test setting logisticsName,
     * logisticsNo, deliveryTime and status UN_RECEIVE; confirmReceive, publishAssess and cancelOrder move it on.
     */
    public static class Order {
        /** Statuses as app.order.model.OrderModel numbers them (the my-orders tabs 1-5); CANCELLED is the stand-in's. */
        public static final int UN_PAY = 1;
        public static final int UN_REVIEW = 2;
        public static final int UN_DELIVERY = 3;
        public static final int UN_RECEIVE = 4;
        public static final int UN_EVALUATE = 5;
        public static final int EVALUATED = 6;
        public static final int CANCELLED = 99;

        public final int orderId;
        public final int orderUid;
        /** The order number shown and copied. */
        public final String sn;
        public final int shopId;
        public int status = UN_PAY;
        /** Epoch seconds: placed, paid, shipped, received; 0 until then. */
        public long addTime;
        public long payTime;
        public long deliveryTime;
        public long getTime;
        /** Payment state: the channel's name once paid (e.g. "微信支付"), null until then. */
        public String paymentMethod;
        /** The channel paymentInfo last prepared for it (a catalogue payChannels payId), 0 before. */
        public int payId;
        public String cancelReason = "";
        public BigDecimal productTotalCost = BigDecimal.ZERO;
        public BigDecimal shopDiscount = BigDecimal.ZERO;
        public BigDecimal platformDiscount = BigDecimal.ZERO;
        public BigDecimal deliverFee = BigDecimal.ZERO;
        /** What is to be paid for this part: goods - shopDiscount - platformDiscount + deliverFee. */
        public BigDecimal realPay = BigDecimal.ZERO;
        /** The user coupons used (userCouponId), given back when cancelled. */
        public final List<Long> couponIds = new ArrayList<>();
        /** What was bought: {productId, amount, unitPrice} at the catalogue price of the time. */
        public final List<JsonObject> items = new ArrayList<>();
        /** The receiver: a copy of the AddressDetail chosen. */
        public JsonObject address;
        /** The buyer's note to the shop. */
        public String message = "";
        /** PrescriptionInModel as sent (drugUserId, medicalRecordUrl, illnessList) when it holds prescription drugs, else null. */
        public JsonObject prescription;
        /** Carrier and waybill number, set when shipped. */
        public String logisticsName;
        public String logisticsNo;
        /** The review as publishAssess got it (deliveryAssess, servicesAssess, assessProducts), and the points it earned. */
        public JsonObject assessment;
        public int assessGetPoint;

        Order(int orderId, int orderUid, String sn, int shopId) {
            this.orderId = orderId;
            this.orderUid = orderUid;
            this.sn = sn;
            this.shopId = shopId;
        }
    }

    public final Catalogue catalogue = Catalogue.load();
    /** System config key -> value; "{base}" in a value is replaced by the server's base URL when served. */
    public final Map<String, String> config = new LinkedHashMap<>();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** token -> userId. Old tokens stay valid after refreshToken. */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** phone -> SMS code waiting to be used (removed once a login or reset uses it). */
    public final Map<String, String> pendingSmsCodes = new HashMap<>();
    /** phone -> last SMS code issued (kept for tests). */
    public final Map<String, String> sentSmsCodes = new HashMap<>();
    /** The version on offer (an UpdateInfo-shaped object), or null when there is no new version. */
    public JsonObject latestVersion;
    /** Where uploaded pictures are fetched from (qiniuUploadImageInfo's domain): a test sets its Qiniu stand-in's address. */
    public String uploadDomain = "http://127.0.0.1/placeholder/upload/";
    /** Seconds an order may stay unpaid; later orderList/orderDetail find it cancelled. */
    public static final long PAY_SECONDS = 30 * 60;
    /** Set by ShopServer once bound. */
    public String baseUrl = "http://127.0.0.1/";
    public final long startedAtMillis = System.currentTimeMillis();
    /** Where notes such as the SMS text go; silent unless main() turns it on. */
    public Consumer<String> log = line -> { };

    private int nextUserId = 10001;
    private int nextOrderId = 50001;
    private int nextOrderUid = 80001;
    private int nextDrugUserId = 301;
    private final SecureRandom random = new SecureRandom();

    ShopState() {
        for (Map.Entry<String, JsonElement> e : catalogue.root.getAsJsonObject("config").entrySet()) {
            config.put(e.getKey(), e.getValue().getAsString());
        }
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized User createUser(String phone) {
        User u = new User(nextUserId++, phone);
        users.put(u.userId, u);
        return u;
    }

    public synchronized String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.userId);
        return token;
    }

    /** Makes a token unknown, as after a server-side expiry. */
    public synchronized void expireToken(String token) {
        tokens.remove(token);
    }

    public synchronized String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingSmsCodes.put(phone, code);
        sentSmsCodes.put(phone, code);
        log.accept("SMS to " + phone + ": " + code);
        return code;
    }

    /** Changes the user's points by amount (negative: spent) and logs it in pointLogs; orderSn may be null. */
    public synchronized void addPoints(User user, int amount, int opType, String opTypeName, String orderSn) {
        user.point += amount;
        JsonObject log = new JsonObject();
        log.addProperty("userId", user.userId);
        log.addProperty("logId", user.pointLogs.size() + 1);
        log.addProperty("orderSn", orderSn);
        log.addProperty("dpointAmount", Math.abs(amount));
        log.addProperty("ftype", amount >= 0 ? 1 : 0);
        log.addProperty("opType", opType);
        log.addProperty("opTypeName", opTypeName);
        log.addProperty("cdatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        user.pointLogs.add(log);
    }

    /** A new order for this user, numbered as the shop numbers them. */
    public synchronized Order newOrder(User user, int orderUid, int shopId) {
        int id = nextOrderId++;
        Order o = new Order(id, orderUid, String.format("LP%d%06d", user.userId, id), shopId);
        o.addTime = System.currentTimeMillis() / 1000;
        user.orders.add(o);
        return o;
    }

    /** Pays an unpaid order by the channel named: paid now, then waiting for review (with prescription drugs) or for delivery. */
    public synchronized void pay(Order o, String paymentMethod) {
        o.payTime = System.currentTimeMillis() / 1000;
        o.paymentMethod = paymentMethod;
        o.status = o.prescription != null ? Order.UN_REVIEW : Order.UN_DELIVERY;
    }

    /**
     * The payment channel's notice that the unpaid orders of this orderUid were paid, by the channel paymentInfo prepared for
     * them ("在线支付" when none was). WeChat Pay and Alipay are not here: only a test's own call records a payment.
     * False when there is no unpaid order of this orderUid.
     */
    public synchronized boolean recordPayment(int orderUid) {
        boolean paid = false;
        for (User user : users.values()) {
            for (Order o : user.orders) {
                if (o.orderUid == orderUid && o.status == Order.UN_PAY) {
                    JsonObject channel = Catalogue.byId(catalogue.array("payChannels"), "payId", o.payId);
                    pay(o, channel == null ? "在线支付" : channel.get("payName").getAsString());
                    paid = true;
                }
            }
        }
        return paid;
    }

    public synchronized int newOrderUid() {
        return nextOrderUid++;
    }

    public synchronized int newDrugUserId() {
        return nextDrugUserId++;
    }

    /** Offers a new version to checkVersionUpdate; appVersion null withdraws it. */
    public synchronized void setLatestVersion(String appVersion, boolean forceUpdate, String updateDec) {
        if (appVersion == null) {
            latestVersion = null;
            return;
        }
        JsonObject v = new JsonObject();
        v.addProperty("appVersion", appVersion);
        v.addProperty("forceUpdate", forceUpdate);
        v.addProperty("updateDec", updateDec == null ? "" : updateDec);
        v.addProperty("updateTime", "2024-06-01 10:00:00");
        v.addProperty("url", "{base}download/linkpharm-" + appVersion + ".apk");
        v.addProperty("packageUrl", "{base}download/linkpharm-" + appVersion + ".apk");
        latestVersion = v;
    }

    /** A config value with "{base}" filled in, or null. */
    public synchronized String configValue(String key) {
        String v = config.get(key);
        return v == null ? null : withBase(v);
    }

    String withBase(String s) {
        return s.replace("{base}", baseUrl);
    }
}
