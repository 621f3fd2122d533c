/*
 * Builds the parameters for the SMS code, token refresh, phone login and user update calls. Each
 * is sent through a new ApiRequest's inherited request method to a URL from ApiUrls. Most calls
 * start from TokenParams. The token refresh uses a plain HashMap that carries the token
 * explicitly.
 */
package app.user.api;

import app.config.ApiUrls;
import app.net.ApiCallback;
import app.net.request.ApiClient;
import app.net.request.TokenParams;
import app.user.bean.UserInfo;
import app.util2.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest extends ApiClient{

    /**
     * @param phoneNo 手机号
     * @param type 短信类别
     * @param callback 处理回调
     */
    public static void requestSmsCode(String phoneNo,String type,ApiCallback callback){
        Map<String, Object> params = new TokenParams();
        params.put("phoneNo", phoneNo);
        params.put("type", type);
        new ApiRequest().request(null, ApiUrls.sendVerificationCode, params, callback);
    }



    /*请求刷新 token . 返回用户信息*/
    public static void loginByToken(String tokenNo, ApiCallback<UserInfo> callback){
        Map<String, Object> params = new HashMap<>();
        params.put("token", tokenNo);
        new ApiRequest().request(UserInfo.class, ApiUrls.refreshToken, params, callback);
    }

    /*通过手机号码登录获取token*/
    public static void loginByPhone(String phone, String smsCode, String password,ApiCallback<UserInfo> callback){
        Map<String, Object> hashedParams = new TokenParams();
        hashedParams.put("phone",phone);

        // smsCode and password must not be null. Empty values are left out, so a login may carry a
        // code, a password, or both.
        if (!smsCode.isEmpty()){
            hashedParams.put("verifyCode", smsCode);
        }
        if (!password.isEmpty()){
            // Only the MD5 digest of the password is sent, never the plain text.
            hashedParams.put("pw", EncryptUtils.md5(password));
        }
        new ApiRequest().request(UserInfo.class,ApiUrls.login,hashedParams,callback);
    }

    /** 更新用户信息 */
    public static void updateUserInfo(Map params, ApiCallback callback){
        Map<String, Object> hashedParams = new TokenParams();
        // The caller's entries are copied over the token parameters and replace any with the same
        // key.
        hashedParams.putAll(params);
        new ApiRequest().request(UserInfo.class,  ApiUrls.resetPassword, hashedParams, callback);
    }
}
