/*
 * Sends this app's type code and current version name, together with the token parameters, to the
 * version-check endpoint with a timeout of 10000. The parsed UpdateInfo goes to the callback,
 * which AppUpdateManager.requestUpdate supplies.
 */
package app.update.api;

import app.config.ApiUrls;
import app.config.AppInfo;
import app.net.ApiCallback;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.update.bean.UpdateConstants;
import app.update.bean.UpdateInfo;

import java.util.Map;

public class UpdateApi extends ApiClient {
    public static void fetchUpdateInfo(ApiCallback<UpdateInfo> callback) {
        Map<String, Object> params = new TokenParams();
        params.put("appType", UpdateConstants.APP_TYPE);
        params.put("appVersion", AppInfo.getVersionName());
        new ApiClient()
                .setTimeout(10000)
                .request(UpdateInfo.class, ApiUrls.checkVersionUpdate, params, callback);
    }
}
