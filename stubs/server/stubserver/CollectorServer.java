// Stand-in for the collector of the app's performance-monitoring agent (com.welvilio), used by tests; not the real collector.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * A small HTTP server on 127.0.0.1 for the agent's two POSTs (JSON, gunzipped when marked "Br-Content-Encoding: gzip"):
 * <ul>
 *   <li>"config" (the config URL handed to Welvilio.withConfigUrl): answers {"cr": {"ra": its upload URL, "nt": true,
 *   "rcy": [upload cycle s], "lth": lag fps threshold, "ats": user track size}};</li>
 *   <li>"upload" (the "ra" above): answers {"ur": {"nt": true}}, or HTTP 503 while {@link #unavailable} is set.</li>
 * </ul>
 * Each request body is kept in arrival order, column lists (a row of keys, then rows of values) unpacked into objects.
 */
public class CollectorServer {

    /**
     * The settings the config answer hands the agent: an upload cycle long enough that a test's own uploads (the
     * agent's exit upload) are the ones that run, a lag threshold above the agent's default 40 fps, 20 trails kept.
     */
    public static final int UPLOAD_CYCLE_S = 600;
    public static final int LAG_FPS_THRESHOLD = 50;
    public static final int USER_TRACK_SIZE = 20;

    private final HttpServer http;
    private final List<JsonObject> configs = new ArrayList<>();
    private final List<JsonObject> uploads = new ArrayList<>();
    /** While true, uploads are refused with HTTP 503 (and not kept, only counted). */
    public volatile boolean unavailable;
    private int refused;

    private CollectorServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/config", exchange -> serve(exchange, configs));
        http.createContext("/upload", exchange -> serve(exchange, uploads));
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static CollectorServer start(int port) {
        try {
            CollectorServer server = new CollectorServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the collector stand-in on port " + port, e);
        }
    }

    public String configUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/config";
    }

    public String uploadUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/upload";
    }

    /** The config requests received so far ({"h": header, "cr": config request}). */
    public synchronized List<JsonObject> configs() {
        return new ArrayList<>(configs);
    }

    /** The uploads received so far ({"h": header, "udr": {"d": [data]}}), column lists unpacked. */
    public synchronized List<JsonObject> uploads() {
        return new ArrayList<>(uploads);
    }

    /** How many uploads were refused so far. */
    public synchronized int refused() {
        return refused;
    }

    private void serve(HttpExchange exchange, List<JsonObject> kept) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Br-Content-Encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        if (kept == uploads && unavailable) {
            synchronized (this) {
                refused++;
            }
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        synchronized (this) {
            kept.add(unpack(JsonParser.parseString(new String(body, StandardCharsets.UTF_8))).getAsJsonObject());
        }
        JsonObject answer = new JsonObject();
        JsonObject settings = new JsonObject();
        settings.addProperty("nt", true);
        if (kept == configs) {
            settings.addProperty("ra", uploadUrl());
            JsonArray cycle = new JsonArray();
            cycle.add(UPLOAD_CYCLE_S);
            settings.add("rcy", cycle);
            settings.addProperty("lth", LAG_FPS_THRESHOLD);
            settings.addProperty("ats", USER_TRACK_SIZE);
        }
        answer.add(kept == configs ? "cr" : "ur", settings);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Turns every column list [[keys...], [values...], ...] into [{key: value, ...}, ...], at any depth. */
    static JsonElement unpack(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                e.setValue(unpack(e.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            if (isColumnList(array)) {
                JsonArray keys = array.get(0).getAsJsonArray();
                JsonArray rows = new JsonArray();
                for (int i = 1; i < array.size(); i++) {
                    JsonObject row = new JsonObject();
                    for (int k = 0; k < keys.size(); k++) {
                        row.add(keys.get(k).getAsString(), unpack(array.get(i).getAsJsonArray().get(k)));
                    }
                    rows.add(row);
                }
                return rows;
            }
            for (int i = 0; i < array.size(); i++) {
                array.set(i, unpack(array.get(i)));
            }
        }
        return element;
    }

    private static boolean isColumnList(JsonArray array) {
        if (array.size() < 2 || !array.get(0).isJsonArray()) {
            return false;
        }
        int width = array.get(0).getAsJsonArray().size();
        for (JsonElement key : array.get(0).getAsJsonArray()) {
            if (!key.isJsonPrimitive() || !key.getAsJsonPrimitive().isString()) {
                return false;
            }
        }
        for (int i = 1; i < array.size(); i++) {
            if (!array.get(i).isJsonArray() || array.get(i).getAsJsonArray().size() != width) {
                return false;
            }
        }
        return true;
    }
}
