// Stand-in (not the real library) for the maker's scanner library class cn.ysbang.zxing.BGAQRCodeUtil (a fork of
// BGAQRCode-Android; not served): holds the debug switch that makes the scanner log what it does.
package cn.ysbang.zxing;

import android.util.Log;

public class BGAQRCodeUtil {

    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    static void d(String msg) {
        if (debug) {
            Log.d("BGAQRCode", msg);
        }
    }
}
