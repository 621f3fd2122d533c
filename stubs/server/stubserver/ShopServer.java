// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A small HTTP server on 127.0.0.1 answering the app's API paths (ApiUrls, without the base)
 * in the app's envelope {code, message, hint, data} with HTTP 200 (a few web paths answer raw bytes, see Reply.raw).
 * The request map is read from the JSON body (POST) and from the query string (GET).
 * Handlers are grouped per area (SystemApi, AuthApi, HomeApi, ProductApi, CartApi, CouponApi, StoreApi, MyApi, SpecialApi...) and registered in the constructor.
 */
public class ShopServer {

    /** One endpoint. */
    public interface Handler {
        Reply handle(Call call);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ShopState state;
    private final Map<String, Handler> routes = new HashMap<>();

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new ShopState();
        SystemApi.register(this, state);
        AuthApi.register(this, state);
        HomeApi.register(this, state);
        ProductApi.register(this, state);
        SearchApi.register(this, state);
        ProductDetailApi.register(this, state);
        CartApi.register(this, state);
        CouponApi.register(this, state);
        StoreApi.register(this, state);
        MyApi.register(this, state);
        OrderApi.register(this, state);
        PaymentApi.register(this, state);
        SpecialApi.register(this, state);
        WebApi.register(this, state);
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static ShopServer start(int port) {
        try {
            ShopServer server = new ShopServer(port);
            server.http.start();
            server.state.baseUrl = server.baseUrl();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the shop server stand-in on port " + port, e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer server = start(port);
        server.state.log = System.out::println;
        System.out.println(server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the value the app's "isDev" setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler for a path as in ApiUrls without the base, e.g. "lp-trade/api/auth/lpAppLogin/v100". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    // ---------------------------------------------------------------- test hooks

    /** The in-memory state (users, tokens, carts, catalogue, config), for tests to read and arrange. */
    public ShopState state() {
        return state;
    }

    /** The last SMS code issued to this phone (the SMS itself goes nowhere), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.sentSmsCodes.get(phone);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Handler handler = routes.get(path);
            if (handler == null) {
                reply = Reply.fail(Reply.UNKNOWN_PATH, "接口不存在: " + path);
            } else {
                JsonObject params = readParams(exchange);
                synchronized (state) {
                    reply = handler.handle(new Call(path, params, state));
                }
            }
        } catch (JsonParseException | IllegalStateException e) {
            reply = Reply.fail("请求格式错误: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.fail(Reply.SERVER_ERROR, "服务器错误: " + e);
        }
        byte[] bytes;
        String contentType;
        if (reply.body != null) {
            bytes = reply.body;
            contentType = reply.contentType;
        } else if (reply.html != null) {
            bytes = reply.html.getBytes(StandardCharsets.UTF_8);
            contentType = "text/html; charset=utf-8";
        } else {
            bytes = GSON.toJson(envelope(reply)).getBytes(StandardCharsets.UTF_8);
            contentType = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app's envelope. */
    static JsonObject envelope(Reply reply) {
        JsonObject o = new JsonObject();
        o.addProperty("code", reply.code);
        o.addProperty("message", reply.message);
        o.addProperty("hint", reply.hint);
        o.add("data", reply.data == null ? JsonNull.INSTANCE : reply.data);
        return o;
    }

    /** Query parameters first, then the body (JSON object, or form-encoded) on top. */
    private static JsonObject readParams(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        putForm(params, exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!body.isEmpty()) {
            if (body.startsWith("{")) {
                JsonElement parsed = JsonParser.parseString(body);
                for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            } else {
                putForm(params, body);
            }
        }
        return params;
    }

    private static void putForm(JsonObject params, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.addProperty(key, value);
        }
    }
}
