package app.jump;

import android.content.Context;
import android.text.TextUtils;

import app.webview.WebNavigator;
import app.account.LoginSession;
import app.jump.model.JumpInfo;

public class JumpHelper {
  public static void openUrl(Context context, String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    WebNavigator.openUrl(context, url.contains("?") ? url + "&token=" + LoginSession.getToken() : url + "?token=" + LoginSession.getToken());
  }

  public static void openJump(Context context, JumpInfo jumpInfo) {
    if (jumpInfo != null && jumpInfo.jumpType == 1) {
      openUrl(context, jumpInfo.jumpUrl);
    }
  }
}
