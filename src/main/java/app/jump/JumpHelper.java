/*
 * Opens URLs in the in-app web view with the login token added as a query parameter, and follows
 * jump records only when their type is 1.
 */
package app.jump;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.webview.WebNavigator;
import app.account.LoginSession;
import app.jump.model.JumpInfo;

public class JumpHelper {
  public static void openUrl(Context context, String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    String token = LoginSession.isLoggedIn() ? Uri.encode(LoginSession.getToken()) : "";
    // The separator is & when the URL already has a query and ? otherwise; when logged out an
    // empty token= is still appended.
    WebNavigator.openUrl(context, url.contains("?") ? url + "&token=" + token : url + "?token=" + token);
  }

  public static void openJump(Context context, JumpInfo jumpInfo) {
    if (jumpInfo != null && jumpInfo.jumpType == 1) {
      openUrl(context, jumpInfo.jumpUrl);
    }
  }
}
