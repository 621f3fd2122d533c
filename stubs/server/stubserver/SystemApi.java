// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** lp-commons and lp-promotion/ad: system config, version check, SMS codes, ads, areas. */
class SystemApi {

    private final ShopState state;

    private SystemApi(ShopState state) {
        this.state = state;
    }

    static void register(ShopServer server, ShopState state) {
        SystemApi api = new SystemApi(state);
        server.route("lp-commons/api/getSysConfV2", api::sysConfig);                              // ApiUrls.sysConfig
        server.route("lyh/web/other/sysConfig.html", api::sysConfigHtml);                         // ApiUrls.sysConfigHtml
        server.route("lp-commons/version/checkVersionUpdate/v100", api::checkVersionUpdate);      // ApiUrls.checkVersionUpdate
        server.route("lp-commons/api/security/sendVerificationCode/v4090", api::sendVerificationCode); // ApiUrls.sendVerificationCode
        server.route("lp-promotion/ad/getAdDetails/v100", api::adDetails);                        // ApiUrls.adDetails
        server.route("lp-commons/api/getChildrenAreas/v4070", api::childrenAreas);                // ApiUrls.childrenAreas
    }

    /** keys: array or comma string ("keys", or one "key"); none = all. data: {key: value} of the known keys. */
    Reply sysConfig(Call c) {
        List<String> keys = c.strList("keys");
        keys.addAll(c.strList("key"));
        JsonObject data = new JsonObject();
        if (keys.isEmpty()) {
            keys.addAll(state.config.keySet());
        }
        for (String k : keys) {
            String v = state.configValue(k);
            if (v != null) {
                data.addProperty(k, v);
            }
        }
        return Reply.ok(data);
    }

    /** The web page behind a config URL: ?key=K shows the value of K. */
    Reply sysConfigHtml(Call c) {
        String key = c.str("key");
        String value = key == null ? null : state.configValue(key);
        String body = value == null ? "<p>未找到配置 " + escape(key) + "</p>" : value;
        return Reply.page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(key)
                + "</title></head><body>" + body + "</body></html>");
    }

    /** appType, appVersion. data: UpdateInfo; isLatestVersion 1 unless a test offered another version. */
    Reply checkVersionUpdate(Call c) {
        String current = c.str("appVersion");
        JsonObject info = new JsonObject();
        info.addProperty("appType", c.integer("appType", 101));
        info.addProperty("updateTime", "");
        info.addProperty("url", "");
        info.addProperty("packageUrl", "");
        info.addProperty("updateDec", "");
        info.add("updatePic", new JsonArray());
        JsonObject offered = state.latestVersion;
        if (offered == null || offered.get("appVersion").getAsString().equals(current)) {
            info.addProperty("appVersion", current == null ? "" : current);
            info.addProperty("forceUpdate", false);
            info.addProperty("isLatestVersion", 1);
            info.addProperty("message", "当前已是最新版本");
            return Reply.ok(info, "当前已是最新版本");
        }
        for (Map.Entry<String, JsonElement> e : offered.entrySet()) {
            info.add(e.getKey(), e.getValue());
        }
        info.addProperty("url", state.withBase(offered.get("url").getAsString()));
        info.addProperty("packageUrl", state.withBase(offered.get("packageUrl").getAsString()));
        info.addProperty("isLatestVersion", 0);
        info.addProperty("message", "发现新版本 " + offered.get("appVersion").getAsString());
        return Reply.ok(info, "发现新版本");
    }

    /** phoneNo (app.user.api.ApiRequest.requestSmsCode; "phone" also read), type. Issues a 6-digit code; data null. */
    Reply sendVerificationCode(Call c) {
        String phone = c.firstStr("phoneNo", "phone");
        if (!AuthApi.isPhone(phone)) {
            return Reply.fail("请输入正确的手机号码");
        }
        state.issueSmsCode(phone);
        return Reply.ok(null, "验证码已发送");
    }

    /** moduleTypes: list of ints. data: list of AdConfig {type, typeName, adList[{adId, logoUrl, title, jumpType, jumpRef}]} for the types found, in the asked order. */
    Reply adDetails(Call c) {
        JsonArray out = new JsonArray();
        List<Integer> types = c.intList("moduleTypes");
        for (int type : types) {
            JsonObject module = Catalogue.byId(state.catalogue.array("ads"), "type", type);
            if (module != null) {
                out.add(module.deepCopy());
            }
        }
        return Reply.ok(out);
    }

    /** areaId (query or body; -1, 0 or absent = top level). data: list of AreaItem {id, code, name}. */
    Reply childrenAreas(Call c) {
        int areaId = c.integer("areaId", -1);
        JsonArray level = state.catalogue.array("areas");
        if (areaId > 0) {
            JsonObject area = findArea(level, areaId);
            if (area == null) {
                return Reply.fail("区域不存在");
            }
            level = area.has("children") ? area.getAsJsonArray("children") : new JsonArray();
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : Catalogue.objects(level)) {
            JsonObject item = new JsonObject();
            item.add("id", a.get("id"));
            item.add("code", a.get("code"));
            item.add("name", a.get("name"));
            out.add(item);
        }
        return Reply.ok(out);
    }

    private static JsonObject findArea(JsonArray level, int id) {
        for (JsonObject a : Catalogue.objects(level)) {
            if (a.get("id").getAsInt() == id) {
                return a;
            }
            if (a.has("children")) {
                JsonObject found = findArea(a.getAsJsonArray("children"), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
