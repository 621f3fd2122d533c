// Stand-in for the Sensors Analytics data receiver (the server the Sensors SDK sends its events to); not the real server.
package stubserver;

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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * A small HTTP server on 127.0.0.1 for the Sensors SDK: a POST carries the form fields crc, gzip=1 and data_list
 * (base64 of the gzipped JSON array of events), which it decodes and keeps; a GET (the SDK's /config/Android.conf)
 * answers {} (no remote settings).
 */
public class SensorsReceiver {

    private final HttpServer http;
    private final List<JsonObject> events = new ArrayList<>();

    private SensorsReceiver() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
    }

    /** Starts on a free port of 127.0.0.1. */
    public static SensorsReceiver start() {
        try {
            SensorsReceiver receiver = new SensorsReceiver();
            receiver.http.start();
            return receiver;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the Sensors receiver stand-in", e);
        }
    }

    /** The SDK's server URL, in the form of the app's own (DoMainInfo 3). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/sa?project=default";
    }

    /** The events received so far, oldest first. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    private void serve(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.startsWith("data_list=")) {
                    byte[] gzipped = Base64.getMimeDecoder().decode(URLDecoder.decode(pair.substring(10), StandardCharsets.UTF_8));
                    String json = new String(new GZIPInputStream(new ByteArrayInputStream(gzipped)).readAllBytes(), StandardCharsets.UTF_8);
                    synchronized (this) {
                        for (JsonElement event : JsonParser.parseString(json).getAsJsonArray()) {
                            events.add(event.getAsJsonObject());
                        }
                    }
                }
            }
        }
        byte[] answer = "{}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
