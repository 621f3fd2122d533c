/*
 * Copies plain text to the system clipboard under a fixed label, returning false instead of
 * throwing when getting the service or setting the clip fails.
 */
package app.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    public static boolean copyToClipboard(Context context, String data) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("copy_notes", data);
            cm.setPrimaryClip(mClipData);
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
