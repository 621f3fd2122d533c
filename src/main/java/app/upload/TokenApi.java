/*
 * Requests an upload token: the category goes into TokenParams and is also the request's first
 * argument, and the reply is parsed as UploadToken.
 */
package app.upload;

import app.config.ApiUrls;
import app.net.TaggedApiCallback;
import app.net.request.ApiClient;
import app.net.request.TokenParams;

import java.util.Map;

public class TokenApi extends ApiClient {
    public static void requestUploadToken(String category, TaggedApiCallback<UploadToken> response) {
        Map<String, Object> params = new TokenParams();
        params.put("category", category);
        new ApiClient().request(category, UploadToken.class, ApiUrls.qiniuUploadImageInfo, params, response);
    }
}
