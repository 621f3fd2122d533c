package app.net.request;

import android.app.Activity;
import android.os.Build;

import com.framework.http.HttpResultCallback;
import com.framework.http.BaseHttpClient;
import app.net.ApiCallback;
import app.stack.model.BaseModel;
import com.framework.model.HttpResult;
import com.framework.exception.DialogException;
import app.util.log.LogUtils;
import app.prefs.SharedPrefsUtil;
import app.response.ApiResponse;
import app.stack.AppManager;

import app.account.LoginSession;
import app.config.AppInfo;
import app.privacy.PrivacyPolicyDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends requests through BaseHttpClient. It adds common device and app fields to the parameters,
 * parses the reply into ApiResponse and maps its data onto the requested model class.
 */
public class ApiClient extends BaseHttpClient {
    /**
     * 发送http请求
     *
     * @param clazz    返回数据对应的model类
     * @param path     请求路径
     * @param m        请求参数
     * @param callback 回调接口
     * @param <T>      返回的model类型
     */
    @Override
    public <T extends BaseModel> void request(Class<T> clazz, String path, Map<String, Object> m, final ApiCallback<T> callback) {

        // Common fields are added only when the caller passes a map. The caller's map is changed
        // in place, so it still holds these keys afterwards.
        if (m != null) {
            m.put("platform", "android");
            m.put("androidAPILevel", Build.VERSION.SDK_INT);
            m.put("invokePath", AppManager.getInstance().getPreviousActivityName());
            m.put("modelName", Build.MODEL);
            m.put("manufacturerName", Build.MANUFACTURER);
            m.put("build", AppInfo.getVersionCode() + "");
            m.put("version", AppInfo.getVersionName() + "");
            // The device id is sent only after the stored privacy-agreement flag is true.
            if (SharedPrefsUtil.get(PrivacyPolicyDialog.KEY_PRIVACY_AGREED, Boolean.class)) {
                m.put("ueDeviceId", AppInfo.getDeviceId());
            }
            m.put("channelId", AppInfo.getChannelId());
        }

        execute(path, m, new HttpResultCallback() {

            @Override
            public void onResponse(HttpResult result) {

                try {
                    if (result.isOK) {
                        if (callback == null) {
                            return;
                        }

                        ApiResponse clientResponse = new ApiResponse();
                        clientResponse.setModelByJson(result.tag + "");
                        // When onResponse returns false, the caller has handled the raw response
                        // and no further callback follows.
                        if (!callback.onResponse(clientResponse)) {
                            return;
                        }

                        // Only CODE_DATA_MODEL counts as success. Every other code goes to
                        // onFailure.
                        if (ResultCodes.CODE_DATA_MODEL.equals(clientResponse.code)) {
                            if (clazz == null) {
                                callback.onSuccess(clientResponse.code, null, null, clientResponse.message, clientResponse.hint);
                            } else {
                                Object obj = clientResponse.data;
                                if (obj == null) {
                                    callback.onSuccess(clientResponse.code, null, null, clientResponse.message, clientResponse.hint);
                                } else {
                                    // Uses the first public constructor. Primitive parameters get
                                    // their type's default from getCommonParams, and all other
                                    // parameters get null.
                                    Constructor<T> constructor = (Constructor<T>) clazz.getConstructors()[0];
                                    List<Object> parameter = new ArrayList<>();
                                    Class<?>[] parameters = constructor.getParameterTypes();
                                    for (Class paramType : parameters) {
                                        parameter.add(paramType.isPrimitive() ? getCommonParams().get(paramType) : null);
                                    }

                                    // A map payload fills one model and is also kept as its data
                                    // map. A list payload produces one model per element.
                                    if (obj instanceof Map) {
                                        T model = parameter.size() == 0 ? constructor.newInstance() : constructor.newInstance(parameter.toArray());
                                        model.setModelByMap((Map) obj);
                                        model.setDataMap((Map) obj);
                                        callback.onSuccess(clientResponse.code, model, null, clientResponse.message, clientResponse.hint);
                                    } else if (obj instanceof List) {
                                        List<T> newList = new ArrayList();
                                        List<Map> lst = (List<Map>) obj;
                                        for (Map map : lst) {
                                            // This check sits inside the loop, so an empty list
                                            // still succeeds with an empty result even when the
                                            // constructor needs arguments.
                                            if (parameter.size() != 0) {
                                                throw new DialogException(clazz.getSimpleName() + "返回model需要无参构造函数");
                                            }
                                            T model = constructor.newInstance();
                                            model.setModelByMap(map);
                                            newList.add(model);
                                        }

                                        callback.onSuccess(clientResponse.code, null, newList, clientResponse.message, clientResponse.hint);
                                    } else {
                                        callback.onSuccess(clientResponse.code, null, null, clientResponse.message, clientResponse.hint);
                                    }
                                }
                            }
                        } else {
                            handleErrorCode(clientResponse, callback);
                        }
                    } else {
                        if (callback != null) {
                            LogUtils.logError(this.getClass(), result.msg, null);
                            callback.onError(result.msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }

            }
        });
    }

    /**
     * Default values for primitive constructor parameters, keyed by primitive type.
     */
    public static Map getCommonParams() {
        return BaseHttpClient.primitiveDefaults;
    }

    private void handleErrorCode(ApiResponse clientResponse, ApiCallback callback) {
        Activity topActivity = AppManager.getInstance().currentActivity();
        if (ResultCodes.CODE_LOGIN_REQUIRED.equals(clientResponse.code)) {
            // Starts login from the current top activity. onFailure is still called afterwards.
            LoginSession.startLoginForResult(topActivity, 17);
        }
        callback.onFailure(clientResponse.code, clientResponse.message, clientResponse.hint);
    }
}
