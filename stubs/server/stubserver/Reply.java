// Stand-in for the LinkPharm shop API server, used by tests and the start command; not the real server.
package stubserver;

import com.google.gson.JsonElement;

/** What a handler answers: the envelope's code, message, hint and data (or, rarely, an HTML page or raw bytes). */
public class Reply {

    /** app.net.request.ResultCodes.CODE_DATA_MODEL */
    public static final String OK = "40001";
    /** Business failure; the message says why. */
    public static final String FAILED = "40002";
    /** No such endpoint on this stand-in. */
    public static final String UNKNOWN_PATH = "40004";
    /** A handler threw. */
    public static final String SERVER_ERROR = "40005";
    /** app.net.request.ResultCodes.CODE_LOGIN_REQUIRED */
    public static final String LOGIN_REQUIRED = "40020";

    public final String code;
    public final String message;
    public final String hint;
    public final JsonElement data;
    final String html;
    /** Raw bytes with their content type and HTTP status, sent instead of the envelope (see raw). */
    byte[] body;
    String contentType;
    int status = 200;

    private Reply(String code, String message, JsonElement data, String html) {
        this.code = code;
        this.message = message;
        this.hint = "";
        this.data = data;
        this.html = html;
    }

    public static Reply ok(JsonElement data) {
        return new Reply(OK, "成功", data, null);
    }

    public static Reply ok(JsonElement data, String message) {
        return new Reply(OK, message, data, null);
    }

    public static Reply fail(String message) {
        return new Reply(FAILED, message, null, null);
    }

    public static Reply fail(String code, String message) {
        return new Reply(code, message, null, null);
    }

    public static Reply loginRequired() {
        return new Reply(LOGIN_REQUIRED, "请先登录", null, null);
    }

    /** A plain web page instead of the envelope (only for the sysConfig.html page). */
    public static Reply page(String html) {
        return new Reply(OK, "", null, html);
    }

    /** Raw bytes (a document, or an HTTP error) with this content type and HTTP status instead of the envelope. */
    public static Reply raw(int status, String contentType, byte[] body) {
        Reply reply = new Reply(OK, "", null, null);
        reply.status = status;
        reply.contentType = contentType;
        reply.body = body;
        return reply;
    }
}
