package app.upload;

import app.config.ApiUrls;
import app.net.callback.RequestCallback;
import app.net.request.ApiClient;
import app.net.request.TokenParams;

import java.util.Map;

public class TokenApi extends ApiClient {
    public static void requestUploadToken(String category, RequestCallback<UploadToken> response) {
        Map<String, Object> params = new TokenParams();
        params.put("category", category);
        new ApiClient().requestJsonData(category, UploadToken.class, ApiUrls.qiniuUploadImageInfo, params, response);
    }
}
