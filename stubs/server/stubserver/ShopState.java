// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Everything the stand-in holds in memory: the catalogue (read from catalogue.json, stock may change),
 * the users with their tokens, carts, favourites, coupons and addresses, the SMS codes, the system config
 * and the version on offer. Handlers run one at a time while holding this object's lock; a test that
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
        /** A newcomer (newerExclusiveProducts answers status 3 once false); loginPopupCoupon pops up once for one. */
        public boolean newer = true;
        public boolean loginPopupShown;
        /** Feedback sent by addSuggestion: {content, contract}. */
        public final List<JsonObject> suggestions = new ArrayList<>();

        User(int userId, String phone) {
            this.userId = userId;
            this.phone = phone;
            this.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            this.headImgUrl = "http://127.0.0.1/placeholder/avatar/default.png";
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
    /** Set by ShopServer once bound. */
    public String baseUrl = "http://127.0.0.1/";
    public final long startedAtMillis = System.currentTimeMillis();
    /** Where notes such as the SMS text go; silent unless main() turns it on. */
    public Consumer<String> log = line -> { };

    private int nextUserId = 10001;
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
