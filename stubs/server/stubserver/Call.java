// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/** One request: its path and its parameter map (query + JSON body), with lenient typed getters. */
public class Call {

    public final String path;
    public final JsonObject params;
    private final ShopState state;

    Call(String path, JsonObject params, ShopState state) {
        this.path = path;
        this.params = params;
        this.state = state;
    }

    /** The session token: key "token" of the map (app.net.request.TokenParams); "" when logged out. */
    public String token() {
        String t = str("token");
        return t == null ? "" : t;
    }

    /** The logged-in user for the token, or null. */
    public ShopState.User user() {
        return state.userByToken(token());
    }

    public boolean has(String key) {
        JsonElement e = params.get(key);
        return e != null && !e.isJsonNull();
    }

    /** The value as a string (numbers as written), or null when absent. */
    public String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                if (d == Math.rint(d) && !Double.isInfinite(d)) {
                    return Long.toString((long) d);
                }
            }
            return p.getAsString();
        }
        return e.toString();
    }

    /** The first present key among several names, as a trimmed string; null when none. */
    public String firstStr(String... keys) {
        for (String k : keys) {
            String v = str(k);
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return null;
    }

    public int integer(String key, int def) {
        return toInt(params.get(key), def);
    }

    public boolean bool(String key, boolean def) {
        String s = str(key);
        if (s == null || s.isEmpty()) {
            return def;
        }
        return s.equals("true") || s.equals("1");
    }

    /** A JSON array, a comma-separated string or a single value. */
    public List<Integer> intList(String key) {
        List<Integer> out = new ArrayList<>();
        for (String s : strList(key)) {
            Integer i = toInt(new JsonPrimitive(s), null);
            if (i != null) {
                out.add(i);
            }
        }
        return out;
    }

    /** A JSON array, a comma-separated string or a single value; blanks dropped. */
    public List<String> strList(String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                if (x.isJsonPrimitive()) {
                    out.add(x.getAsString().trim());
                }
            }
        } else if (e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) {
                out.add(s.trim());
            }
        }
        out.removeIf(String::isEmpty);
        return out;
    }

    /** A nested object (e.g. "sortBy"), or an empty one. */
    public JsonObject object(String key) {
        JsonElement e = params.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static Integer toInt(JsonElement e, Integer def) {
        if (e == null || !e.isJsonPrimitive()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }
}
