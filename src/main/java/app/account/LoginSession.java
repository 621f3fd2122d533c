package app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.brilevo.linkpharm.component.auth.activity.LoginActivity;
import cn.brilevo.linkpharm.component.home.activity.HomeActivity;

import app.user.api.ApiRequest;
import app.user.session.AuthEvent;
import app.user.bean.UserInfo;
import app.analytics.AnalyticsManager;
import app.analytics.event.SuperPropertiesEvent;
import app.cart.action.CartEvents;
import app.config.AppInfo;
import app.event.EventBusHelper;
import app.home.state.HomeTabState;
import app.net.ApiCallback;
import app.im.ImManager;
import app.base.BaseDatabase;
import app.response.ApiResponse;
import app.stack.AppManager;
import app.ui.BaseActivity;
import app.util.ByteCodec;
import app.util.DigestUtil;
import app.util.FileUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton holding the logged-in user, stored as compressed Base64 JSON in an internal file named
 * by LOGIN_RESULT_KEY. loggingIn lets only one login or refresh request run at a time.
 */
public class LoginSession extends BaseDatabase {

  public static final String LOGIN_RESULT_KEY = "LOGIN_RESULT";
  public AtomicBoolean loggingIn;
  public LoginCallback loginCallback;
  public static LoginSession instance;
  public UserInfo user;

  public static LoginSession getSession() {
    return LoginSession.getInstance();
  }

  /**
   * Deletes the stored file and unbinds the IM account before clearing the in-memory user, so
   * isLoggedIn() is false afterwards.
   */
  public static void logout() {
    LoginSession.getInstance().clearStoredSession();
    LoginSession.getInstance().user = null;
  }

  private void clearStoredSession() {
    FileUtils.deleteInternalFile(AppManager.getInstance(), LOGIN_RESULT_KEY);
    ImManager.Companion.getInstance().unbindAccount();
  }

  public static LoginSession getInstance() {
    if (instance == null) {
      instance = new LoginSession();
    }
    return instance;
  }

  /**
   * Reads storage synchronously, so the first getInstance() call does file I/O on the calling
   * thread.
   */
  public LoginSession() {
    this.user = restoreUser();
    this.loggingIn = new AtomicBoolean(false);
  }

  private UserInfo restoreUser() {
    String value = FileUtils.readInternalFile(AppManager.getInstance(), LOGIN_RESULT_KEY);
    if ((value != null) && !(value.equals(""))) {
      String json = ByteCodec.decompressFromBase64(value);
      UserInfo model = new UserInfo();
      model.setModelByJson(json);
      // A stored record without a token counts as invalid: the file is deleted and the IM binding
      // dropped, so the next launch starts logged out.
      if (model.token != null) {
        return model;
      } else {
        clearStoredSession();
      }
    }
    return null;
  }

  public static String getToken() {
    UserInfo user = LoginSession.getInstance().user;
    return user != null ? user.token : null;
  }

  public static int getUserId() {
    UserInfo user = LoginSession.getInstance().user;
    // 0 stands for "no user" here and in the analytics userId property.
    return user != null ? user.userId : 0;
  }

  public static void resetLoggingIn() {
    LoginSession.getInstance().loggingIn.set(false);
  }

  private void refreshUser() {
    // A second request while one is in flight returns silently. The callback just stored by
    // refresh/login then receives the in-flight result. Only notifyLoginResult or resetLoggingIn
    // clears the flag.
    if (loggingIn.getAndSet(true)) {
      return;
    }
    String token = getToken();
    // Reporting through notifyLoginResult also clears loggingIn; returning directly would leave it
    // stuck.
    if (token == null || (user == null)) {
      notifyLoginResult(null, "未登录成功");
      return;
    } else {
      // refresh and callback
      ApiRequest.loginByToken(token, new ApiCallback<UserInfo>() {
        @Override public boolean onResponse(ApiResponse response) {
          return true;
        }

        @Override
        public void onSuccess(String code, UserInfo user, List<UserInfo> list, String message, String hint) {
          setUser(LoginSession.this, user).loginTimeMillis =
              System.currentTimeMillis();
          persistSession(LoginSession.this);
          deliverLoginResult(LoginSession.this, LoginSession.getUser(LoginSession.this), message);
        }

        @Override public void onFailure(String code, String message, String hint) {
          // A rejected token wipes both the stored file and the in-memory user.
          clearSession(LoginSession.this);
          setUser(LoginSession.this, null);
          deliverLoginResult(LoginSession.this, getUser(LoginSession.this), message);
        }

        @Override public void onError(String s) {
          clearSession(LoginSession.this);
          setUser(LoginSession.this, null);
          deliverLoginResult(LoginSession.this, getUser(LoginSession.getSession()), s);
        }
      });
    }
  }

  public static boolean isLoggedIn() {
    return LoginSession.getInstance().user != null;
  }

  public static void logoutAndRestart() {
    // Does nothing when already logged out, so no logout events are posted twice.
    if (LoginSession.isLoggedIn()) {
      LoginSession.logout();
      // The user is cleared before the events below, so listeners already see the logged-out
      // state.
      AppManager.getInstance().finishActivitiesAbove(HomeActivity.class);
      HomeTabState tabState = new HomeTabState();
      tabState.setTabIndex(0);
      EventBusHelper.post(tabState);
      CartEvents.postRefresh();
      CartEvents.postCartUpdated();
      EventBusHelper.post(new AuthEvent(AuthEvent.AuthEventType.LOGOUT));
      AnalyticsManager.getInstance().logout();
      // Resets the analytics super properties with userId 0, matching getUserId() when no one is
      // logged in.
      AnalyticsManager.getInstance()
          .track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder().putSuperProperty("platform", "Android")
              .putSuperProperty("userId", 0)
              .putSuperProperty("deviceId", AppInfo.getDeviceId())
              .putSuperProperty("appVersion", AppInfo.getVersionName())
              .putSuperProperty("model", android.os.Build.MODEL)
              .putSuperProperty("maker", android.os.Build.MANUFACTURER)
              .putSuperProperty("osVersion", String.valueOf(Build.VERSION.RELEASE))
              .setCategory("公共属性")
              .build());
    }
  }

  private void saveUserToStorage() {
    // Nothing is written or bound when there is no user.
    if (user == null) {
      return;
    }
    String value = user.toJsonString();
    String content = ByteCodec.compressToBase64(value);
    FileUtils.writeInternalFile(AppManager.getInstance(), LOGIN_RESULT_KEY, content);
    // The IM account is the MD5 of the decimal userId string, e.g. userId 42 hashes the text "42".
    ImManager.Companion.getInstance().bindAccount(DigestUtil.md5(String.valueOf(user.userId)));
  }

  /**
   * Static accessors let the anonymous callbacks reach instance state.
   */
  public static UserInfo getUser(LoginSession session) {
    return session.user;
  }

  public static UserInfo setUser(LoginSession session, UserInfo user) {
    session.user = user;
    return user;
  }

  public static void persistSession(LoginSession session) {
    session.saveUserToStorage();
  }

  public static void clearSession(LoginSession session) {
    session.clearStoredSession();
  }

  public static void deliverLoginResult(LoginSession session, UserInfo user, String info) {
    session.notifyLoginResult(user, info);
  }

  public static void refresh(LoginCallback cb) {
    // A null callback keeps whatever callback was stored earlier.
    if (cb != null) {
      getInstance().loginCallback = cb;
    }
    getInstance().refreshUser();
  }

  public static void login(String account, String password, String extra, LoginCallback cb) {
    if (cb != null) {
      getInstance().loginCallback = cb;
    }
    getInstance().requestLogin(account, password, extra);
  }

  private void requestLogin(String account, String password, String extra) {
    if (loggingIn.getAndSet(true)) {
      return;
    }

    ApiCallback<UserInfo> callback = new ApiCallback<UserInfo>() {
      @Override public boolean onResponse(ApiResponse response) {
        return true;
      }

      @Override
      public void onSuccess(String code, UserInfo user, List<UserInfo> list, String message, String hint) {
        if (user != null)  {
          user.loginTimeMillis = System.currentTimeMillis();
          setUser(LoginSession.this, user);
          persistSession(LoginSession.this);
          deliverLoginResult(LoginSession.this, getUser(LoginSession.this), message);
          CartEvents.postRefresh();
          CartEvents.postCartUpdated();
          EventBusHelper.post(new AuthEvent(AuthEvent.AuthEventType.LOGIN));
        } else {
          // A success response without a user is reported as a failure; the current user is left
          // unchanged.
          deliverLoginResult(LoginSession.this, user, message);
        }
      }

      @Override public void onFailure(String code, String message, String hint) {
        // Unlike a failed refresh, a failed login keeps the stored file.
        setUser(LoginSession.this, null);
        deliverLoginResult(LoginSession.this, null, message);
      }

      @Override public void onError(String errorMessage) {
        setUser(LoginSession.this, null);
        deliverLoginResult(LoginSession.this, null, errorMessage);
      }
    };
    ApiRequest.loginByPhone(account, password, extra, callback);
  }

  private void notifyLoginResult(UserInfo user, String message) {
    // Cleared first so the callback can start a new login.
    loggingIn.set(false);
    if (user != null) {
      AnalyticsManager.getInstance().login(getUserId());
    } else {
      AnalyticsManager.getInstance().logout();
    }
    // The callback is one-shot: it is detached before the call, so a login started from inside it
    // can register a new one.
    LoginCallback cb = loginCallback;
    loginCallback = null;
    if (cb != null) {
      cb.onLoginResult(user != null, user, message);
    }
    AnalyticsManager.getInstance()
        .track2(new SuperPropertiesEvent.SuperPropertiesEventBuilder().putSuperProperty("platform", "Android")
            .putSuperProperty("userId", getUserId())
            .putSuperProperty("deviceId", AppInfo.getDeviceId())
            .putSuperProperty("appVersion", AppInfo.getVersionName())
            .putSuperProperty("model", android.os.Build.MODEL)
            .putSuperProperty("maker", android.os.Build.MANUFACTURER)
            .putSuperProperty("osVersion", String.valueOf(Build.VERSION.RELEASE))
            .setCategory("公共属性")
            .build());
  }

  public interface LoginCallback {
    void onLoginResult(boolean isSuccess, UserInfo session, String message);
  }

  /**
   * context must be an Activity, otherwise the cast throws ClassCastException.
   */
  public static void startLoginForResult(Context context, int requestCode) {
    Intent it = new Intent(context, LoginActivity.class);
    ((android.app.Activity) context).startActivityForResult(it, requestCode);
  }
}
