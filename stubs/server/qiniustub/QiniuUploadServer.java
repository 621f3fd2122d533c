// Stand-in for Qiniu's form upload service (the upload host the Qiniu SDK posts to), used by tests; not Qiniu's server.
package qiniustub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small HTTP server on 127.0.0.1. POST / takes a multipart form as the SDK's FormUploader sends it (token, key, file): a
 * token of the form "ak:sign:base64url({"scope": ...})" keeps the file under its key and answers {"key", "hash"} (hash: the
 * file's SHA-1, base64url) with an X-Reqid header; any other token gets 401. GET /key serves a kept file. A client reaches it
 * through a FixedZone of host() with https off.
 */
public class QiniuUploadServer {

    private final HttpServer http;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private QiniuUploadServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
    }

    public static QiniuUploadServer start() {
        try {
            QiniuUploadServer server = new QiniuUploadServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the Qiniu upload stand-in", e);
        }
    }

    /** "127.0.0.1:PORT", the upload domain for a FixedZone. */
    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", where kept files are fetched from (key appended). */
    public String baseUrl() {
        return "http://" + host() + "/";
    }

    /** The file kept under key, or null. */
    public byte[] file(String key) {
        return files.get(key);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status;
        String type = "application/json";
        byte[] body;
        if (exchange.getRequestMethod().equals("GET")) {
            byte[] file = files.get(exchange.getRequestURI().getPath().substring(1));
            status = file == null ? 404 : 200;
            type = "image/jpeg";
            body = file == null ? new byte[0] : file;
        } else {
            Map<String, byte[]> form = parts(exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes());
            String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
            byte[] file = form.get("file");
            if (!validToken(token) || file == null || !form.containsKey("key")) {
                status = 401;
                body = "{\"error\":\"bad token or form\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                String key = new String(form.get("key"), StandardCharsets.UTF_8);
                files.put(key, file);
                status = 200;
                body = ("{\"key\":\"" + key + "\",\"hash\":\"" + sha1(file) + "\"}").getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean validToken(String token) {
        String[] t = token.split(":");
        try {
            return t.length == 3 && new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8).contains("\"scope\"");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return out;
        }
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                out.put(headers.substring(n + 6, headers.indexOf('"', n + 6)), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            at = next;
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String sha1(byte[] data) {
        try {
            return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
