/*
 * Opens the dialer prefilled with the number via an ACTION_DIAL tel: intent; the new-task flag
 * lets non-activity contexts start it, and failures show a toast.
 */
package app.util2;

import app.common.util.ToastUtils;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DialUtils {
    public static void dial(Context context, String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("电话号码有误");
        }
    }
}
